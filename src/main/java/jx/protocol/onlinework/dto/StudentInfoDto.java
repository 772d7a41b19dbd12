/*
 * Serializable per-student row with a studentId, a studentName, an icon string, a finishTime and a
 * percent, the last two kept as text.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;

public class StudentInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as text, so no time zone or format is applied here; callers format or parse it
     * themselves.
     */
    private String finishTime;
    private Long studentId;
    private String studentName;
    /**
     * A string, so any sort by progress must parse it first; ordered as text, "9" comes after
     * "10".
     */
    private String percent;
    private String icon;

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
