/*
 * Describes one group message: subject, content, image, voice and attachment strings, a reference
 * id, scope and business type codes, the sender with a single receiver id and a string of receiver
 * ids, SMS and source codes, a delay, a creation time and extra properties. It extends BaseDomain
 * rather than CreateBaseDomain, so it carries the inherited id but none of the audit fields that
 * the notice classes print. Fields are set through unchecked setters, and equality and hashing
 * depend on getId() alone.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.BaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class GroupMsg extends BaseDomain{

    private String msgId;
    private Integer bizType;
    private String subject;
    private String content;
    private String imgs;
    private String voices;
    private String attachs;
    private Long refId;
    private Integer scopeType;
    private Long senderId;
    private Long receiverId;
    /**
     * Kept beside receiverId as a single String; this class does not split, parse or check it
     * against receiverId.
     */
    private String receiverIds;
    private Integer sendSms;
    private Integer source;
    /**
     * delayTime and createTime are Integer here, which caps them at 2,147,483,647; NoticeMsg
     * declares the same two fields as Long.
     */
    private Integer delayTime;
    private Integer createTime;
    /**
     * extProp is an opaque string; nothing in this class reads or validates its contents.
     */
    private String extProp;

    public void setMsgId(String value){
        this.msgId = value;
    }

    public String getMsgId(){
        return this.msgId;
    }
    public void setBizType(Integer value){
        this.bizType = value;
    }

    public Integer getBizType(){
        return this.bizType;
    }
    public void setSubject(String value){
        this.subject = value;
    }

    public String getSubject(){
        return this.subject;
    }
    public void setContent(String value){
        this.content = value;
    }

    public String getContent(){
        return this.content;
    }
    public void setImgs(String value){
        this.imgs = value;
    }

    public String getImgs(){
        return this.imgs;
    }
    public void setVoices(String value){
        this.voices = value;
    }

    public String getVoices(){
        return this.voices;
    }
    public void setAttachs(String value){
        this.attachs = value;
    }

    public String getAttachs(){
        return this.attachs;
    }
    public void setRefId(Long value){
        this.refId = value;
    }

    public Long getRefId(){
        return this.refId;
    }
    public void setScopeType(Integer value){
        this.scopeType = value;
    }

    public Integer getScopeType(){
        return this.scopeType;
    }
    public void setSenderId(Long value){
        this.senderId = value;
    }

    public Long getSenderId(){
        return this.senderId;
    }
    public void setReceiverId(Long value){
        this.receiverId = value;
    }

    public Long getReceiverId(){
        return this.receiverId;
    }
    public void setReceiverIds(String value){
        this.receiverIds = value;
    }

    public String getReceiverIds(){
        return this.receiverIds;
    }
    public void setSendSms(Integer value){
        this.sendSms = value;
    }

    public Integer getSendSms(){
        return this.sendSms;
    }
    public void setSource(Integer value){
        this.source = value;
    }

    public Integer getSource(){
        return this.source;
    }
    public void setDelayTime(Integer value){
        this.delayTime = value;
    }

    public Integer getDelayTime(){
        return this.delayTime;
    }
    public void setCreateTime(Integer value){
        this.createTime = value;
    }

    public Integer getCreateTime(){
        return this.createTime;
    }
    public void setExtProp(String value){
        this.extProp = value;
    }

    public String getExtProp(){
        return this.extProp;
    }


    public String toString(){
        // MULTI_LINE_STYLE puts each appended name and value on its own line; Id is the only
        // inherited value printed, and the output follows the order of the appends shown.
        return  new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
            .append("Id", getId())
            .append("MsgId", getMsgId())
            .append("BizType", getBizType())
            .append("Subject", getSubject())
            .append("Content", getContent())
            .append("Imgs", getImgs())
            .append("Voices", getVoices())
            .append("Attachs", getAttachs())
            .append("RefId", getRefId())
            .append("ScopeType", getScopeType())
            .append("SenderId", getSenderId())
            .append("ReceiverId", getReceiverId())
            .append("ReceiverIds", getReceiverIds())
            .append("SendSms", getSendSms())
            .append("Source", getSource())
            .append("DelayTime", getDelayTime())
            .append("CreateTime", getCreateTime())
            .append("ExtProp", getExtProp())
            .toString();
    }

    @Override
    public int hashCode(){
       // Hashes only getId(); with the default HashCodeBuilder seeds 17 and 37, a null id gives 17
       // × 37 = 629 for every unsaved instance, which matches equals treating two null ids as
       // equal.
       return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj){
       // A null or non-GroupMsg argument fails instanceof and returns false; a subclass instance
       // passes and is compared by id.
       if(!(obj instanceof GroupMsg))
            return false;
        if(this == obj)
            return true;
        GroupMsg other = (GroupMsg)obj;
       return new EqualsBuilder().append(getId(),other.getId()).isEquals();
    }
}
