/*
 * Pairs a card number with the StudentInfo and SchoolInfo it is bound to;
 * ICallingService.getBindInfoList returns a ListWrapper of these.
 */
package cn.torsalio.jx.protocol.calling.bussiness;

/**
 * Unlike the other data classes shown here, it does not implement Serializable.
 */
public class StudentBindCardInfo {

    private StudentInfo studentInfo;


    private SchoolInfo schoolInfo;

    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentInfo studentInfo) {
        this.studentInfo = studentInfo;
    }
}
