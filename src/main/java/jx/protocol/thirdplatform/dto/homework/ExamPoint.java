/*
 * Holds one knowledge point, an id and a name, as listed in ExamChapterAndExamPoint or paged in by
 * the more-points call.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 知识点信息
 */
public class ExamPoint implements Serializable{
	private Integer pId;//知识点id
	private String pName;//知识点名称
	public Integer getpId() {
		return pId;
	}
	public void setpId(Integer pId) {
		this.pId = pId;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	
}
