/*
 * Holds a push payload (content text, numeric id, type and url) that is read and written through
 * unchecked accessors.
 */
package jx.protocol.backned.app;

public class ThirdPushDto {
    private String content;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int  id;
    private String type;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Strings print quoted and id prints bare: content "hi", id 3 and the others unset give
        // ThirdPushDto{content='hi', id=3, type='null', url='null'}.
        return "ThirdPushDto{" +
                "content='" + content + '\'' +
                ", id=" + id +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
