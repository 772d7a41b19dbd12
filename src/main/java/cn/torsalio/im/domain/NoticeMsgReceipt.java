/*
 * Holds one receipt row that ties a msgId string to a receiverId, with integer flags (sendSms,
 * sended) and integer times (createTime, readTime), as a mutable bean extending BaseDomain.
 * Setters and getters store and return fields unchanged. toString lists the inherited id and then
 * each field, while equals and hashCode consider only the inherited getId(), so two receipts with
 * the same id match whatever their other fields hold.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.BaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class NoticeMsgReceipt extends BaseDomain {
    private String msgId;
    private Long receiverId;
    private Integer sendSms;
    private Integer sended;
    private Integer createTime;
    private Integer readTime;

    public void setMsgId(String value) {
        this.msgId = value;
    }

    public String getMsgId() {
        return this.msgId;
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

    public void setSended(Integer value) {
        this.sended = value;
    }

    public Integer getSended() {
        return this.sended;
    }

    public void setCreateTime(Integer value) {
        this.createTime = value;
    }

    public Integer getCreateTime() {
        return this.createTime;
    }

    public void setReadTime(Integer value) {
        this.readTime = value;
    }

    public Integer getReadTime() {
        return this.readTime;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .append("Id", getId())
                .append("MsgId", getMsgId())
                .append("ReceiverId", getReceiverId())
                .append("SendSms", getSendSms())
                .append("Sended", getSended())
                .append("CreateTime", getCreateTime())
                .append("ReadTime", getReadTime())
                .toString();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder starts at 17 and multiplies by 37 before adding the id's hash, so an id
        // hashing to 5 gives 17*37+5 = 634, and a null id gives 629.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false before the cast.
        if (!(obj instanceof NoticeMsgReceipt))
        { return false; }
        if (this == obj)
        { return true; }
        NoticeMsgReceipt other = (NoticeMsgReceipt) obj;
        // EqualsBuilder counts two null ids as equal, so two receipts that have no id yet compare
        // equal.
        return new EqualsBuilder().append(getId(), other.getId()).isEquals();
    }
}
