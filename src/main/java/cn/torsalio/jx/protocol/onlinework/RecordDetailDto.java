/*
 * Serializable bean summarising one answered record: percent text, right and total counts, end and
 * finish times as strings, and the list of AnwserDto answer details.
 */
package cn.torsalio.jx.protocol.onlinework;

import jx.protocol.onlinework.dto.AnwserDto;

import java.io.Serializable;
import java.util.List;

public class RecordDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * percent is stored separately from rightCount and totalCount, and nothing computes it. For
     * example, 3 right out of 4 does not become 75 unless the caller sets that text.
     */
    private String percent;
    private Integer rightCount;
    private Integer totalCount;
    /**
     * Both times are strings and are neither parsed nor compared here.
     */
    private String endTime;
    private String finishTime;
    private List<AnwserDto> answerDetail;

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public Integer getRightCount() {
        return rightCount;
    }

    public void setRightCount(Integer rightCount) {
        this.rightCount = rightCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public List<AnwserDto> getAnswerDetail() {
        return answerDetail;
    }

    public void setAnswerDetail(List<AnwserDto> answerDetail) {
        this.answerDetail = answerDetail;
    }
}
