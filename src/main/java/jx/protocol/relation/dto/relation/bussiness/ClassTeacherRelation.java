/*
 * Links a teacher to one class: the class id and name, the course taught there, and an
 * isHeaderTeacher marker.
 */
package jx.protocol.relation.dto.relation.bussiness;

import java.io.Serializable;

public class ClassTeacherRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;
    private String courseName;
    /**
     * isHeaderTeacher is an Integer, not a boolean, so it can be null and its accepted values are
     * not fixed by this class; its getter keeps the get prefix.
     */
    private Integer isHeaderTeacher;
    private Long classId;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getIsHeaderTeacher() {
        return isHeaderTeacher;
    }

    public void setIsHeaderTeacher(Integer isHeaderTeacher) {
        this.isHeaderTeacher = isHeaderTeacher;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }
}
