/*
 * Pairs a class's base info with a list of ChildrenBaseInfoDTO entries held under the name
 * parentList, all through plain accessors; unlike ClassInfoCustomDto it is not Serializable.
 */
package cn.torsalio.jiaxiao.api.model;

import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;

/**
 * 班级信息
 */
public class ClassInfos {
	private ClassBaseInfoDTO classBaseInfoDTO;
	private List<ChildrenBaseInfoDTO> parentList;

	public ClassBaseInfoDTO getClassBaseInfoDTO() {
		return classBaseInfoDTO;
	}

	public void setClassBaseInfoDTO(ClassBaseInfoDTO classBaseInfoDTO) {
		this.classBaseInfoDTO = classBaseInfoDTO;
	}

	public List<ChildrenBaseInfoDTO> getParentList() {
		return parentList;
	}

	public void setParentList(List<ChildrenBaseInfoDTO> parentList) {
		this.parentList = parentList;
	}
	
}
