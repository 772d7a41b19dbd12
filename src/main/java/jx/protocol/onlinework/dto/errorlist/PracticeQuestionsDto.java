/*
 * Returns a batch of practice questions together with the practice record they belong to. The
 * record id is an Integer, like ErrorListRequestDto.errorPracticeRecordId, so it can be passed
 * back there directly. The question list is stored by reference.
 */
package jx.protocol.onlinework.dto.errorlist;

import java.io.Serializable;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;

public class PracticeQuestionsDto implements Serializable {
    private List<QuestionDto> questions;
    private Integer errorPracticeRecordId;

    public List<QuestionDto> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionDto> questions) {
        this.questions = questions;
    }

    public Integer getErrorPracticeRecordId() {
        return errorPracticeRecordId;
    }

    public void setErrorPracticeRecordId(Integer errorPracticeRecordId) {
        this.errorPracticeRecordId = errorPracticeRecordId;
    }
}
