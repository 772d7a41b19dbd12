/*
 * Plain mutable bean with no validation: every setter stores its argument as given, and a field
 * left unset stays null, or 0 for sendTime.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.storage.db.model.Group;
import jx.protocol.op.dto.im.ChatImage;
import jx.protocol.op.dto.im.Voice;

import java.io.Serializable;

/**
 * The data of a pushed chat message (private "chat" or class group "gchat"): session, sender, receiver, group, and the text, image or voice by chat type ("txt", "img", "voice").
 */
public class ChatData implements Serializable {

    /**
     * An explicit version id keeps Java serialization from computing one from the class shape;
     * change it only when older serialized instances must stop deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String session;
    private String chatType;
    private String txt;
    /**
     * Java serialization of a ChatData throws NotSerializableException unless the ChatImage,
     * Voice, Friend and Group instances it holds are serializable too.
     */
    private ChatImage img;
    private Voice voice;
    /**
     * Primitive, so a missing send time reads as 0 rather than null.
     */
    private long sendTime;
    private Friend sender;
    private Friend receiver;
    /**
     * Nothing here checks that group is set for group chats or null otherwise; readers must
     * consult chatType themselves.
     */
    private Group group;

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

    public ChatImage getImg() {
        return img;
    }

    public void setImg(ChatImage img) {
        this.img = img;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public Friend getSender() {
        return sender;
    }

    public void setSender(Friend sender) {
        this.sender = sender;
    }

    public Friend getReceiver() {
        return receiver;
    }

    public void setReceiver(Friend receiver) {
        this.receiver = receiver;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public String toString() {
        // Joins every field and prints null as "null"; nested objects appear through their own
        // toString.
        return "ChatData [" + "session=" + session + ", " + "chatType=" + chatType + ", " + "txt=" + txt + ", " + "img=" + img + ", " + "voice=" + voice + ", " + "sendTime=" + sendTime + ", " + "sender=" + sender + ", " + "receiver=" + receiver + ", " + "group=" + group + "]";
    }
}
