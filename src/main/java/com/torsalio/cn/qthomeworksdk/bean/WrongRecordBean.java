/*
 * Getter-only holder for one record, with a nested subject holder that is null when absent; time
 * is a String rather than a millisecond long, and subject ids are Strings too.
 */
package com.torsalio.cn.qthomeworksdk.bean;

/**
 * 错题本记录
 */
public class WrongRecordBean {
    private String paperId;
    private SubjectBean subject;
    private String time;

    public String getPaperId() {
        return paperId;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public String getTime() {
        return time;
    }

    /** 科目 */
    public static class SubjectBean {
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }
}
