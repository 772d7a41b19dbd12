/*
 * Carries one correct-rate row for a sent task: send date, class, correct percentage, send type,
 * question count, description and record id, held as a plain Serializable bean with getters and
 * setters.
 */
package cn.torsalio.jx.protocol.onlinework.errorlist;

import java.io.Serializable;

public class CorrectRateDto  implements Serializable  {
    private String sendDate;//作业发送日期
    private String classes;//班级
    /**
     * Unlike finishPercent in the completion-rate bean, this starts as null, so unboxing an unset
     * value to int throws a NullPointerException.
     */
    private Integer correctPercent;//正确率
    /**
     * Held as an Integer here, while the completion-rate bean keeps recordId as a Long.
     */
    private Integer recordId;

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    private String depict;
    private Integer sendType;//发送类型

    public Integer getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(Integer quesNum) {
        this.quesNum = quesNum;
    }

    private Integer quesNum;//任务题数
    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
    }

    public Integer getCorrectPercent() {
        return correctPercent;
    }

    public void setCorrectPercent(Integer correctPercent) {
        this.correctPercent = correctPercent;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }
}
