/*
 * Holds one student's report card for a single exam: exam type and times, class and grade ranks,
 * class total and average scores, per-course details, and three Integer flags for whether the
 * average, class rank and grade rank are sent. It is a plain bean with no validation; every field
 * is a boxed type or String, so any value may be null until set, and toString prints all of them.
 */
package cn.torsalio.jx.protocol.score;

import java.util.List;
import jx.protocol.backned.dto.protocol.score.CourseScoreDetail;

/**
 * 成绩单
 */
public class ScoreReport {
    private Long  id;//成绩id
    private String studentName;//学生姓名
    private String examType;//考试类型
    /**
     * examTime and sendTime are Long, so reading either into a primitive unboxes it and throws
     * NullPointerException when it is unset.
     */
    private Long examTime;//考试时间
    private Long sendTime;//成绩发送时间
    /**
     * Ranks are nullable Integer; check for null before unboxing, and compare with equals, since
     * == on two Integer objects compares references outside the small cached range of -128 to 127.
     */
    private Integer totalRank;//班排名
    private Integer totalGradeRank;//年级排名

    /**
     * Scores are kept as text, so a value such as "85.5" must be parsed before it can be summed or
     * ordered numerically.
     */
    private String totalScore;//班级总分
    private String totalAverage;//班级平均分

    private List<CourseScoreDetail> detail;
    /**
     * The three isSend flags sit beside the data they govern; this class only stores them and does
     * not hide ranks or averages because of them.
     */
    private Integer isSendAverageScore;   //是否发送班级平均分
    private Integer isSendRank;   //是否发送班级排名
    private Integer isSendGradleRank;   //是否发送年级排名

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
        // String fields are wrapped in single quotes, so an unset name prints as 'null'; detail is
        // printed last although it is declared earlier.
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
                "}";
    }
}
