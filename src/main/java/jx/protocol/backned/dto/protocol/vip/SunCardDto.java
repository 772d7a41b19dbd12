/*
 * Bundles a student id and name, a pay number and a vip status into a serializable bean with plain
 * accessors. Every field is a wrapper or a String, so each reads null until it is set.
 */
package jx.protocol.backned.dto.protocol.vip;

import java.io.Serializable;

public class SunCardDto implements Serializable{
    private Long stuId;
    private String stuName;
    private String payNumber;
    /**
     * An Integer whose values are not interpreted anywhere in this class; what each number means
     * is left to the code that reads it.
     */
    private Integer vipStatus;

    public Long getStuId() {
        return stuId;
    }

    public void setStuId(Long stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public Integer getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(Integer vipStatus) {
        this.vipStatus = vipStatus;
    }

    @Override
    public String toString() {
        return "SunCardDto{" +
                "stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", payNumber='" + payNumber + '\'' +
                ", vipStatus=" + vipStatus +
                '}';
    }
}
