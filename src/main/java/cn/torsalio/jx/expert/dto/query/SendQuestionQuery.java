/*
 * Request body sent by IExpertService.question. It carries the question text, an open flag, the
 * target expert's id and a free status. None of the fields is validated or defaulted here, so an
 * unset field is sent as null.
 */
package cn.torsalio.jx.expert.dto.query;

import java.io.Serializable;

/**
 * 提问
 */
public class SendQuestionQuery implements Serializable {

    private static final long serialVersionUID = -5500253511763194347L;

    private String question;

    /**
     * An Integer rather than a boolean, so null, 0 and any other number reach the server as set.
     */
    private Integer isOpen;

    /**
     * A Long id selecting which expert receives the question.
     */
    private Long expertId;

    private Integer freeStatus;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public Long getExpertId() {
        return expertId;
    }

    public void setExpertId(Long expertId) {
        this.expertId = expertId;
    }

    public Integer getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(Integer freeStatus) {
        this.freeStatus = freeStatus;
    }
}
