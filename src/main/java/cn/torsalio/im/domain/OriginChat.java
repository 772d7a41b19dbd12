/*
 * Carries one chat record between a sender id and a receiver id, as a mutable bean on top of
 * CreateBaseDomain. The record holds text content, voice and image strings, an info string for
 * each party and an extra-info string. toString adds the inherited id, status, creator and
 * modification fields before the chat fields. equals and hashCode use only the inherited id, so
 * changing the content or the receiver never alters equality or the hash.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.CreateBaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class OriginChat extends CreateBaseDomain {
    /**
     * chatId is a separate string from the inherited getId(), and equals and hashCode ignore it,
     * so two records with the same chatId but different ids are unequal.
     */
    private String chatId;
    private String bizType;
    private String chatType;
    private Long senderId;
    private Long receiverId;
    private String senderInfo;
    private String receiverInfo;
    private String content;
    private String voice;
    private String img;
    private String extraInfo;

    public void setChatId(String value) {
        this.chatId = value;
    }

    public String getChatId() {
        return this.chatId;
    }

    public void setBizType(String value) {
        this.bizType = value;
    }

    public String getBizType() {
        return this.bizType;
    }

    public void setChatType(String value) {
        this.chatType = value;
    }

    public String getChatType() {
        return this.chatType;
    }

    public void setSenderId(Long value) {
        this.senderId = value;
    }

    public Long getSenderId() {
        return this.senderId;
    }

    public void setReceiverId(Long value) {
        this.receiverId = value;
    }

    public Long getReceiverId() {
        return this.receiverId;
    }

    public void setSenderInfo(String value) {
        this.senderInfo = value;
    }

    public String getSenderInfo() {
        return this.senderInfo;
    }

    public void setReceiverInfo(String value) {
        this.receiverInfo = value;
    }

    public String getReceiverInfo() {
        return this.receiverInfo;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getContent() {
        return this.content;
    }

    public void setVoice(String value) {
        this.voice = value;
    }

    public String getVoice() {
        return this.voice;
    }

    public void setImg(String value) {
        this.img = value;
    }

    public String getImg() {
        return this.img;
    }

    public void setExtraInfo(String value) {
        this.extraInfo = value;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    @Override
    public String toString() {
        // The multi-line style puts each appended name=value pair on its own line, and the
        // content, voice and img strings are printed in full, so long messages make long output.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .append("Id", getId())
                .append("Status", getStatus())
                .append("Creator", getCreator())
                .append("CreateDate", getCreateDate())
                .append("LastModifier", getLastModifier())
                .append("LastModDate", getLastModDate())
                .append("ChatId", getChatId())
                .append("BizType", getBizType())
                .append("ChatType", getChatType())
                .append("SenderId", getSenderId())
                .append("ReceiverId", getReceiverId())
                .append("SenderInfo", getSenderInfo())
                .append("ReceiverInfo", getReceiverInfo())
                .append("Content", getContent())
                .append("Voice", getVoice())
                .append("Img", getImg())
                .append("ExtraInfo", getExtraInfo())
                .toString();
    }

    @Override
    public int hashCode() {
        // The hash depends on getId() alone, matching equals, so an id changed after the object is
        // put in a hash set or map leaves it under its old bucket.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OriginChat))
        { return false; }
        if (this == obj)
        { return true; }
        OriginChat other = (OriginChat) obj;
        // EqualsBuilder counts two null ids as equal, so two records with no id yet compare equal.
        return new EqualsBuilder().append(getId(), other.getId()).isEquals();
    }
}
