/*
 * Holds one student's result for a homework: accuracy, time, submission state, id and name as
 * Strings, the submitted image paths as an Object array, and the teacher's remark.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 单个学生的作业详情
 */
public class HomeWorkStudentsDto implements Serializable{

	/**
	 * accuracy and crateTime are Strings here, while AnalyzeHomework keeps them as Integer and
	 * Long.
	 */
	private String accuracy;//正确率

	private String crateTime;// 该学生作业创建时间

	private String isPost;// 该学生是否提交作业 0：没有提交过；1：第一次提交；2：第二次有提交过（老师发起重做）

	private String sId;// 学生的userId

	private String sName;// 该学生姓名
	
	/**
	 * An untyped Object array, and the getter returns the stored array itself, so changes to it
	 * change this object.
	 */
	private Object[] filePaths;//学生提交作业的图片地址
	
	private String  remark;//这份作业老师的评语
	

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getCrateTime() {
		return crateTime;
	}

	public void setCrateTime(String crateTime) {
		this.crateTime = crateTime;
	}

	public String getIsPost() {
		return isPost;
	}

	public void setIsPost(String isPost) {
		this.isPost = isPost;
	}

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	
}
