/*
 * Describes one system message as a mutable bean on BaseDomain. It holds subject and content,
 * image, voice and attachment strings, sender and receiver ids, integer broadcast, SMS and source
 * values, a delay, audit fields, a creation time and an extProp string. Accessors pass values
 * through with no checks or conversion. toString prints the inherited id and then every field in
 * declaration order, while equals and hashCode rely only on the inherited id.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.BaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Sysmsg extends BaseDomain {
    private String msgId;
    private Integer bizType;
    private Integer broadcast;
    private String subject;
    private String content;
    private String imgs;
    private String voices;

    /**
     * The fields from attachs through delayTime, plus createTime and extProp, match those of
     * SysmsgLog one for one. The audit fields below have no counterpart in SysmsgLog.
     */
    private String attachs;
    private Long senderId;
    private Long receiverId;
    private Integer sendSms;
    private Integer source;
    private Integer delayTime;
    /**
     * auditTime is an Integer like createTime, while auditor is a Long like the sender and
     * receiver ids.
     */
    private Integer audited;
    private String auditComment;
    private Integer auditTime;
    private Long auditor;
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

    public void setAudited(Integer value) {
        this.audited = value;
    }

    public Integer getAudited() {
        return this.audited;
    }

    public void setAuditComment(String value) {
        this.auditComment = value;
    }

    public String getAuditComment() {
        return this.auditComment;
    }

    public void setAuditTime(Integer value) {
        this.auditTime = value;
    }

    public Integer getAuditTime() {
        return this.auditTime;
    }

    public void setAuditor(Long value) {
        this.auditor = value;
    }

    public Long getAuditor() {
        return this.auditor;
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
        // Fields are appended in declaration order after the inherited id, so a new field needs
        // its own append line here to appear in the output.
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
                .append("Audited", getAudited())
                .append("AuditComment", getAuditComment())
                .append("AuditTime", getAuditTime())
                .append("Auditor", getAuditor())
                .append("CreateTime", getCreateTime())
                .append("ExtProp", getExtProp())
                .toString();
    }

    @Override
    public int hashCode() {
        // The hash is 17*37 plus the id's hash, so only getId() drives it and a null id yields
        // 629.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Any subclass instance passes this instanceof check, and a null argument fails it.
        if (!(obj instanceof Sysmsg))
        { return false; }
        if (this == obj)
        { return true; }
        Sysmsg other = (Sysmsg) obj;
        // Two Sysmsg objects with null ids compare equal here, since EqualsBuilder treats two
        // nulls as a match.
        return new EqualsBuilder().append(getId(), other.getId()).isEquals();
    }
}
