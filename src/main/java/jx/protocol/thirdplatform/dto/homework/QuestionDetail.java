/*
 * Holds the full record of one question: title, content, answer, description, source, type,
 * knowledge point, chapter and unit, creator and creation time, difficulty, mastery and importance
 * ratings, an image path string and a grade. It has only plain accessors.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

public class QuestionDetail implements Serializable{

    /**
     * id is an Integer, the same type as HomeWork_QuestionVOs.qId, so a question here can be
     * matched to its homework entry without conversion.
     */
    private Integer id;

    /**
     * questiontitle, questioncontent, answer and questiondesc share their names with
     * HomeWork_QuestionVOs, so a detail can fill a homework question field by field.
     */
    private String questiontitle;

    private String questioncontent;

    private String answer;

    private String questiondesc;

    private String questionsource;

    /**
     * easTimeTable is a plain String here, whereas PublishJobDTO and TimetableVoAndClassVo carry
     * EasTimetableVo objects.
     */
    private String easTimeTable;

    // 题目类型
    private String examQuestionType;

    /**
     * The knowledge point, chapter and unit are free Strings. Nothing in this class checks them
     * against any list.
     */
    private String examKnowledgePoint;

    private String examChapter;

    private String examUnit;

    private String creator;

    // createdate
    private Long createdate;

    // 难度
    private String difficult;
    // 掌握度
    private String master;
    // 重要度
    private String important;

    // 文件路径，根据SV过来的值直接切割即可，没有拍照识别，直接显示为图片按
    private String pageStr;

    //年级
    private String grad;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuestiontitle() {
        return questiontitle;
    }

    public void setQuestiontitle(String questiontitle) {
        this.questiontitle = questiontitle;
    }

    public String getQuestioncontent() {
        return questioncontent;
    }

    public void setQuestioncontent(String questioncontent) {
        this.questioncontent = questioncontent;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestiondesc() {
        return questiondesc;
    }

    public void setQuestiondesc(String questiondesc) {
        this.questiondesc = questiondesc;
    }

    public String getQuestionsource() {
        return questionsource;
    }

    public void setQuestionsource(String questionsource) {
        this.questionsource = questionsource;
    }

    public String getEasTimeTable() {
        return easTimeTable;
    }

    public void setEasTimeTable(String easTimeTable) {
        this.easTimeTable = easTimeTable;
    }

    public String getExamQuestionType() {
        return examQuestionType;
    }

    public void setExamQuestionType(String examQuestionType) {
        this.examQuestionType = examQuestionType;
    }

    public String getExamKnowledgePoint() {
        return examKnowledgePoint;
    }

    public void setExamKnowledgePoint(String examKnowledgePoint) {
        this.examKnowledgePoint = examKnowledgePoint;
    }

    public String getExamChapter() {
        return examChapter;
    }

    public void setExamChapter(String examChapter) {
        this.examChapter = examChapter;
    }

    public String getExamUnit() {
        return examUnit;
    }

    public void setExamUnit(String examUnit) {
        this.examUnit = examUnit;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * createdate is a nullable Long, so an unset value reads as null, not 0.
     */
    public Long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Long createdate) {
        this.createdate = createdate;
    }

    /**
     * difficult, master and important are Strings. Any ordering by rating means parsing or mapping
     * them first.
     */
    public String getDifficult() {
        return difficult;
    }

    public void setDifficult(String difficult) {
        this.difficult = difficult;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    /**
     * pageStr is stored and returned exactly as set. Any splitting into separate paths must be
     * done by the caller.
     */
    public String getPageStr() {
        return pageStr;
    }

    public void setPageStr(String pageStr) {
        this.pageStr = pageStr;
    }

    /**
     * grad is a String, so grades compare as text rather than as numbers.
     */
    public String getGrad() {
        return grad;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }
}
