/*
 * Records whether one question was answered correctly, along with its sequence number and id.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 试题结果
 */
public class QuestionResult implements Serializable{

    //是否答对
    private String isTrue;
    //题目序号
    private String  questionNumber;
    //题目ID
    private String  questionId;

    /**
     * isTrue, questionNumber and questionId are all Strings, so a correctness check or an id match
     * against Integer question ids needs conversion first.
     */
    public String getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(String isTrue) {
        this.isTrue = isTrue;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
