/*
 * Getter-only holder for a count and a per-subject list; the fields are filled reflectively, and
 * an absent list stays null rather than empty.
 */
package com.torsalio.cn.qthomeworksdk.bean;

import java.util.List;

/**
 * 错题集：新增错题数和各科目错题
 */
public class ErrorRecordDto {
    private int newCount;
    private List<SubjectListBean> subjectList;

    public int getNewCount() {
        return newCount;
    }

    public List<SubjectListBean> getSubjectList() {
        return subjectList;
    }

    /** 科目及其错题数 */
    public static class SubjectListBean {
        private int subjectId;
        private String subjectName;
        /**
         * allCount is a primitive int, so a missing value reads as 0 and cannot be told apart from
         * a real zero.
         */
        private int allCount;

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public int getAllCount() {
            return allCount;
        }
    }
}
