/*
 * Serializable wrapper around a list of QuestionDto. The getter returns the very list passed to
 * the setter, or null if none was set.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;
import java.util.List;

public class ChoosedQuesDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<QuestionDto> questions;

    public List<QuestionDto> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionDto> questions) {
        this.questions = questions;
    }
}
