/*
 * Describes one entry in a history list: the record id, a teacher icon, the subject, question and
 * finish counts, a description, a send timestamp, check and include flags, and a detail record
 * key. All fields are boxed and start as null, and the accessors only store and return them.
 */
package jx.protocol.onlinework.dto.errorlist;

import java.io.Serializable;

public class HistoryRecordDto implements Serializable {
    private Long id;
    private String teacherIcon;
    private String subjectName;
    private Integer subjectId;
    private Integer questionNum;
    /**
     * total and finishNum are independent counts. No code here checks that finishNum stays at or
     * below total.
     */
    private Integer total;
    private Integer finishNum;
    private String depict;
    private Long sendTimeStamp;
    private Integer checkStatus;
    private Integer include;
    private Long recordDetailId;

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

    /**
     * The accessor pair is named getDipict and setDipict while the field is depict. Mappers that
     * go by getters and setters, such as Jackson, therefore see a property called dipict, while
     * field-based ones such as Gson use depict. Renaming either side changes the name in the
     * serialized form.
     */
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

    public Integer getInclude() {
        return include;
    }

    public void setInclude(Integer include) {
        this.include = include;
    }

    public Long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }
}
