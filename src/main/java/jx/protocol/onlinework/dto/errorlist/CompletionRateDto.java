/*
 * Carries one row of a completion report as a serializable bean: send date, class and description
 * strings, total and finished counts, a record key, a question count, a send type and a finish
 * percentage. Each setter stores its argument and each getter returns it. No method computes one
 * field from another.
 */
package jx.protocol.onlinework.dto.errorlist;

import java.io.Serializable;

public class CompletionRateDto implements Serializable {
    private String sendDate;
    private String classes;
    private Integer totalCount;
    private Integer finishCount;
    private Long recordId;
    private String depict;
    private Integer quesNum;
    private Integer sendType;

    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
    }

    /**
     * finishPercent is stored as given and is not worked out from finishCount and totalCount here,
     * so whoever fills the object must set it alongside them.
     */
    public Integer getFinishPercent() {
        return finishPercent;
    }

    public void setFinishPercent(Integer finishPercent) {
        this.finishPercent = finishPercent;
    }

    /**
     * Starts at 0 rather than null, so a reader that never set it gets 0. Every other boxed field
     * in this class starts as null.
     */
    private Integer finishPercent=0;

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

    /**
     * recordId is a Long here, while the matching field in CorrectRateDto and WorkTimeRateDto is
     * an Integer, so copying between them needs an explicit conversion.
     */
    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public Integer getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(Integer quesNum) {
        this.quesNum = quesNum;
    }
}
