/*
 * Wrapper for the /expertnew/hotQuestion reply, holding the hot questions as HotQuestionDto items.
 */
package cn.torsalio.jx.expert.dto.add;

import java.io.Serializable;
import java.util.List;

public class HotQuestionBean implements Serializable {

    /**
     * A fixed version id for Java serialization; changing it breaks reading older serialized
     * copies.
     */
    private static final long serialVersionUID = 4773945050087895616L;

    private List<HotQuestionDto> questions;

    public List<HotQuestionDto> getQuestions() {
        return questions;
    }

    public void setQuestions(List<HotQuestionDto> questions) {
        this.questions = questions;
    }
}
