/*
 * Holds one feedback entry: the send time, an id, the content, a user name, a numeric type and a
 * list of FeedbackQuestionDto items. Only feedBackType is primitive, so it reads 0 when never set,
 * while every other field reads null.
 */
package jx.protocol.backned.dto.protocol.notice;

import java.io.Serializable;
import java.util.List;

public class FeedbackDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sendTime;
    /**
     * Held as a String, so it is passed through as text without numeric parsing.
     */
    private String feedbackId;
    private String content;
    private String userName;
    private int feedBackType;
    /**
     * The setter keeps the list by reference and does not copy it.
     */
    private List<FeedbackQuestionDto> questions;

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFeedBackType() {
        return feedBackType;
    }

    public void setFeedBackType(int feedBackType) {
        this.feedBackType = feedBackType;
    }

    public List<FeedbackQuestionDto> getQuestions() {
        return questions;
    }

    public void setQuestions(List<FeedbackQuestionDto> questions) {
        this.questions = questions;
    }
}
