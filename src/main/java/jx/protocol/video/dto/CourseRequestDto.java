/*
 * Request body shared by eight VideoApi calls: queryCourseByName, getHotWords,
 * getPlayHistoryCourse, getTacks, findCourseByNewCondition, getCourseList, getCourseDetail and
 * getHistotyCourse. Every field is a boxed value that starts null, so a caller sets only the
 * fields an endpoint needs and the rest stay null.
 */
package jx.protocol.video.dto;

import cn.torsalio.common.restful.apigen.annotation.ApiPropDesc;

import java.io.Serializable;

public class CourseRequestDto implements Serializable{
    @ApiPropDesc("课程Id")
    private Long courseId;

    @ApiPropDesc("分类Id")
    private Long classfyId;

    @ApiPropDesc("课程名称")
    private String courseName;

    /**
     * page and size go out exactly as set. Whether page 1 or page 0 is the first page is decided
     * by the server, not here.
     */
    @ApiPropDesc("页数")
    private Integer page;

    @ApiPropDesc("大小")
    private Integer size;

    /**
     * orderType and payType are plain Integer codes with no validation in this class.
     */
    @ApiPropDesc("排序类型")
    private Integer orderType;

    @ApiPropDesc("费用类型")
    private Integer payType;

    /**
     * tagId, classfyId and from match the field names on CommonClassfyTagDto, so values from a
     * getAllVideoType entry can be copied across one to one.
     */
    @ApiPropDesc("标签ID")
    private Long tagId;

    @ApiPropDesc("来源")
    private Integer from;

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Long getClassfyId() {
        return classfyId;
    }

    public void setClassfyId(Long classfyId) {
        this.classfyId = classfyId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    /**
     * Unlike CourseDto, this prints all nine fields, quoting only courseName.
     */
    @Override
    public String toString() {
        return "CourseRequestDto{" +
                "courseId=" + courseId +
                ", classfyId=" + classfyId +
                ", courseName='" + courseName + '\'' +
                ", page=" + page +
                ", size=" + size +
                ", orderType=" + orderType +
                ", payType=" + payType +
                ", tagId=" + tagId +
                ", from=" + from +
                '}';
    }
}
