/*
 * Pairs a class id and name with a list of the people in it. Each ClassUser links one student to
 * one parent, with their names, a mobile number and a selection flag. The nested type is static,
 * so entries can be built without an enclosing StudentClass.
 */
package jx.protocol.relation.dto.relation.bussiness.web;

import java.util.List;

/**
 * 学生班级关系
 */
public class StudentClass {

    private long classId;

    private String className;

    /**
     * Reached through getClassUserListSHDTO and setClassUserListSHDTO, so bean-based mappers see
     * the property as classUserListSHDTO, not classUserList.
     */
    private List<ClassUser> classUserList;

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

    public List<ClassUser> getClassUserListSHDTO() {
        return classUserList;
    }

    public void setClassUserListSHDTO(List<ClassUser> classUserList) {
        this.classUserList = classUserList;
    }

    @Override
    public String toString() {
        // The text labels the type StudentClassDto and the list classUserListSHDTO, not the Java
        // names, and each list entry prints through ClassUser's own toString.
        return "StudentClassDto{" +
                "classId=" + classId +
                ", className='" + className + '\'' +
                ", classUserListSHDTO=" + classUserList +
                '}';
    }

    public static class ClassUser{

        private long studentId;

        /**
         * Each entry holds a single studentId and a single parentId as primitive longs, so an id
         * that was never set reads as 0.
         */
        private long parentId;

        private String studentName;

        private String parentName;

        private String mobile;

        //是否选中
        private boolean isChecked;

        /**
         * The getter is named getIsChecked rather than isChecked, so bean tools name the property
         * isChecked, and it defaults to false.
         */
        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public long getStudentId() {
            return studentId;
        }

        public void setStudentId(long studentId) {
            this.studentId = studentId;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public String toString() {
            // Leaves out isChecked, so a logged entry does not show its selection state.
            return "ClassUserSHDTO{" +
                    "studentId=" + studentId +
                    ", parentId=" + parentId +
                    ", studentName='" + studentName + '\'' +
                    ", parentName='" + parentName + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }
}
