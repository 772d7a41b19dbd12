/*
 * Holds one custom push message as a serializable bean whose fields are set and read only through
 * plain accessors, with no checks.
 */
package jx.protocol.backned.app.push.custom.model;

import java.io.Serializable;

public class CustomPushMessage implements Serializable {

    /**
     * Java serialization compares this value when reading an instance back, and a different value
     * makes deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Boxed Long, so an unset id is null, not zero.
     */
    private Long id;
    private String content;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
