/*
 * Getter-only holder for one homework entry, with nested holders for class, subject and
 * statistics. Names are reached through two getters, as in getSubject().getSubjectName(), and an
 * absent nested object stays null, so check the outer one first.
 */
package com.torsalio.cn.qthomeworksdk.bean;

/**
 * 今日作业
 */
public class HomeWorkDataBean {
    private String paperId;
    private ClassInfoBean classInfo;
    private SubjectBean subject;
    /**
     * Kept as a long, the argument type of DateUtils2.getMillisecondFormatTime; being primitive, a
     * missing value reads as 0.
     */
    private long time;
    private StatisticsBean statistics;
    private String describes;
    private int answered;

    public String getPaperId() {
        return paperId;
    }

    public ClassInfoBean getClassInfo() {
        return classInfo;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public long getTime() {
        return time;
    }

    public StatisticsBean getStatistics() {
        return statistics;
    }

    public String getDescribes() {
        return describes;
    }

    public int getAnswered() {
        return answered;
    }

    /** 班级 */
    public static class ClassInfoBean {
        private String className;

        public String getClassName() {
            return className;
        }
    }

    /** 科目 */
    public static class SubjectBean {
        /**
         * The subject id is a String here but an int in ErrorRecordDto.SubjectListBean, so
         * matching ids across the two needs a conversion.
         */
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }

    /** 题目统计 */
    public static class StatisticsBean {
        private int questionCount;

        public int getQuestionCount() {
            return questionCount;
        }
    }
}
