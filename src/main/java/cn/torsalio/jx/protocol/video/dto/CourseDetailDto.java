package cn.torsalio.jx.protocol.video.dto;

import cn.torsalio.common.restful.apigen.annotation.ApiPropDesc;

import java.io.Serializable;
import java.util.List;
import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.SectionDto;

/**
 * Shared result of getCourseDetail and findSectionListByCourseId. selectId is a nullable Long and
 * stays null when not supplied.
 */
public class CourseDetailDto implements Serializable {
	@ApiPropDesc("课程基本信息")
	private CourseDto course;
	@ApiPropDesc("课时信息")
	private List<SectionDto> sections;
	@ApiPropDesc("选中ID")
	private Long selectId;

	/**
	 * @return the course
	 */
	public CourseDto getCourse() {
		return course;
	}

	/**
	 * @param course
	 *            the course to set
	 */
	public void setCourse(CourseDto course) {
		this.course = course;
	}

	/**
	 * @return the sections
	 */
	public List<SectionDto> getSections() {
		return sections;
	}

	/**
	 * @param sections
	 *            the sections to set
	 */
	public void setSections(List<SectionDto> sections) {
		this.sections = sections;
	}

	/**
	 * @return the selectId
	 */
	public Long getSelectId() {
		return selectId;
	}

	/**
	 * @param selectId
	 *            the selectId to set
	 */
	public void setSelectId(Long selectId) {
		this.selectId = selectId;
	}

	@Override
	public String toString() {
		// Prints the whole sections list, so the output grows with the number of sections.
		return "CourseDetailDto{" +
				"course=" + course +
				", sections=" + sections +
				", selectId=" + selectId +
				'}';
	}
}
