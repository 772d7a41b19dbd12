/*
 * Describes one notice message with the same fields as GroupMsg: subject, content, image, voice
 * and attachment strings, a reference id, scope and business type codes, a sender, one receiver id
 * and a string of receiver ids, SMS and source codes, a delay, a creation time and extra
 * properties. Its one field-level difference from GroupMsg is that delayTime and createTime are
 * Long, so values beyond 2,147,483,647, such as millisecond counts, fit. It extends BaseDomain, so
 * only the inherited id is printed and compared, and equals and hashCode go by getId() alone.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.BaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class NoticeMsg extends BaseDomain{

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
     * A plain String next to the single receiverId; this class neither parses it nor keeps it
     * consistent with receiverId.
     */
    private String receiverIds;
    private Integer sendSms;
    private Integer source;
    /**
     * Long wrappers, so an unset delay or creation time is null, not 0.
     */
    private Long delayTime;
    private Long createTime;
    /**
     * Opaque text; nothing here reads or validates it.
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
    public Long getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(Long delayTime) {
		this.delayTime = delayTime;
	}
	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	

	public void setExtProp(String value){
        this.extProp = value;
    }

    public String getExtProp(){
        return this.extProp;
    }


    public String toString(){
        // The field order matches GroupMsg's toString, so output from the two classes lines up
        // apart from the class-name header; each name and value goes on its own line.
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
       // Hashes only getId(); with HashCodeBuilder's default seeds 17 and 37, a null id yields
       // 629, the same for every unsaved message, which is consistent with equals treating two
       // null ids as equal.
       return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj){
       // A null or foreign argument fails instanceof and returns false; the identity check that
       // follows only short-circuits the id comparison.
       if(!(obj instanceof NoticeMsg))
            return false;
        if(this == obj)
            return true;
        NoticeMsg other = (NoticeMsg)obj;
       return new EqualsBuilder().append(getId(),other.getId()).isEquals();
    }
}
