/*
 * Groups video classifications into normal entries, each a ClassfyTagsDto, and special entries,
 * each a ClassifyDto. Unlike the neighbouring DTOs it does not implement Serializable, and both
 * lists start null.
 */
package cn.torsalio.jx.protocol.video.dto;

import java.util.List;
import jx.protocol.video.dto.ClassifyDto;

public class AllVideoTypeDto {
    private List<ClassfyTagsDto> normal;
    private List<ClassifyDto>    special;

    public List<ClassfyTagsDto> getNormal() {
        return normal;
    }

    public void setNormal(List<ClassfyTagsDto> normal) {
        this.normal = normal;
    }

    public List<ClassifyDto> getSpecial() {
        return special;
    }

    public void setSpecial(List<ClassifyDto> special) {
        this.special = special;
    }
}
