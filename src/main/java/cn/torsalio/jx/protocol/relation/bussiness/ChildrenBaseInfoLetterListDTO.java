/*
 * Groups children under one first letter, holding the letter string and the list of children filed
 * under it.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;
import java.util.List;

public class ChildrenBaseInfoLetterListDTO implements Serializable{
	
	private static final long serialVersionUID = -8946044829111705823L;

	private String firstLeter; //首字母
	
	private List<ChildrenBaseInfoDTO> firstChildrenList;

	public String getFirstLeter() {
		return firstLeter;
	}

	public void setFirstLeter(String firstLeter) {
		this.firstLeter = firstLeter;
	}

	public List<ChildrenBaseInfoDTO> getFirstChildrenList() {
		return firstChildrenList;
	}

	public void setFirstChildrenList(List<ChildrenBaseInfoDTO> firstChildrenList) {
		this.firstChildrenList = firstChildrenList;
	}

	/**
	 * Builds its text from the list's own toString, so printing a large group prints every child
	 * entry.
	 */
	@Override
	public String toString() {
		return "ChildrenBaseInfoLetterListDTO [firstLeter=" + firstLeter
				+ ", firstChildrenList=" + firstChildrenList + "]";
	}

	
	
}
