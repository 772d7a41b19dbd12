/*
 * Request object for sending a question: the target expert id and the disabled expert id, the
 * question's content parts, an anonymity status and a question id, all boxed so any field left
 * unset stays null.
 */
package jx.protocol.op.dto.expert.query;

import jx.protocol.op.dto.expert.add.QuestionContentDto;

import java.io.Serializable;
import java.util.List;

public class SendQuestionNewQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long disableExpertId;
    private Long expertId;
    private List<QuestionContentDto> questions;
    private Integer anonymousStatus;
    private Long questionId;

    public Long getDisableExpertId() {
        return disableExpertId;
    }

    public void setDisableExpertId(Long disableExpertId) {
        this.disableExpertId = disableExpertId;
    }

    public Long getExpertId() {
        return expertId;
    }

    public void setExpertId(Long expertId) {
        this.expertId = expertId;
    }

    public List<QuestionContentDto> getQuestions() {
        return questions;
    }

    /**
     * Stores the list reference as given; it holds the same QuestionContentDto type that
     * QuestionDetailDto returns, so content can move between them without conversion.
     */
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
}
