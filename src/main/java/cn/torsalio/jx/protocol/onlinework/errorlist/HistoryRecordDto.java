/*
 * Describes one past homework record in a student's history: subject name and id, question count,
 * total and finished counts, description, publish timestamp, check status, teacher icon, ids, and
 * a flag for whether wrong questions are included. It is a plain Serializable bean whose fields
 * are only stored and returned.
 */
package cn.torsalio.jx.protocol.onlinework.errorlist;

import java.io.Serializable;

public class HistoryRecordDto implements Serializable {
    private String subjectName;
    private Integer subjectId;
    private Integer questionNum;
    private Integer total;
    private Integer finishNum;
    /**
     * Read and written through getDipict and setDipict, so bean-based mapping sees this property
     * as dipict, not depict.
     */
    private String depict;//任务作业描述
    private Long sendTimeStamp;//发布时间时间戳
    private Integer checkStatus;//作业状态
    private String teacherIcon;
    private Long id;
    /**
     * An Integer flag rather than a boolean, so it may be null as well as any number; callers
     * should check for null before unboxing.
     */
    private Integer include;//是否包含错题

    public Integer getInclude() {
        return include;
    }

    public void setInclude(Integer include) {
        this.include = include;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    /**
     * Declared below the accessors above it but otherwise a field like the others; its getter and
     * setter sit at the end of the class.
     */
    private Long recordDetailId;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public Integer getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(Integer questionNum) {
        this.questionNum = questionNum;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(Integer finishNum) {
        this.finishNum = finishNum;
    }

    public String getDipict() {
        return depict;
    }

    public void setDipict(String depict) {
        this.depict = depict;
    }

    public Long getSendTimeStamp() {
        return sendTimeStamp;
    }

    public void setSendTimeStamp(Long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }

}
