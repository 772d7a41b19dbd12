/*
 * Describes one subject's result within a score report: its name, score text, class and grade
 * ranks, and average, with a toString for logs.
 */
package jx.protocol.backned.dto.protocol.score;

/**
 * 科目成绩信息
 */
public class CourseScoreDetail {

    private String courseName;
    /**
     * Score and average stay strings, so any numeric formatting comes from the sender.
     */
    private String score;
    /**
     * Ranks are boxed Integer, so null (not supplied) stays distinct from any number.
     */
    private Integer rank;
    private String averageScore;
    private Integer gradeRank;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getGradeRank() {
        return gradeRank;
    }

    public void setGradeRank(Integer gradeRank) {
        this.gradeRank = gradeRank;
    }

    @Override
    public String toString() {
        // averageScore prints unquoted, unlike courseName and score.
        return "CourseScoreDetail{" +
                "courseName='" + courseName + '\'' +
                ", score='" + score + '\'' +
                ", rank=" + rank +
                ", averageScore=" + averageScore +
                ", gradeRank=" + gradeRank +
                '}';
    }
}
