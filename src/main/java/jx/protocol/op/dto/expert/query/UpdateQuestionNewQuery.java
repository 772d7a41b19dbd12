/*
 * Request object for changing an existing question, identified by questionId, with new content
 * parts and an anonymity status; unlike SendQuestionNewQuery it carries no expert ids.
 */
package jx.protocol.op.dto.expert.query;

import jx.protocol.op.dto.expert.add.QuestionContentDto;

import java.io.Serializable;
import java.util.List;

public class UpdateQuestionNewQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long questionId;
    private List<QuestionContentDto> questions;
    private Integer anonymousStatus;

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public List<QuestionContentDto> getQuestions() {
        return questions;
    }

    /**
     * Keeps the given list by reference and does not copy or check it, so a null or empty list is
     * stored as it is.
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
}
