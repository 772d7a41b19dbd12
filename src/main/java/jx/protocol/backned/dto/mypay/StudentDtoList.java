/*
 * Serializable wrapper around a list of StudentDto, with bean accessors and a toString that prints
 * the list.
 */
package jx.protocol.backned.dto.mypay;

import java.io.Serializable;
import java.util.List;

public class StudentDtoList implements Serializable {
	
	private static final long serialVersionUID = 8761701746195887845L;
	
	/**
	 * Held by reference as passed in and null after the no-arg constructor, so callers must check
	 * for null before iterating.
	 */
	private List<StudentDto> students;
	
	public StudentDtoList() {
		
	}
	
	public StudentDtoList(List<StudentDto> students) {
		this.students = students;
	}

	public List<StudentDto> getStudents() {
		return students;
	}

	public void setStudents(List<StudentDto> students) {
		this.students = students;
	}

	@Override
	public String toString() {
		return "StudentDtoList [students=" + students + "]";
	}
	
}
