/*
 * Page of course search results returned by getCourseByHotWord and queryCourseByKeyWords in
 * IVideoService, holding an older CourseDto list, a SerchCourseDto list and a total.
 */
package cn.torsalio.jx.protocol.video.dto;

import cn.torsalio.common.restful.apigen.annotation.ApiPropDesc;

import java.io.Serializable;
import java.util.List;
import jx.protocol.video.dto.CourseDto;

public class CoursePage implements Serializable {
	@ApiPropDesc("老版课程信息")
	private List<CourseDto> coursees;
	@ApiPropDesc("课程信息")
	private List<SerchCourseDto> list;
	/**
	 * Boxed Integer, so a response without a total leaves it null, and unboxing it into an int
	 * then throws NullPointerException.
	 */
	@ApiPropDesc("总数")
	private Integer count;


	public List<CourseDto> getCoursees() {
		return coursees;
	}

	public void setCoursees(List<CourseDto> coursees) {
		this.coursees = coursees;
	}

	public List<SerchCourseDto> getList() {
		return list;
	}

	public void setList(List<SerchCourseDto> list) {
		this.list = list;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "CoursePage [coursees=" + coursees + ", list=" + list + ", count=" + count + "]";
	}
}
