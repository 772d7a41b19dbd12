/*
 * Holds one version of a textbook, an id and a version title, listed under ExamTextbook.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

public class ExamTextbookSign implements Serializable{
	/**
	 * An Integer here, while the HomeworkApi calls take signid as a String.
	 */
	private Integer signid;
	private String tbversiontitle;
	
	public Integer getSignid() {
		return signid;
	}
	public void setSignid(Integer signid) {
		this.signid = signid;
	}
	public String getTbversiontitle() {
		return tbversiontitle;
	}
	public void setTbversiontitle(String tbversiontitle) {
		this.tbversiontitle = tbversiontitle;
	}

}
