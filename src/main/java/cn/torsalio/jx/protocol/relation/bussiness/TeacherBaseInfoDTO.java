/*
 * Carries a teacher's basic profile (id, name, avatar, head-teacher flag and course names) as a
 * plain serializable bean whose getters and setters only read and write fields, with toString
 * listing all six values.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;

/**
 * 老师基本信息
 */
public class TeacherBaseInfoDTO implements Serializable{
    /**
     * Kept fixed so serialized instances stay readable after the class changes; altering it makes
     * older serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5445589339972090004L;

    private long id;
    private String name;
    private String avatar;
    /**
     * Stored as an int rather than a boolean and exposed through isHeaderTeacher() and
     * setHeaderTeacher; this class puts no limit on which values it may hold.
     */
    private int isHeaderTeacher;
    private String courseName;
    private String courseSimpleName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int isHeaderTeacher() {
        return isHeaderTeacher;
    }

    public void setHeaderTeacher(int headerTeacher) {
        isHeaderTeacher = headerTeacher;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseSimpleName() {
        return courseSimpleName;
    }

    public void setCourseSimpleName(String courseSimpleName) {
        this.courseSimpleName = courseSimpleName;
    }

    @Override
    public String toString() {
        return "TeacherBaseInfoDTO [id=" + id + ", name=" + name + ", avatar="
                + avatar + ", isHeaderTeacher=" + isHeaderTeacher
                + ", courseName=" + courseName + ", courseSimpleName="
                + courseSimpleName + "]";
    }
}
