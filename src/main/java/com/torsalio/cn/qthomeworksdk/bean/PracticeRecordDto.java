/*
 * Getter-only holder for one practice record, with nested subject and knowledge holders; fields
 * are filled reflectively, so unset objects and lists stay null and unset numbers read as 0.
 */
package com.torsalio.cn.qthomeworksdk.bean;

import java.util.List;

/**
 * 练习记录
 */
public class PracticeRecordDto {
    private String practiceId;
    private SubjectBean subject;
    private int diff;
    /**
     * A list of holders rather than names: building a display string means reading
     * getKnowledgeName from each entry, and the list itself may be null.
     */
    private List<KnowledgesBean> knowledges;
    private int questionCount;
    private long commitTime;

    public String getPracticeId() {
        return practiceId;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public int getDiff() {
        return diff;
    }

    public List<KnowledgesBean> getKnowledges() {
        return knowledges;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public long getCommitTime() {
        return commitTime;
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

    /** 知识点 */
    public static class KnowledgesBean {
        private String knowledgeName;

        public String getKnowledgeName() {
            return knowledgeName;
        }
    }
}
