/*
 * Wrapper for the /expertnew/findAllAnswer reply. Its answer list reuses HotQuestionDto, so
 * answers and hot questions share one item shape.
 */
package cn.torsalio.jx.expert.dto.add;

import java.io.Serializable;
import java.util.List;

public class AnswerNewBean implements Serializable {

    private List<HotQuestionDto> answers;

    public List<HotQuestionDto> getAnswers() {
        return answers;
    }

    public void setAnswers(List<HotQuestionDto> answers) {
        this.answers = answers;
    }
}
