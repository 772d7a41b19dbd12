/*
 * Pairs a type string with a ChatInfoDto as the outgoing chat request. Both fields stay null until
 * set, and nothing ties type to the content of data.
 */
package jx.protocol.backned.dto.protocol.chat;

import java.io.Serializable;

public class SendChatRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private ChatInfoDto data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ChatInfoDto getData() {
        return data;
    }

    public void setData(ChatInfoDto data) {
        this.data = data;
    }
}
