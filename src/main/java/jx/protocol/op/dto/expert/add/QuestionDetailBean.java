/*
 * Pairs one QuestionDetailDto with one AnswerDetailDto; the setters keep the given objects by
 * reference, so later changes to them show through this bean, and either side may be null.
 */
package jx.protocol.op.dto.expert.add;

import java.io.Serializable;

public class QuestionDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private QuestionDetailDto question;
    private AnswerDetailDto answer;

    public QuestionDetailDto getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDetailDto question) {
        this.question = question;
    }

    public AnswerDetailDto getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerDetailDto answer) {
        this.answer = answer;
    }
}
