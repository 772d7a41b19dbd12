/*
 * Page of course search results for queryCourseByName and searchCourses, holding an older
 * CourseDto list, a SearchCourseDto list and a count.
 */
package jx.protocol.video.dto;

import cn.torsalio.common.restful.apigen.annotation.ApiPropDesc;

import java.io.Serializable;
import java.util.List;

public class CoursePage implements Serializable{
	@ApiPropDesc("老版课程信息")
	private List<CourseDto> coursees;

	@ApiPropDesc("课程信息")
	private List<SearchCourseDto> list;

	/**
	 * Stored separately and not derived from either list's size, so it can differ from both.
	 */
	@ApiPropDesc("总数")
	private Integer count;

	public List<CourseDto> getCoursees() {
		return coursees;
	}

	public void setCoursees(List<CourseDto> coursees) {
		this.coursees = coursees;
	}

	public List<SearchCourseDto> getList() {
		return list;
	}

	public void setList(List<SearchCourseDto> list) {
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
		return "CoursePage [coursees=" + coursees + ", list=" + list
				+ ", count=" + count + "]";
	}
}
