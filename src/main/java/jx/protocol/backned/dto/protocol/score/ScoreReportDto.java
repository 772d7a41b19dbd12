/*
 * Represents one student's score report for an exam. It holds identity, exam type, two Long
 * timestamps, totals and ranks, three isSend flags, and a list of per-subject CourseScoreDetail
 * entries. ScoreReportListDto gathers these into a list, and toString nests each detail's own
 * toString.
 */
package jx.protocol.backned.dto.protocol.score;

import java.util.List;

/**
 * 成绩报告信息
 */
public class ScoreReportDto {

    private Long id;
    private String studentName;
    private String examType;
    /**
     * examTime and sendTime are boxed Long, so either may be null when not supplied; nothing here
     * converts or formats them.
     */
    private Long examTime;
    private Long sendTime;
    private Integer totalRank;
    private Integer totalGradeRank;
    /**
     * Totals are text, like the per-subject scores, and are not derived here from detail, so the
     * two can disagree if a sender fills them separately.
     */
    private String totalScore;
    private String totalAverage;
    /**
     * These three Integer flags are stored as given; nothing in this class acts on them, and null
     * is allowed.
     */
    private Integer isSendAverageScore;
    private Integer isSendRank;
    /**
     * The accessor names follow this field spelling, isSendGradleRank, so renaming it changes the
     * property name that mappers see.
     */
    private Integer isSendGradleRank;
    /**
     * The setter stores the list reference as passed, without copying; a null list prints as
     * detail=null.
     */
    private List<CourseScoreDetail> detail;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public Long getExamTime() {
        return examTime;
    }

    public void setExamTime(Long examTime) {
        this.examTime = examTime;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getTotalRank() {
        return totalRank;
    }

    public void setTotalRank(Integer totalRank) {
        this.totalRank = totalRank;
    }

    public Integer getTotalGradeRank() {
        return totalGradeRank;
    }

    public void setTotalGradeRank(Integer totalGradeRank) {
        this.totalGradeRank = totalGradeRank;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getTotalAverage() {
        return totalAverage;
    }

    public void setTotalAverage(String totalAverage) {
        this.totalAverage = totalAverage;
    }

    public List<CourseScoreDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<CourseScoreDetail> detail) {
        this.detail = detail;
    }

    public Integer getIsSendAverageScore() {
        return isSendAverageScore;
    }

    public void setIsSendAverageScore(Integer isSendAverageScore) {
        this.isSendAverageScore = isSendAverageScore;
    }

    public Integer getIsSendRank() {
        return isSendRank;
    }

    public void setIsSendRank(Integer isSendRank) {
        this.isSendRank = isSendRank;
    }

    public Integer getIsSendGradleRank() {
        return isSendGradleRank;
    }

    public void setIsSendGradleRank(Integer isSendGradleRank) {
        this.isSendGradleRank = isSendGradleRank;
    }

    @Override
    public String toString() {
        // The prefix is ScoreReport, not the class name, so log searches should use that; detail
        // expands through CourseScoreDetail.toString for each entry.
        return "ScoreReport{" +
                "id=" + id +
                ", studentName='" + studentName + '\'' +
                ", examType='" + examType + '\'' +
                ", examTime=" + examTime +
                ", sendTime=" + sendTime +
                ", totalRank=" + totalRank +
                ", totalGradeRank=" + totalGradeRank +
                ", totalScore='" + totalScore + '\'' +
                ", totalAverage='" + totalAverage + '\'' +
                ", isSendAverageScore=" + isSendAverageScore +
                ", isSendRank=" + isSendRank +
                ", isSendGradleRank=" + isSendGradleRank +
                ", detail=" + detail +
                '}';
    }
}
