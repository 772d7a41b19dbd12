/*
 * Carries one source, name, classfyId and tagId entry from the nested lists of getAllVideoType.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

/**
 * Every field is a boxed type that starts null, so an unset from or id reads as null rather than
 * 0. The names from, classfyId and tagId also appear on CourseRequestDto.
 */
public class CommonClassfyTagDto implements Serializable {

    /**
     *  来源
     */
    private Integer from;

    /**
     * 名称
     */
    private String name;
    /**
     * 分类id
     */
    private Long classfyId;
    /**
     * 标签id
     */
    private Long tagId;

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getClassfyId() {
        return classfyId;
    }

    public void setClassfyId(Long classfyId) {
        this.classfyId = classfyId;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        // Only name is quoted in the output; the numeric fields print bare and show "null" when
        // unset.
        return "CommonClassfyTagDto{" +
                "from=" + from +
                ", name='" + name + '\'' +
                ", classfyId=" + classfyId +
                ", tagId=" + tagId +
                '}';
    }
}
