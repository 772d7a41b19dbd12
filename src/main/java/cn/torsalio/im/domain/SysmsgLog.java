/*
 * Holds a logged system message as a mutable bean on BaseDomain. It has the same message, sender,
 * receiver, flag, delay, time and extProp fields as Sysmsg, but none of Sysmsg's audit fields.
 * Accessors store and return values as given, and toString prints the inherited id followed by
 * every field. equals and hashCode look only at getId(). A SysmsgLog and a Sysmsg never compare
 * equal, even with the same id, because each equals requires its own class.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.BaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SysmsgLog extends BaseDomain {
    /**
     * msgId is a plain string kept alongside the inherited id, and equality ignores it, so several
     * log rows can share one msgId and stay distinct.
     */
    private String msgId;
    private Integer bizType;
    private Integer broadcast;
    private String subject;
    private String content;
    private String imgs;
    private String voices;
    private String attachs;
    private Long senderId;
    private Long receiverId;
    private Integer sendSms;
    private Integer source;
    /**
     * delayTime and createTime are stored as Integer, like the time fields of Sysmsg, and this
     * class never converts them.
     */
    private Integer delayTime;
    private Integer createTime;
    private String extProp;

    public void setMsgId(String value) {
        this.msgId = value;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setBizType(Integer value) {
        this.bizType = value;
    }

    public Integer getBizType() {
        return this.bizType;
    }

    public void setBroadcast(Integer value) {
        this.broadcast = value;
    }

    public Integer getBroadcast() {
        return this.broadcast;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getContent() {
        return this.content;
    }

    public void setImgs(String value) {
        this.imgs = value;
    }

    public String getImgs() {
        return this.imgs;
    }

    public void setVoices(String value) {
        this.voices = value;
    }

    public String getVoices() {
        return this.voices;
    }

    public void setAttachs(String value) {
        this.attachs = value;
    }

    public String getAttachs() {
        return this.attachs;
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

    public void setSendSms(Integer value) {
        this.sendSms = value;
    }

    public Integer getSendSms() {
        return this.sendSms;
    }

    public void setSource(Integer value) {
        this.source = value;
    }

    public Integer getSource() {
        return this.source;
    }

    public void setDelayTime(Integer value) {
        this.delayTime = value;
    }

    public Integer getDelayTime() {
        return this.delayTime;
    }

    public void setCreateTime(Integer value) {
        this.createTime = value;
    }

    public Integer getCreateTime() {
        return this.createTime;
    }

    public void setExtProp(String value) {
        this.extProp = value;
    }

    public String getExtProp() {
        return this.extProp;
    }

    @Override
    public String toString() {
        // The appends follow field declaration order, and the audit names that Sysmsg prints are
        // absent here.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .append("Id", getId())
                .append("MsgId", getMsgId())
                .append("BizType", getBizType())
                .append("Broadcast", getBroadcast())
                .append("Subject", getSubject())
                .append("Content", getContent())
                .append("Imgs", getImgs())
                .append("Voices", getVoices())
                .append("Attachs", getAttachs())
                .append("SenderId", getSenderId())
                .append("ReceiverId", getReceiverId())
                .append("SendSms", getSendSms())
                .append("Source", getSource())
                .append("DelayTime", getDelayTime())
                .append("CreateTime", getCreateTime())
                .append("ExtProp", getExtProp())
                .toString();
    }

    @Override
    public int hashCode() {
        // The hash comes from getId() alone: HashCodeBuilder gives 17*37 plus the id's hash, for
        // example 634 for an id hashing to 5.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Null and any argument that is not a SysmsgLog, including a Sysmsg, return false here
        // before the cast.
        if (!(obj instanceof SysmsgLog))
        { return false; }
        if (this == obj)
        { return true; }
        SysmsgLog other = (SysmsgLog) obj;
        // EqualsBuilder treats two null ids as equal, so log entries that have no id yet compare
        // equal to each other.
        return new EqualsBuilder().append(getId(), other.getId()).isEquals();
    }
}
