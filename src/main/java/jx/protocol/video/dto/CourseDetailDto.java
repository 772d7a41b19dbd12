/*
 * Response body for findSectionListByCourseId and getCourseDetail, combining one course summary
 * with that course's section list and a selected id.
 */
package jx.protocol.video.dto;

import cn.torsalio.common.restful.apigen.annotation.ApiPropDesc;

import java.io.Serializable;
import java.util.List;

/**
 * 课程课时列数据
 */
public class CourseDetailDto implements Serializable{

    @ApiPropDesc("课程基本信息")
    private CourseDto course;

    @ApiPropDesc("课时信息")
    private List<SectionDto> sections;

    /**
     * Stored as sent; nothing here checks it against the sections list, so it may be null or match
     * no entry.
     */
    @ApiPropDesc("选中ID")
    private Long selectId;

    public CourseDto getCourse() {
        return course;
    }

    public void setCourse(CourseDto course) {
        this.course = course;
    }

    public List<SectionDto> getSections() {
        return sections;
    }

    public void setSections(List<SectionDto> sections) {
        this.sections = sections;
    }

    public Long getSelectId() {
        return selectId;
    }

    public void setSelectId(Long selectId) {
        this.selectId = selectId;
    }

    @Override
    public String toString() {
        return "CourseDetailDto{" +
                "course=" + course +
                ", sections=" + sections +
                ", selectId=" + selectId +
                '}';
    }
}
