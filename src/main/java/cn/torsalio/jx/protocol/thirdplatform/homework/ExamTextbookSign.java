/*
 * Serializable bean holding an Integer signid and a String tbversiontitle, the entries that
 * ExamTextbook collects in its examTextbookSignList.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class ExamTextbookSign implements Serializable{
	private Integer signid;//册id
	private String tbversiontitle;//册标题
	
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
