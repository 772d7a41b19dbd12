/*
 * Serializable bean for one question in a list: its id, the asker's icon and name, flags, creation
 * time and content parts. Every field is boxed or a reference, so any of them is null when the
 * payload omits it.
 */
package cn.torsalio.jx.expert.dto.add;

import jx.protocol.op.dto.expert.add.QuestionContentDto;

import java.io.Serializable;
import java.util.List;

public class HotQuestionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held by reference; Java serialization also needs the list and its QuestionContentDto
     * elements to be serializable.
     */
    private List<QuestionContentDto> questions;
    /**
     * Integer flags whose codes are not defined here; unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer anonymousStatus;
    private Long questionId;
    private Integer isAnswer;
    private String userIcon;
    private String userName;
    /**
     * Boxed, so sorting or comparing by this time must deal with null.
     */
    private Long createTime;

    public List<QuestionContentDto> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionContentDto> questions) {
        this.questions = questions;
    }

    public Integer getAnonymousStatus() {
        return anonymousStatus;
    }

    public void setAnonymousStatus(Integer anonymousStatus) {
        this.anonymousStatus = anonymousStatus;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Integer getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(Integer isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
