/*
 * Bundles one class's data as a Serializable bean whose fields are only stored and returned: its
 * base info, its teachers, and its students grouped by first letter through
 * ChildrenBaseInfoLetterListDTO.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;
import java.util.List;

public class ClassInfoDTO implements Serializable{
	
	private static final long serialVersionUID = -8946044829111705823L;

	private ClassBaseInfoDTO classBaseInfoDTO; //班级基本信息
	
	private List<TeacherBaseInfoDTO> teacherList; //老师信息列表
	
	private List<ChildrenBaseInfoLetterListDTO> childrenList; //学生信息列表

	public ClassBaseInfoDTO getClassBaseInfoDTO() {
		return classBaseInfoDTO;
	}

	public void setClassBaseInfoDTO(ClassBaseInfoDTO classBaseInfoDTO) {
		this.classBaseInfoDTO = classBaseInfoDTO;
	}

	public List<TeacherBaseInfoDTO> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherBaseInfoDTO> teacherList) {
		this.teacherList = teacherList;
	}

	public List<ChildrenBaseInfoLetterListDTO> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(
			List<ChildrenBaseInfoLetterListDTO> childrenList) {
		this.childrenList = childrenList;
	}

	/**
	 * Labels its output StudentAndGroupInfoDTO rather than this class's name, and prints all three
	 * members in full, including every nested child list.
	 */
	@Override
	public String toString() {
		return "StudentAndGroupInfoDTO [classBaseInfoDTO=" + classBaseInfoDTO
				+ ", teacherList=" + teacherList + ", childrenList="
				+ childrenList + "]";
	}

	
}
