/*
 * Serializable bean with an isOpen value, a record detail id and a list of QuestionDto, each
 * stored and returned as given.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;
import java.util.List;

public class StudentWorkDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * isOpen is an Integer whose values are not defined here. It reads null until set, and
     * unboxing that null throws NullPointerException.
     */
    private Integer isOpen;
    private Long recordDetailId;
    private List<QuestionDto> questions;

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public Long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }

    public List<QuestionDto> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionDto> questions) {
        this.questions = questions;
    }
}
