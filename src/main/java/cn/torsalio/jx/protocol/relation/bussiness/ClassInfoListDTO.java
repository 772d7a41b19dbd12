/*
 * Wraps a list of ClassInfoDTO. It can be built empty or with the list, which the second
 * constructor stores by reference.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;
import java.util.List;

public class ClassInfoListDTO implements Serializable{
	
	private static final long serialVersionUID = 8569494827049130974L;
	
	private List<ClassInfoDTO> classInfoDTOList;

	public ClassInfoListDTO() {
		super();
	}

	public ClassInfoListDTO(List<ClassInfoDTO> classInfoDTOList) {
		super();
		this.classInfoDTOList = classInfoDTOList;
	}

	public List<ClassInfoDTO> getClassInfoDTOList() {
		return classInfoDTOList;
	}

	public void setClassInfoDTOList(List<ClassInfoDTO> classInfoDTOList) {
		this.classInfoDTOList = classInfoDTOList;
	}

	/**
	 * Returns a fixed message instead of the list, so logging this object never prints its
	 * entries.
	 */
	@Override
	public String toString() {
		return "数据太多，不能一一展示";
	}
	
	
}
