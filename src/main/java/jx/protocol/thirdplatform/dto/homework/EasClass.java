/*
 * A short form of a class with only id, code and name, nested inside EasHomework.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 班级
 */
public class EasClass implements Serializable{
	/**
	 * Reached through getClasId and setClasId, so bean tools see the property as clasId.
	 */
	private Integer classId;
	private String classCode;
	private String className;
	public Integer getClasId() {
		return classId;
	}
	public void setClasId(Integer classId) {
		this.classId = classId;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	
}
