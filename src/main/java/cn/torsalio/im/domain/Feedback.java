/*
 * Holds one feedback entry: text, picture and voice references as strings, the sending user, a
 * reply flag and the replying user, on top of the audit fields of CreateBaseDomain. Every field is
 * a nullable wrapper or String, set through plain setters with no checks. Equality and hashing
 * rest only on the inherited getId(), so two entries with the same id are equal whatever their
 * content.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.CreateBaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 意见反馈
 */
public class Feedback extends CreateBaseDomain {
    private String feedbackId;
    private String feedbackContent;
    private String feedbackPics;
    private String feedbackVoices;
    private Long sendUserId;
    private Integer isFeedback;
    private Long replyUserId;
    public void setFeedbackId(String value){
        this.feedbackId = value;
    }

    public String getFeedbackId(){
        return this.feedbackId;
    }
    public void setFeedbackContent(String value){
        this.feedbackContent = value;
    }

    public String getFeedbackContent(){
        return this.feedbackContent;
    }
    public void setFeedbackPics(String value){
        this.feedbackPics = value;
    }

    public String getFeedbackPics(){
        return this.feedbackPics;
    }
    public void setFeedbackVoices(String value){
        this.feedbackVoices = value;
    }

    public String getFeedbackVoices(){
        return this.feedbackVoices;
    }
    public void setSendUserId(Long value){
        this.sendUserId = value;
    }

    public Long getSendUserId(){
        return this.sendUserId;
    }
    public void setIsFeedback(Integer value){
        this.isFeedback = value;
    }

    public Integer getIsFeedback(){
        return this.isFeedback;
    }

    public Long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Long replyUserId) {
        this.replyUserId = replyUserId;
    }

    @Override
    public String toString() {
        // Prints only the fields declared here, not the id or the inherited fields; a null string
        // shows as 'null' inside quotes, e.g. feedbackContent='null'.
        return "Feedback{" +
                "feedbackId='" + feedbackId + '\'' +
                ", feedbackContent='" + feedbackContent + '\'' +
                ", feedbackPics='" + feedbackPics + '\'' +
                ", feedbackVoices='" + feedbackVoices + '\'' +
                ", sendUserId=" + sendUserId +
                ", isFeedback=" + isFeedback +
                ", replyUserId=" + replyUserId +
                '}';
    }

    @Override
    public int hashCode(){
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj){
        // instanceof is false for null, so equals(null) returns false before the identity check
        // runs; EqualsBuilder also treats two null ids as equal, so two unsaved entries compare
        // equal.
        if(!(obj instanceof Feedback))
            return false;
        if(this == obj)
            return true;
        Feedback other = (Feedback)obj;
        return new EqualsBuilder().append(getId(),other.getId()).isEquals();
    }
}
