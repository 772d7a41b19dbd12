/*
 * Serializable bean with right, wrong and remaining counts as Integers.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class ResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three counts are set independently and never summed or checked here. For example, 3
     * right and 2 wrong say nothing about remaindCount unless it is set too.
     */
    private Integer rightCount;
    private Integer remaindCount;
    private Integer wrongCount;

    public Integer getRightCount() {
        return rightCount;
    }

    public void setRightCount(Integer rightCount) {
        this.rightCount = rightCount;
    }

    public Integer getRemaindCount() {
        return remaindCount;
    }

    public void setRemaindCount(Integer remaindCount) {
        this.remaindCount = remaindCount;
    }

    public Integer getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(Integer wrongCount) {
        this.wrongCount = wrongCount;
    }
}
