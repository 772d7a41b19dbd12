/*
 * Describes one course as it appears in course lists, collections, detail and search replies:
 * identity, texts, teacher details, counts, prices and several integer status codes. Most fields
 * carry an ApiPropDesc label. The class has only accessors and no logic. Most fields are boxed and
 * start null. collected is a primitive that starts false, and playTimes starts at 0L. All fields
 * except classfyName are protected, so subclasses and same-package code can read them directly.
 */
package jx.protocol.video.dto;

import cn.torsalio.common.restful.apigen.annotation.ApiPropDesc;

import java.io.Serializable;

public class CourseDto implements Serializable{

	@ApiPropDesc("courseId")
	protected Long courseId;

	@ApiPropDesc("课程名称")
	protected String courseName;

	@ApiPropDesc("课程图片")
	protected String coursePic;

	@ApiPropDesc("课程简介")
	protected String courseIntro;

	@ApiPropDesc("教师学校")
	protected String teacherSchool;

	@ApiPropDesc("视频数量")
	protected Integer sectionNum;

	/**
	 * The only field without an ApiPropDesc label; its Long value is stored as given, with no unit
	 * fixed here.
	 */
	protected Long activeTime;

	@ApiPropDesc("更新状态")
	protected String updateStatus;

	/**
	 * Float holds an approximation, for example 19.9f is stored as about 19.8999996. Compare or
	 * display price, monthPrice and yearPrice with rounding rather than exact equality.
	 */
	@ApiPropDesc("价格")
	protected Float price;

	/**
	 * payStatus, owerType, playStatus and status are plain Integer codes with no range check in
	 * this class.
	 */
	@ApiPropDesc("付费状态")
	protected Integer payStatus;

	@ApiPropDesc("收藏量")
	protected Integer collectionCount;

	/**
	 * A primitive boolean, so it defaults to false, and an unset value cannot be told apart from
	 * an explicit false.
	 */
	@ApiPropDesc("收藏状态")
	protected boolean collected;

	@ApiPropDesc("教师名称")
	protected String teacherName;

	@ApiPropDesc("老师头像")
	protected String teacherIcon;

	@ApiPropDesc("老师简介")
	protected String teacherIntro;

	@ApiPropDesc("课程来源")
	protected Integer owerType;

	@ApiPropDesc("播放状态")
	protected Integer playStatus;

	@ApiPropDesc("课程状态")
	protected Integer status;

	/**
	 * Starts at 0L so getPlayTimes returns 0 instead of null until something sets it, including to
	 * null.
	 */
	@ApiPropDesc("播放次数")
	protected Long playTimes = 0L;
	/**
	 * Private, unlike the other fields, so subclasses must go through getClassfyName and
	 * setClassfyName.
	 */
	@ApiPropDesc("分类名称")
	private String classfyName;

	@ApiPropDesc("包月价格")
	protected Float monthPrice;

	@ApiPropDesc("包年价格")
	protected Float yearPrice;

	public  Long getActiveTime() {
		return activeTime;
	}

	public  void setActiveTime(Long activeTime) {
		this.activeTime = activeTime;
	}

	public Float getMonthPrice() {
		return monthPrice;
	}

	public void setMonthPrice(Float monthPrice) {
		this.monthPrice = monthPrice;
	}

	public Float getYearPrice() {
		return yearPrice;
	}

	public void setYearPrice(Float yearPrice) {
		this.yearPrice = yearPrice;
	}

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

	public String getClassfyName() {
		return classfyName;
	}

	public void setClassfyName(String classfyName) {
		this.classfyName = classfyName;
	}

	public String getCoursePic() {
		return coursePic;
	}

	public void setCoursePic(String coursePic) {
		this.coursePic = coursePic;
	}

	public String getCourseIntro() {
		return courseIntro;
	}

	public void setCourseIntro(String courseIntro) {
		this.courseIntro = courseIntro;
	}

	public Long getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(Long playTimes) {
		this.playTimes = playTimes;
	}

	public Integer getSectionNum() {
		return sectionNum;
	}

	public void setSectionNum(Integer sectionNum) {
		this.sectionNum = sectionNum;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherSchool() {
		return teacherSchool;
	}

	public void setTeacherSchool(String teacherSchool) {
		this.teacherSchool = teacherSchool;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	public Integer getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(Integer collectionCount) {
		this.collectionCount = collectionCount;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public Integer getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

	public String getTeacherIntro() {
		return teacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}

	public String getTeacherIcon() {
		return teacherIcon;
	}

	public void setTeacherIcon(String teacherIcon) {
		this.teacherIcon = teacherIcon;
	}

	public Integer getOwerType() {
		return owerType;
	}

	public void setOwerType(Integer owerType) {
		this.owerType = owerType;
	}

	public Integer getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(Integer playStatus) {
		this.playStatus = playStatus;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Prints only part of the state: teacherSchool, sectionNum, activeTime, teacherName,
	 * teacherIntro, classfyName, monthPrice and yearPrice do not appear in the output.
	 */
	@Override
	public String toString() {
		return "CourseDto{" +
				"courseId=" + courseId +
				", courseName='" + courseName + '\'' +
				", coursePic='" + coursePic + '\'' +
				", courseIntro='" + courseIntro + '\'' +
				", playTimes=" + playTimes + '\'' +
				", updateStatus=" + updateStatus + '\'' +
				", collectionCount=" + collectionCount + '\'' +
				", price=" + price + '\'' +
				", payStatus=" + payStatus + '\'' +
				", collected=" + collected +
				", teacherIcon=" + teacherIcon +
				", owerType=" + owerType +
				", playStatus=" + playStatus +
				", status=" + status +
				'}';
	}
}
