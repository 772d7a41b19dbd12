/*
 * Serializable bean for one student, with an id, a name and a checked flag that callers can
 * toggle.
 */
package cn.torsalio.jx.protocol.calling.bussiness;

import java.io.Serializable;

public class StudentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long studentId;
    /**
     * Primitive boolean, so a new instance starts unchecked and the flag is never null.
     */
    private boolean checked;
    private String studentName;

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
