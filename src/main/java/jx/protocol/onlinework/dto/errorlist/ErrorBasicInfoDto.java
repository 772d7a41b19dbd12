/*
 * Summarises one answer check: how many questions were right, how many were wrong, and a reminder
 * text. The counts are boxed, so an unset count reads as null rather than 0.
 */
package jx.protocol.onlinework.dto.errorlist;

import java.io.Serializable;

public class ErrorBasicInfoDto implements  Serializable {
    private Integer correctNum;//答对题
    private Integer errorNum;//答错了
    private String remindFlag;// 温馨提示信息

    public Integer getCorrectNum() {
        return correctNum;
    }

    public void setCorrectNum(Integer correctNum) {
        this.correctNum = correctNum;
    }

    public Integer getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
    }

    public String getRemindFlag() {
        return remindFlag;
    }

    public void setRemindFlag(String remindFlag) {
        this.remindFlag = remindFlag;
    }
}
