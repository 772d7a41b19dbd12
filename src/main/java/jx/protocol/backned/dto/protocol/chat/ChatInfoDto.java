/*
 * Carries the content of one chat message: a session, a chat type and its bodies as text, Voice or
 * ChatImage. SendChatRequestBean wraps it as its data field. Nothing here checks which bodies are
 * set or whether they match chatType.
 */
package jx.protocol.backned.dto.protocol.chat;

import jx.protocol.op.dto.im.ChatImage;
import jx.protocol.op.dto.im.Voice;

import java.io.Serializable;

public class ChatInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All fields start null, so a getter for a body that was never set returns null and callers
     * must check it before use.
     */
    private String session;
    private String chatType;
    private String txt;
    private Voice voice;
    private ChatImage img;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public ChatImage getImg() {
        return img;
    }

    public void setImg(ChatImage img) {
        this.img = img;
    }
}
