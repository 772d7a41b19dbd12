/*
 * Holds one work-time row for a sent task: send date, class, a work-time value, start and end
 * times, send type, record id, question count and description, as a plain Serializable bean.
 */
package cn.torsalio.jx.protocol.onlinework.errorlist;

import java.io.Serializable;

public class WorkTimeRateDto  implements Serializable {
    private String sendDate ;//发送任务日期
    private String classes;//班级
    /**
     * This field and the two time fields are primitive long, so they read 0 when never set, while
     * the Integer fields read null. workTimeRate is stored as given; nothing here computes it from
     * startTime and endTime.
     */
    private long workTimeRate;//完成时间
    private long startTime;//开始时间
    private long endTime;//结束时间
    private Integer sendType;

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    /**
     * An Integer, while the completion-rate bean holds recordId as a Long.
     */
    private Integer recordId;

    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getWorkTimeRate() {
        return workTimeRate;
    }

    public void setWorkTimeRate(long workTimeRate) {
        this.workTimeRate = workTimeRate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Integer getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(Integer quesNum) {
        this.quesNum = quesNum;
    }

    private Integer quesNum;

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    private String depict;

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}
