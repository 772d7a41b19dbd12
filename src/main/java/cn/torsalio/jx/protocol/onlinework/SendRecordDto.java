/*
 * Describes one sent homework record, for example an entry in the list that the teacher
 * send-history call returns. It records the sender, subject, classes, grade, questions and how
 * many students received and finished the work. Every field is a boxed type or a reference, so a
 * value the server leaves out stays null instead of becoming zero, and callers must check before
 * unboxing. It implements Serializable so an instance can be passed whole through Java
 * serialization. The accessors only store and return fields, without checks or conversion.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;
import java.util.Date;

/**
 * 发送历史
 */
public class SendRecordDto implements Serializable {

    /**
     * A Long, while teacherId, studentId and recordDetailId are Integer, so ids taken from this
     * record are not all the same type.
     */
    private Long id;

    private Integer status;

    /**
     * createDate and lastModDate are held as Long numbers, unlike sendDate, which is a
     * java.util.Date. The time fields therefore need different handling when shown or compared.
     */
    private Long createDate;

    private Long lastModDate;

    private Integer teacherId;

    private String icon;

    private Integer subjectId;

    /**
     * Held as one String rather than a list, so this class does nothing to split or check the
     * class ids.
     */
    private String classIds;

    /**
     * An Integer here, while KnowledgeDto and KnowledgeListDto keep editionId as long. Moving a
     * value between them needs a null check and a widening conversion.
     */
    private Integer edtionId;

    private Integer gradeId;

    private String className;

    private Date sendDate;

    /**
     * questions is a single String and quesNum is stored on its own; nothing here keeps the count
     * in line with the string.
     */
    private String questions;

    private Integer quesNum;

    private String depict;
    /**
     * 0待批阅1已批阅9失败
     */
    private Integer sendStatus;
    /*
    发送人数
     */
    private Integer total;
    /*
    完成人数
     */
    private Integer finishNum;
    /**
     * 检查状态和是否能批阅
     */
    private Integer checkStatus;

    /**
     * Integer id, unlike the Long id of the record itself.
     */
    private Integer recordDetailId;

    private Integer studentId;

    /**
     * 0按统考1按班级
     */
    private Integer isOpen;

    /**
     * 老师发起作业时选择班级的方式
     */
    private Integer chooseWay;

    /**
     * Stored as a whole number, so a fractional average cannot be held here.
     */
    private Integer averageCorrectRent;

    public Integer getChooseWay() {
        return chooseWay;
    }

    public void setChooseWay(Integer chooseWay) {
        this.chooseWay = chooseWay;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(Long lastModDate) {
        this.lastModDate = lastModDate;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public Integer getEdtionId() {
        return edtionId;
    }

    public void setEdtionId(Integer edtionId) {
        this.edtionId = edtionId;
    }

    public Integer getGradeId() {
        return gradeId;
    }

    public void setGradeId(Integer gradeId) {
        this.gradeId = gradeId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public Integer getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(Integer quesNum) {
        this.quesNum = quesNum;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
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

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Integer getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Integer recordDetailId) {
        this.recordDetailId = recordDetailId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    /**
     * Returns the stored Integer as is. It is null when no average was set, so unboxing it
     * directly would throw.
     */
    public Integer getAverageCorrectRent() {
        return averageCorrectRent;
    }

    public void setAverageCorrectRent(Integer averageCorrectRent) {
        this.averageCorrectRent = averageCorrectRent;
    }
}
