/*
 * Holds one row of a work-time report: a time rate, start and end times, and the same send date,
 * class, record, description, question count and send type fields as the other rate rows.
 * Accessors only store and return values.
 */
package jx.protocol.onlinework.dto.errorlist;

import java.io.Serializable;

public class WorkTimeRateDto implements Serializable {
    /**
     * workTimeRate, startTime and endTime are primitive longs, so they default to 0 and can never
     * be null, while the Integer fields start as null. The rate is not computed from the two times
     * here.
     */
    private long workTimeRate;
    private String sendDate;
    private String classes;
    /**
     * recordId is an Integer here, as in CorrectRateDto, but a Long in CompletionRateDto.
     */
    private Integer recordId;
    private String depict;
    private Integer quesNum;
    private long startTime;
    private long endTime;
    private Integer sendType;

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

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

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

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }
}
