/*
 * Holds one chat message as its text and a Long time; both are boxed, so either may be null.
 */
package jx.protocol.backned.dto.protocol.notice;

import java.io.Serializable;

public class ChatMessageDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String txt;
    private Long time;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
