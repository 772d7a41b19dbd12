/*
 * Wraps a list of ScoreReport objects as one payload; toString delegates to the list, which prints
 * each report through its own toString.
 */
package cn.torsalio.jx.protocol.score;

import java.util.List;

public class ScoreReportListDTO {
    private List<ScoreReport> scoreReportList;

    public List<ScoreReport> getScoreReportList() {
        return scoreReportList;
    }

    public void setScoreReportList(List<ScoreReport> scoreReportList) {
        this.scoreReportList = scoreReportList;
    }

    @Override
    public String toString() {
        return "ScoreReportListDTO [scoreReportList=" + scoreReportList + "]";
    }
}
