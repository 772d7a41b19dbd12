/*
 * Serializable bean pairing one school with a list of students; both fields are stored by
 * reference and may be null.
 */
package cn.torsalio.jx.protocol.calling.bussiness;

import java.io.Serializable;
import java.util.List;

public class SchoolCardStudentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private SchoolInfo schoolInfo;
    /**
     * StudentInfo and SchoolInfo are serializable, but serialization also needs the list
     * implementation passed in to be serializable.
     */
    private List<StudentInfo> studentInfos;

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public List<StudentInfo> getStudentInfos() {
        return studentInfos;
    }

    public void setStudentInfos(List<StudentInfo> studentInfos) {
        this.studentInfos = studentInfos;
    }
}
