/*
 * Describes one voice item by a url and an Integer second, both nullable until set.
 */
package jx.protocol.op.dto.im;

import java.io.Serializable;

public class Voice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private Integer second;

    public Voice() {
    }

    /**
     * Argument order is second, then url; the no-argument constructor leaves both fields null.
     */
    public Voice(Integer second, String url) {
        this.second = second;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSecond() {
        return second;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }
}
