/*
 * Wraps a list of ClassBaseInfoDTO in one Serializable object, storing and returning the same list
 * reference.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;
import java.util.List;

public class ClassBaseInfoListDTO implements Serializable{

	private static final long serialVersionUID = -1766081146028461549L;
	/**
	 * 班级基本信息列表
	 */
	private List<ClassBaseInfoDTO> classBaseInfoDTOList;

	public List<ClassBaseInfoDTO> getClassBaseInfoDTOList() {
		return classBaseInfoDTOList;
	}

	public void setClassBaseInfoDTOList(
			List<ClassBaseInfoDTO> classBaseInfoDTOList) {
		this.classBaseInfoDTOList = classBaseInfoDTOList;
	}

	/**
	 * Labels its output ClassBaseInfoDTOList rather than the class name, and prints each list
	 * element.
	 */
	@Override
	public String toString() {
		return "ClassBaseInfoDTOList [classBaseInfoDTOList="
				+ classBaseInfoDTOList + "]";
	}
	
	
}
