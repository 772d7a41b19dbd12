/*
 * Wraps a list of ScoreReportDto, the payload type that ScoreApi delivers for the score report
 * list.
 */
package jx.protocol.backned.dto.protocol.score;

import java.util.List;

/**
 * 成绩报告列表信息
 */
public class ScoreReportListDto {

    private List<ScoreReportDto> scoreReportList;

    public List<ScoreReportDto> getScoreReportList() {
        return scoreReportList;
    }

    public void setScoreReportList(List<ScoreReportDto> scoreReportList) {
        this.scoreReportList = scoreReportList;
    }

    @Override
    public String toString() {
        // The label reads ScoreReportListDTO; each report prints through its own toString.
        return "ScoreReportListDTO [scoreReportList=" + scoreReportList + "]";
    }
}
