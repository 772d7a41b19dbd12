/*
 * Serializable bean for one student's entry: String sId and sName, an Integer accuracy, two Long
 * values, an isPost String and an array of file paths, all behind plain accessors.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class HomeWork_Students implements Serializable {

	private String sId;
	private String sName;
	private Integer accuracy;
	private Long crateTime;
	private String isPost;//是否同步？
	/**
	 * Declared as Object[], so elements of any type can be stored and readers must cast them; the
	 * setter and getter share one array, so edits by either side are visible to both.
	 */
	private Object[] filePaths;//存储路径数组
	private Long remark;
	
	public Long getRemark() {
		return remark;
	}

	public void setRemark(Long remark) {
		this.remark = remark;
	}

	public Integer getAccuracy() {
	
		return accuracy;
	}

	public void setAccuracy(Integer accuracy) {
	
		this.accuracy = accuracy;
	}

	public Long getCrateTime() {
	
		return crateTime;
	}

	public void setCrateTime(Long crateTime) {
	
		this.crateTime = crateTime;
	}

	public String getIsPost() {
	
		return isPost;
	}

	public void setIsPost(String isPost) {
	
		this.isPost = isPost;
	}

	/**
	 * The accessors keep the lowercase s (getsId, getsName), so bean-style introspection names
	 * these properties sId and sName.
	 */
	public String getsId() {
	
		return sId;
	}

	public void setsId(String sId) {
	
		this.sId = sId;
	}

	public String getsName() {
	
		return sName;
	}

	public void setsName(String sName) {
	
		this.sName = sName;
	}


	public Object[] getFilePaths() {
	
		return filePaths;
	}

	public void setFilePaths(Object[] filePaths) {
	
		this.filePaths = filePaths;
	}
	
}
