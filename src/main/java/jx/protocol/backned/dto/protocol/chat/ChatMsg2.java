/*
 * Wraps a list of chats, each an untyped string-keyed map, so callers read every field by key and
 * cast its value themselves.
 */
package jx.protocol.backned.dto.protocol.chat;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChatMsg2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Map<String,Object>> chats;

    public List<Map<String,Object>> getChats() {
        return chats;
    }

    public void setChats(List<Map<String,Object>> chats) {
        this.chats = chats;
    }
}
