/*
 * Getter-only holder that pairs a count with a list of report entries; an absent list stays null,
 * so check it before iterating.
 */
package com.torsalio.cn.qthomeworksdk.bean;

import java.util.List;

/**
 * 报告列表：待查看数和报告
 */
public class ReportDto {
    private int leftCount;
    private List<ReportListBean> reportList;

    public int getLeftCount() {
        return leftCount;
    }

    public List<ReportListBean> getReportList() {
        return reportList;
    }

    /** 一份报告 */
    public static class ReportListBean {
        private String reportId;
        private int reportType;
        private String className;
        private String subjectName;
        /**
         * time is a String here, unlike the long timestamps in HomeWorkDataBean, so it is shown or
         * parsed as received rather than passed to DateUtils2.
         */
        private String time;

        public String getReportId() {
            return reportId;
        }

        public int getReportType() {
            return reportType;
        }

        public String getClassName() {
            return className;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTime() {
            return time;
        }
    }
}
