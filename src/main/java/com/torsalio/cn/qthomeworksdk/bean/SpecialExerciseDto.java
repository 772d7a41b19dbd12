/*
 * Flat, getter-only holder: all ids, including subjectId, are Strings, while diff and count are
 * ints that read as 0 when absent.
 */
package com.torsalio.cn.qthomeworksdk.bean;

/**
 * 专项练习的知识点
 */
public class SpecialExerciseDto {
    private String paperId;
    private String subjectId;
    /**
     * sourceType is a plain String rather than an enum, so any value received is kept without
     * checking.
     */
    private String sourceType;
    private String reportId;
    private String knowledgeId;
    private String knowledgeName;
    private int diff;
    private int count;

    public String getPaperId() {
        return paperId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getReportId() {
        return reportId;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public int getDiff() {
        return diff;
    }

    public int getCount() {
        return count;
    }
}
