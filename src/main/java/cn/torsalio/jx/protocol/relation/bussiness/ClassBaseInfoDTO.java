/*
 * Serializable bean tying one child to one class, with the class's display name and icon and
 * counts of its parents and teachers.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;

public class ClassBaseInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both ids are primitive longs that default to 0 when unset, unlike the boxed count fields
     * below.
     */
    private long childId;
    private long classId;
    private String className;
    private String classIcon;
    private String childName;
    /**
     * Boxed Integer counts: null means no count was supplied, which differs from 0, and unboxing a
     * null count into an int throws NullPointerException.
     */
    private Integer parentCount;
    private Integer teacherCount;

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassIcon() {
        return classIcon;
    }

    public void setClassIcon(String classIcon) {
        this.classIcon = classIcon;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public Integer getParentCount() {
        return parentCount;
    }

    public void setParentCount(Integer parentCount) {
        this.parentCount = parentCount;
    }

    public Integer getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(Integer teacherCount) {
        this.teacherCount = teacherCount;
    }
}
