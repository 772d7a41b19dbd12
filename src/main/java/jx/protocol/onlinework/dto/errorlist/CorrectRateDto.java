/*
 * Holds one row of a correctness report: a percentage plus the same send date, class, record,
 * description, question count and send type fields as the completion and work-time rows. All
 * fields are boxed and start as null, and the accessors only store and return them.
 */
package jx.protocol.onlinework.dto.errorlist;

import java.io.Serializable;

public class CorrectRateDto implements  Serializable{

    /**
     * correctPercent has no default, unlike finishPercent in CompletionRateDto, so an unset value
     * reads as null and unboxing it into an int would throw a NullPointerException.
     */
    private Integer correctPercent;
    private String sendDate;
    private String classes;
    private Integer recordId;
    private String depict;
    private Integer quesNum;
    private Integer sendType;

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
