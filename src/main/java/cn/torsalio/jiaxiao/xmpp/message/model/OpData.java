/*
 * Serializable bean for a public-account push; nothing here makes the txt and publish fields agree
 * with chatType, so readers pick the field themselves.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import java.io.Serializable;

/**
 * The data of a pushed public-account message: the account that sent it, the chat type ("txt", "publish", "event"), the text or the published article, and the time.
 */
public class OpData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * OpSender and OpPublish both implement Serializable and hold only Strings and longs, so this
     * bean serializes whole.
     */
    private OpSender sender;
    private String chatType;
    private String txt;
    private OpPublish publish;
    /**
     * Primitive long; a payload without a time leaves 0.
     */
    private long time;

    public OpSender getSender() {
        return sender;
    }

    public void setSender(OpSender sender) {
        this.sender = sender;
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

    public OpPublish getPublish() {
        return publish;
    }

    public void setPublish(OpPublish publish) {
        this.publish = publish;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Nested sender and publish print through their own toString, giving every field on one
        // line.
        return "OpData [" + "sender=" + sender + ", " + "chatType=" + chatType + ", " + "txt=" + txt + ", " + "publish=" + publish + ", " + "time=" + time + "]";
    }
}
