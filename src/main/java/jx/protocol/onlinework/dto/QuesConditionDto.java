/*
 * Serializable condition pairing a chapterId and a num with a list of UnitDto, each of which
 * carries its own num.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;
import java.util.List;

public class QuesConditionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long chapterId;
    /**
     * Kept separate from the nums of the units; this class neither sums nor checks them.
     */
    private Integer num;
    private List<UnitDto> units;

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public List<UnitDto> getUnits() {
        return units;
    }

    public void setUnits(List<UnitDto> units) {
        this.units = units;
    }
}
