/*
 * Serializable bean holding fifteen values for a class record: ids, counts and flags as Integer,
 * and names, code and remark as String, each read and written only through its own getter and
 * setter, with no checks or defaults. No serialVersionUID is declared, so the serialization
 * runtime derives one from the class's structure, and adding, removing or retyping a field makes
 * earlier serialized forms unreadable.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class ClassVO implements Serializable{
	/**
	 * Integer rather than int, so an instance fresh from the implicit no-arg constructor holds
	 * null here, and a caller that unboxes it to int gets a NullPointerException.
	 */
	private Integer clasId;
	private Integer classCapacity;
	private String classCode;
	private Integer classFlag;
	private String className;
	private String classRemark;
	private Integer classSort;
	private Integer classType;
	private Integer duty;
	/**
	 * Nothing in this class ties gradId to gradeName or grbaId to gradebatchName; each setter
	 * changes one field only, so a caller that changes one must update the other itself.
	 */
	private Integer gradId;
	private String gradeName;
	private String gradebatchName;
	private Integer grbaId;
	/**
	 * Held as an Integer, whereas EasTimetableVo keeps its timetableCode as a String, so copying
	 * between the two needs an explicit conversion with a null and non-numeric check.
	 */
	private Integer timetableCode;
	private String timetableName;
	public Integer getClasId() {
		return clasId;
	}
	public void setClasId(Integer clasId) {
		this.clasId = clasId;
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
		return gradId;
	}
	public void setGradId(Integer gradId) {
		this.gradId = gradId;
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
