/*
 * Serializable unit with a unitName and an Integer num, held in the units lists of ChapterDto and
 * QuesConditionDto.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;

public class UnitDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String unitName;
    private Integer num;

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
