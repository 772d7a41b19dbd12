/*
 * Describes one question inside a homework as it is listed in LoadHomworkDTO: its id, type,
 * sequence number, title, content, description, reference answer, the student's answer and a
 * temporary answer.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

public class HomeWork_QuestionVOs implements Serializable{

    //答案暂存
    private String answerTemp;
    //题目主键ID
    private Integer qId;
    //题目类型
    private String qType;
    //题目序号
    private Integer questionNumber;
    /**
     * questioncontent, questiontitle, answer and questiondesc use the same names as the matching
     * fields of QuestionDetail, so values can be copied across field by field.
     */
    private String questioncontent;
    private String questiontitle;
    /**
     * answer and myAnswer are kept side by side, and nothing in this class compares them, so any
     * marking has to read both.
     */
    private String answer;
    //我的答案
    private String myAnswer;
    private String questiondesc;

    public String getAnswerTemp() {
        return answerTemp;
    }

    public void setAnswerTemp(String answerTemp) {
        this.answerTemp = answerTemp;
    }

    /**
     * The lowercase q in getqId/setqId makes JavaBeans introspection name the property qId;
     * renaming them to getQId would turn the property into QId. qId is an Integer, while
     * QuestionResult keeps its question id as a String, so matching the two needs a conversion.
     */
    public Integer getqId() {
        return qId;
    }

    public void setqId(Integer qId) {
        this.qId = qId;
    }

    public String getqType() {
        return qType;
    }

    public void setqType(String qType) {
        this.qType = qType;
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(Integer questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getQuestioncontent() {
        return questioncontent;
    }

    public void setQuestioncontent(String questioncontent) {
        this.questioncontent = questioncontent;
    }

    public String getQuestiontitle() {
        return questiontitle;
    }

    public void setQuestiontitle(String questiontitle) {
        this.questiontitle = questiontitle;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getQuestiondesc() {
        return questiondesc;
    }

    public void setQuestiondesc(String questiondesc) {
        this.questiondesc = questiondesc;
    }
}
