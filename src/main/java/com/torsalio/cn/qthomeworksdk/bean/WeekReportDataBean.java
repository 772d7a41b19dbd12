/*
 * Getter-only holder; reportType is an int that reads as 0 when absent, and time stays the String
 * it was filled with.
 */
package com.torsalio.cn.qthomeworksdk.bean;

/**
 * 周报或月报（reportType 1 为周报）
 */
public class WeekReportDataBean {
    private String reportId;
    private int reportType;
    private String time;

    public String getReportId() {
        return reportId;
    }

    public int getReportType() {
        return reportType;
    }

    public String getTime() {
        return time;
    }
}
