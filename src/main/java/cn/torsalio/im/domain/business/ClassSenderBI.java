/*
 * Serializable holder for one class's identifier with its teacher and child counts, read and
 * written only through getters and setters.
 */
package cn.torsalio.im.domain.business;

import java.io.Serializable;

public class ClassSenderBI implements Serializable {
    /**
     * Boxed, so it stays null until set, while both counts default to zero.
     */
    private Long classId;

    private int teacherCount;
    private int childCount;

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(int teacherCount) {
        this.teacherCount = teacherCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
