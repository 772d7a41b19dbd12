/*
 * Serializable payload for a private chat message: the receiver's id and the text body, both
 * object types that stay null until set.
 */
package jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

public class SendPrivateChat implements Serializable {

    private static final long serialVersionUID = -1001322819484608398L;

    private Long receiverId;
    private String body;

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
