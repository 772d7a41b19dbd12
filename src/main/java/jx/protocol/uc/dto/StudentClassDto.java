/*
 * Request body for updateStudentAndBJ, pairing one class id and an active code with the ids of the
 * students affected.
 */
package jx.protocol.uc.dto;

import java.util.List;

public class StudentClassDto {
	
	private int active;
	private String classId;
	
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show in this
	 * object.
	 */
	private List<Long> studentIdList;

	
	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public List<Long> getStudentIdList() {
		return studentIdList;
	}

	public void setStudentIdList(List<Long> studentIdList) {
		this.studentIdList = studentIdList;
	}
}
