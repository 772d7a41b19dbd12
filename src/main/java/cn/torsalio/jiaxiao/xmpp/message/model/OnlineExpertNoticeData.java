/*
 * Serializable bean describing one expert answer push; setters store their arguments unchanged,
 * and toString prints every field on one line.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import cn.torsalio.jiaxiao.storage.db.model.Friend;

import java.io.Serializable;

/**
 * An expert's answer notice: the question (its id is the session), the answer text, the answering teacher and the time.
 */
public class OnlineExpertNoticeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String session;
    private String txt;
    /**
     * Primitive long, so a missing time reads as 0 rather than null.
     */
    private long sendTime;
    /**
     * Java serialization of this bean also needs the Friend held here to be serializable.
     */
    private Friend sender;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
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

    @Override
    public String toString() {
        return "OnlineExpertNoticeData [" + "session=" + session + ", " + "txt=" + txt + ", " + "sendTime=" + sendTime + ", " + "sender=" + sender + "]";
    }
}
