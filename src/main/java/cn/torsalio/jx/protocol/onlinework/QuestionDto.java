/*
 * Serializable bean for one question. It holds the question's id and answer-detail id, title and
 * up to five option strings. It also holds the unit name, statistics such as correct rate and top
 * wrong answer, two answer strings plus the user's own, Integer type, number and difficulty
 * values, and a knowledge id. It holds data only, and each getter returns exactly what its setter
 * stored.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class QuestionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A second Long id, separate from id, and the two are never checked against each other.
     */
    private Long answerDetailId;
    private String title;
    /**
     * Options A to E are separate fields, not a list, so a question with fewer options simply
     * leaves the unused ones null.
     */
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String optionE;
    private String unitName;
    private String topWrongAnswer;
    /**
     * An Integer with no range enforced here. It is null until set, and unboxing null throws
     * NullPointerException.
     */
    private Integer correctRate;
    /**
     * answer2 and answer1 are independent strings, and nothing in this class compares myAnswer
     * with either of them.
     */
    private String answer2;
    private String answer1;
    private String myAnswer;
    /**
     * qtype, num and diff are bare Integers whose allowed values are not defined in this class.
     */
    private Integer qtype;
    private Integer num;
    private Integer diff;
    /**
     * Stored as given, and RequestDto carries a knowledgeId of the same type.
     */
    private Long knowledgeId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAnswerDetailId() {
        return answerDetailId;
    }

    public void setAnswerDetailId(Long answerDetailId) {
        this.answerDetailId = answerDetailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getTopWrongAnswer() {
        return topWrongAnswer;
    }

    public void setTopWrongAnswer(String topWrongAnswer) {
        this.topWrongAnswer = topWrongAnswer;
    }

    public Integer getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(Integer correctRate) {
        this.correctRate = correctRate;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public Integer getQtype() {
        return qtype;
    }

    public void setQtype(Integer qtype) {
        this.qtype = qtype;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getDiff() {
        return diff;
    }

    public void setDiff(Integer diff) {
        this.diff = diff;
    }

    public Long getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(Long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }
}
