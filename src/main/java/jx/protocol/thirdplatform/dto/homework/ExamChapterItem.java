/*
 * Describes one unit inside an ExamChapter, with a description, a boxed Integer id and a name, any
 * of which may be null.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 单元信息
 */
public class ExamChapterItem implements Serializable{
	private String unDesc;//单元描述
	/**
	 * Boxed Integer, so ids are compared with equals.
	 */
	private Integer unId;//单元id
	private String unName;//单元名称
	
	public String getUnDesc() {
		return unDesc;
	}
	public void setUnDesc(String unDesc) {
		this.unDesc = unDesc;
	}
	public Integer getUnId() {
		return unId;
	}
	public void setUnId(Integer unId) {
		this.unId = unId;
	}
	public String getUnName() {
		return unName;
	}
	public void setUnName(String unName) {
		this.unName = unName;
	}
	
}
