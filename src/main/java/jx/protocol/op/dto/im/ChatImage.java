/*
 * Describes one chat image by its url, height and width, each a reference type that stays null
 * until set.
 */
package jx.protocol.op.dto.im;

import java.io.Serializable;

public class ChatImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private Integer height;
    private Integer width;

    public ChatImage() {
    }

    /**
     * Takes width before height, the reverse of the field order, so callers must pass the sizes in
     * this order; the no-argument constructor leaves all three null.
     */
    public ChatImage(Integer width, Integer height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
