/*
 * Describes one class with its grade, grade section and teaching plan, using boxed fields so any
 * value may be missing. The accessors only read and write fields, though some are named
 * differently from the field they touch.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 班级
 */
public class ClassVO implements Serializable{
	
	/**
	 * Read and written through getClasId and setClasId, so bean-based mappers name this property
	 * clasId while field-based ones use classId.
	 */
	private Integer classId;//班级id
	private Integer classCapacity;//班级容量
	private String classCode;//班级编号
	/**
	 * Kept apart from classType below: the two are separate Integer fields with separate
	 * accessors, and nothing here keeps them consistent.
	 */
	private Integer classFlag;//0其他1教学班2行政班
	private String className;//班级名称
	private String classRemark;//班级备注
	private Integer classSort;//班级顺序
	private Integer classType;//班级类型0：行政班，1：教学班
	private Integer duty;//0:普通班 1:毕业班
	/**
	 * Reached through getGradId and setGradId, so bean-based tools see a property named gradId,
	 * not gradeId.
	 */
	private Integer gradeId;//年级id
	private String gradeName;//年级名称
	private String gradebatchName;//年级段名称
	private Integer grbaId;//所属年级段id
	/**
	 * An Integer here, while EasTimetableVo holds timetableCode as a String, so moving the value
	 * between the two needs a conversion.
	 */
	private Integer timetableCode;//教学计划编码
	private String timetableName;//所属教学计划
	
	public Integer getClasId() {
		return classId;
	}
	public void setClasId(Integer classId) {
		this.classId = classId;
	}
	public Integer getClassCapacity() {
		return classCapacity;
	}
	public void setClassCapacity(Integer classCapacity) {
		this.classCapacity = classCapacity;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public Integer getClassFlag() {
		return classFlag;
	}
	public void setClassFlag(Integer classFlag) {
		this.classFlag = classFlag;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassRemark() {
		return classRemark;
	}
	public void setClassRemark(String classRemark) {
		this.classRemark = classRemark;
	}
	public Integer getClassSort() {
		return classSort;
	}
	public void setClassSort(Integer classSort) {
		this.classSort = classSort;
	}
	public Integer getClassType() {
		return classType;
	}
	public void setClassType(Integer classType) {
		this.classType = classType;
	}
	public Integer getDuty() {
		return duty;
	}
	public void setDuty(Integer duty) {
		this.duty = duty;
	}
	public Integer getGradId() {
		return gradeId;
	}
	public void setGradId(Integer gradeId) {
		this.gradeId = gradeId;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getGradebatchName() {
		return gradebatchName;
	}
	public void setGradebatchName(String gradebatchName) {
		this.gradebatchName = gradebatchName;
	}
	public Integer getGrbaId() {
		return grbaId;
	}
	public void setGrbaId(Integer grbaId) {
		this.grbaId = grbaId;
	}
	public Integer getTimetableCode() {
		return timetableCode;
	}
	public void setTimetableCode(Integer timetableCode) {
		this.timetableCode = timetableCode;
	}
	public String getTimetableName() {
		return timetableName;
	}
	public void setTimetableName(String timetableName) {
		this.timetableName = timetableName;
	}
	
}
