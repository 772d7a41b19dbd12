/*
 * Serializable record of one card binding, as returned in getBindInfoList replies: the student,
 * the school and the card number, each set and read through a plain setter and getter.
 */
package jx.protocol.calling.dto;

import cn.torsalio.jx.protocol.calling.bussiness.SchoolInfo;
import cn.torsalio.jx.protocol.calling.bussiness.StudentInfo;

import java.io.Serializable;

public class CardBinding implements Serializable {

    private static final long serialVersionUID = 1L;

    private StudentInfo studentInfo;
    private SchoolInfo schoolInfo;
    /**
     * The card number is kept as text, so leading zeros and long digit runs survive unchanged.
     */
    private String cardNo;

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
