/*
 * Serializable reply listing homework items. The outer bean carries a code, a message and a list
 * of DataBean entries. Each entry names a student, a paper, a subject as a nested SubjectBean, a
 * description text and a time. Both nested classes are static, so JSON readers can build them
 * without an outer instance.
 */
package jx.protocol.homeworkbean;

import java.io.Serializable;
import java.util.List;

public class ChildTodayHomeWorkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an absent code reads as null, not zero.
     */
    private Integer code;
    private String message;
    /**
     * Null when the reply has no data key, so callers must check before iterating.
     */
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Student and paper ids are strings here, unlike the Long ids of other DTOs, so compare
         * them as text.
         */
        private String studentId;
        private String studentName;
        private String paperId;
        private SubjectBean subject;
        private String describes;
        /**
         * Primitive long, so a missing time reads as 0 rather than null.
         */
        private long time;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public SubjectBean getSubject() {
            return subject;
        }

        public void setSubject(SubjectBean subject) {
            this.subject = subject;
        }

        public String getDescribes() {
            return describes;
        }

        public void setDescribes(String describes) {
            this.describes = describes;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Declared beside DataBean rather than inside it; DataBean.subject refers to it by its simple
     * name.
     */
    public static class SubjectBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
