/*
 * Serializable record linking an account id, a student id and a card number with a status string,
 * exposed through plain accessors that do no checking.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

/**
* 描述：用户与阳光卡的关联关系之间的转换
*/
public class SunCard implements Serializable{
    /**
     * Both ids are Long wrappers, so they can be null until set. Compare them with equals, because
     * == on Long compares references once values fall outside the small cached range.
     */
    private Long accountId;
    private Long studentId;
    private String sunCardNumber;
    /**
     * The status is free text; no allowed values are enforced here.
     */
    private String numberStatus;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public String getSunCardNumber() {
        return sunCardNumber;
    }

    public void setSunCardNumber(String sunCardNumber) {
        this.sunCardNumber = sunCardNumber;
    }

    public String getNumberStatus() {
        return numberStatus;
    }

    public void setNumberStatus(String numberStatus) {
        this.numberStatus = numberStatus;
    }
}
