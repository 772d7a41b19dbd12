/*
 * Serializable bean for an account registration request: user name, phone number, student name,
 * registration source and school age, all as strings.
 */
package cn.torsalio.jx.protocol.uc.business;

import java.io.Serializable;

public class RegisterAccountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String phoneNumber;
    private String studentName;
    /**
     * registerResource and schoolAge are plain strings; RegisterResourceDTO and SchoolAgeDTO each
     * hold one name string, but nothing in this class ties these values to those types or checks
     * them.
     */
    private String registerResource;
    private String schoolAge;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRegisterResource() {
        return registerResource;
    }

    public void setRegisterResource(String registerResource) {
        this.registerResource = registerResource;
    }

    public String getSchoolAge() {
        return schoolAge;
    }

    public void setSchoolAge(String schoolAge) {
        this.schoolAge = schoolAge;
    }
}
