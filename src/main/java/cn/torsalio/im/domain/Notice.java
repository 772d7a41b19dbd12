/*
 * Holds one notice: a type code, title, content, picture, voice and attachment strings, a send
 * time, a send flag, a header flag with teach and signedName text, the sending user and a source
 * code, together with the audit fields of CreateBaseDomain. Some fields start with defaults, so a
 * freshly built Notice already has a send time of 0, an isSend of 1 and an isHeader of 0 until a
 * setter replaces them. Equality and hashing go by the inherited getId() alone.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.CreateBaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 通知缓存
 */

public class Notice extends CreateBaseDomain {
    private String messageId;
    private Integer messageType;
    private String messageTittle;
    private String messageContent;
    private String messagePics;
    private String messageVoices;
    private String messageAttachment;
    /**
     * Starts at 0 rather than null, so readers get 0 for a notice whose send time was never set;
     * setMessageSendTime(null) still replaces it with null.
     */
    private Long messageSendTime = 0L;
    /**
     * isSend defaults to 1 and isHeader to 0; both are Integer wrappers, so a setter call with
     * null clears the default.
     */
    private Integer isSend = 1;
    private String teach;
    private Integer isHeader = 0;
    private String signedName;
    private Long sendUserId;
    /**
     * A primitive int, unlike the other codes here: it is never null and reads 0 until set.
     */
    private int messageSource;


    public void setMessageId(String value) {
        this.messageId = value;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageType(Integer value) {
        this.messageType = value;
    }

    public Integer getMessageType() {
        return this.messageType;
    }

    public void setMessageTittle(String value) {
        this.messageTittle = value;
    }

    public String getMessageTittle() {
        return this.messageTittle;
    }

    public void setMessageContent(String value) {
        this.messageContent = value;
    }

    public String getMessageContent() {
        return this.messageContent;
    }

    public void setMessagePics(String value) {
        this.messagePics = value;
    }

    public String getMessagePics() {
        return this.messagePics;
    }

    public void setMessageVoices(String messageVoices) {
        this.messageVoices = messageVoices;
    }

    public String getMessageAttachment() {
        return messageAttachment;
    }

    public void setMessageAttachment(String messageAttachment) {
        this.messageAttachment = messageAttachment;
    }

    public String getMessageVoices() {
        return this.messageVoices;
    }

    public void setMessageSendTime(Long value) {
        this.messageSendTime = value;
    }

    public Long getMessageSendTime() {
        return this.messageSendTime;
    }

    public void setIsSend(Integer value) {
        this.isSend = value;
    }

    public Integer getIsSend() {
        return this.isSend;
    }

    public void setIsHeader(Integer value) {
        this.isHeader = value;
    }

    public Integer getIsHeader() {
        return this.isHeader;
    }

    public void setTeach(String value) {
        this.teach = value;
    }

    public String getTeach() {
        return this.teach;
    }

    public void setSignedName(String value) {
        this.signedName = value;
    }

    public String getSignedName() {
        return this.signedName;
    }

    public void setSendUserId(Long value) {
        this.sendUserId = value;
    }

    public Long getSendUserId() {
        return this.sendUserId;
    }

    public int getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(int messageSource) {
        this.messageSource = messageSource;
    }

    public String toString() {
        // Prints the inherited id and audit fields, then the notice fields; messageAttachment and
        // messageSource are not appended, so they never appear in the output.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("Id", getId()).append("Status", getStatus())
                .append("Creator", getCreator()).append("CreateDate", getCreateDate()).append("LastModifier", getLastModifier())
                .append("LastModDate", getLastModDate()).append("MessageId", getMessageId()).append("MessageType", getMessageType())
                .append("MessageTittle", getMessageTittle()).append("MessageContent", getMessageContent()).append("MessagePics", getMessagePics())
                .append("MessageVoices", getMessageVoices()).append("MessageSendTime", getMessageSendTime()).append("IsSend", getIsSend())
                .append("IsHeader", getIsHeader()).append("Teach", getTeach()).append("SignedName", getSignedName()).append("SendUserId", getSendUserId()).toString();
    }

    public int hashCode() {
        // Only getId() feeds the hash, which keeps it consistent with equals; two notices with
        // null ids hash alike and compare equal.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    public boolean equals(Object obj) {
        // null and other types fail instanceof and return false before the identity shortcut.
        if (!(obj instanceof Notice))
            return false;
        if (this == obj)
            return true;
        Notice other = (Notice) obj;
        return new EqualsBuilder().append(getId(), other.getId()).isEquals();
    }
}
