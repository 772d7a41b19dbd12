/*
 * Serializable bean describing one student by id, school name, student name and balance, with two
 * constructors, accessors and a toString.
 */
package jx.protocol.backned.dto.mypay;

import java.io.Serializable;

public class StudentDto implements Serializable {
	
	private static final long serialVersionUID = 2602619566107430857L;
	/**
	 * A boxed Long, so the id can be null; the balance below is a primitive and reads 0.0 when
	 * never set.
	 */
	private Long studentId;
	private String schoolName;
	private String studentName;
	/**
	 * A float keeps about seven significant digits in binary, so values like 0.1 are not stored
	 * exactly and large balances lose cents.
	 */
	private float balance;
	
	public StudentDto() {
		
	}
	
	public StudentDto(Long studentId, String schoolName, String studentName, float balance) {
		this.studentId = studentId;
		this.schoolName = schoolName;
		this.studentName = studentName;
		this.balance = balance;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	@Override
	public String toString() {
		return "StudentDto [studentId=" + studentId + ", schoolName=" + schoolName + ", studentName=" + studentName + ", balance=" + balance + "]";
	}
	
}
