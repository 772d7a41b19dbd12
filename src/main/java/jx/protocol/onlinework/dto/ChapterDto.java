/*
 * Serializable chapter with an id, a chapterName and its UnitDto list; QuesConditionDto holds the
 * same UnitDto type.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;
import java.util.List;

public class ChapterDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Null unless it is set or present in the JSON; no empty list is created.
     */
    private List<UnitDto> units;
    private String chapterName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<UnitDto> getUnits() {
        return units;
    }

    public void setUnits(List<UnitDto> units) {
        this.units = units;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
