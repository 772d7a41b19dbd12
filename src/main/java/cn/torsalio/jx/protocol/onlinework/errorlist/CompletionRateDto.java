/*
 * Carries one completion-rate row: when a task was sent, to which class, how many were expected
 * and how many finished, plus its send type, question count, description and record id. It is a
 * plain Serializable bean, and each field is read and written only through its getter and setter.
 * Nothing here computes one field from another.
 */
package cn.torsalio.jx.protocol.onlinework.errorlist;

import java.io.Serializable;

public class CompletionRateDto  implements Serializable {
    private String sendDate;
    private String classes;
    private Integer totalCount;
    private Integer finishCount;
    private Integer sendType;
    /**
     * Starts at 0 rather than null. It is not derived from totalCount and finishCount here, so
     * whoever fills the counts must also set the percentage.
     */
    private Integer finishPercent = 0;

    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
    }

    public Integer getFinishPercent() {
        return finishPercent;
    }

    public void setFinishPercent(Integer finishPercent) {
        this.finishPercent = finishPercent;
    }

    private Long recordId;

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

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(Integer finishCount) {
        this.finishCount = finishCount;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }
}
