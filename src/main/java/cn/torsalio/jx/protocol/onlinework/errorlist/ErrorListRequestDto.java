/*
 * Carries the parameters of a request about a student's wrong-question practice: who asks, the
 * request type, a start timestamp, the chosen knowledge-point ids, how many questions to fetch,
 * the answers given and several record ids. It is a plain Serializable bean. Only countNum has a
 * default; every other field stays null until set.
 */
package cn.torsalio.jx.protocol.onlinework.errorlist;

import jx.protocol.onlinework.dto.AnwserDto;

import java.io.Serializable;
import java.util.List;

public class ErrorListRequestDto implements Serializable{
    private Integer studentId;
    private Integer type;
    private Long startTime;//时间戳
    /**
     * Several ids packed into one String; the separator is decided by whoever builds and reads it,
     * not here.
     */
    private String subjectsIds;//多个知识点id
    private Integer questionNum;
    private Integer errorPracticeRecordId;//错题id
    /**
     * For Java serialization of this bean to succeed, the list implementation and each AnwserDto
     * in it must also be serializable; otherwise writeObject throws NotSerializableException.
     */
    private List<AnwserDto> answers;//答案
    private Integer gradeId;
    private Integer lastAnswerDetailId;//最后作答id
    private Integer diff;
    /**
     * A Long, while the other record ids in this request are Integers.
     */
    private Long recordDetailId;
    /**
     * Defaults to 5, so a request that never calls setCountNum still asks for five recommended
     * questions. Calling setCountNum(null) replaces that default with null.
     */
    private Integer countNum = 5;//抽取推荐知识点题数量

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
