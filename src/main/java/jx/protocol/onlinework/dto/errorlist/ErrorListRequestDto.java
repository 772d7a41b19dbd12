/*
 * Collects the parameters a client sends to ask for or submit error-list practice: the student,
 * subjects and grade, how many questions, the practice record being continued and the answers
 * given. It is a plain serializable bean. Each setter stores its argument and each getter returns
 * it without any check.
 */
package jx.protocol.onlinework.dto.errorlist;

import java.io.Serializable;
import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;

public class ErrorListRequestDto implements Serializable{

    /**
     * startTime and recordDetailId are Long while the other identifiers here are Integer.
     * recordDetailId matches HistoryRecordDto.recordDetailId, so a value read there can be set
     * here without conversion.
     */
    private Long startTime;
    private Integer studentId;

    private Integer type;
    private String subjectsIds;// 科目ID
    private Integer questionNum;// 练习题数
    private Integer errorPracticeRecordId;
    /**
     * The setter keeps the caller's list reference, so any change the caller makes to that list
     * after setAnswers is also seen through getAnswers.
     */
    private List<AnwserDto> answers;// 答案列表
    private Integer gradeId;// 年级ID
    private Integer lastAnswerDetailId;// 上次作答编号
    private Integer diff;
    private Long recordDetailId;
    /**
     * Defaults to 5 when no value is set. setCountNum(null) replaces that default with null, so
     * code that unboxes the value must not be handed null.
     */
    private Integer countNum = 5;// 题目数量

    public Integer getCountNum() {
        return countNum;
    }

    public void setCountNum(Integer countNum) {
        this.countNum = countNum;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSubjectsIds() {
        return subjectsIds;
    }

    public void setSubjectsIds(String subjectsIds) {
        this.subjectsIds = subjectsIds;
    }

    public Integer getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(Integer questionNum) {
        this.questionNum = questionNum;
    }

    public Integer getErrorPracticeRecordId() {
        return errorPracticeRecordId;
    }

    public void setErrorPracticeRecordId(Integer errorPracticeRecordId) {
        this.errorPracticeRecordId = errorPracticeRecordId;
    }

    public List<AnwserDto> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnwserDto> answers) {
        this.answers = answers;
    }

    public Integer getGradeId() {
        return gradeId;
    }

    public void setGradeId(Integer gradeId) {
        this.gradeId = gradeId;
    }

    public Integer getLastAnswerDetailId() {
        return lastAnswerDetailId;
    }

    public void setLastAnswerDetailId(Integer lastAnswerDetailId) {
        this.lastAnswerDetailId = lastAnswerDetailId;
    }

    public Integer getDiff() {
        return diff;
    }

    public void setDiff(Integer diff) {
        this.diff = diff;
    }

    public Long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }
}
