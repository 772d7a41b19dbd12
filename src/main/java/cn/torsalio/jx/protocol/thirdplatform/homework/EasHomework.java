/*
 * Serializable bean for one homework entry: creator and description text, an EasClass and an
 * EasTimetableVo reference, and several Integer counters and flags, all behind plain accessors
 * with no validation.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;
import jx.protocol.thirdplatform.dto.homework.EasClass;

public class EasHomework implements Serializable{
	private Long creatDate;
	private String creator;
	private String creatorName;
	/**
	 * Both nested objects are stored by reference, so a caller that later changes the EasClass or
	 * EasTimetableVo it passed in also changes what the getters return.
	 */
	private EasClass easClass;
	private EasTimetableVo easTimetable;
	private String howoDesc;//作业描述
	private Integer howoId;//作业id
	private String howoName;//作业名
	private String howoRemark;//标记，分享作业才用到
	/**
	 * isDiy is an Integer here, but HomeWorkResult holds its isDiy as a String, so mapping between
	 * the two classes must convert the value in both directions.
	 */
	private Integer isDiy;
	private String isPost;//老师识别学生作业用
	private Integer qiestionCountNumber;
	private Integer questionIsUpdateNumber;
	/**
	 * Null until set; the class gives status no default value, so readers must handle the unset
	 * case before unboxing.
	 */
	private Integer status;
	
	public Long getCreatDate() {
		return creatDate;
	}
	public void setCreatDate(Long creatDate) {
		this.creatDate = creatDate;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public EasClass getEasClass() {
		return easClass;
	}
	public void setEasClass(EasClass easClass) {
		this.easClass = easClass;
	}
	public EasTimetableVo getEasTimetable() {
		return easTimetable;
	}
	public void setEasTimetable(EasTimetableVo easTimetable) {
		this.easTimetable = easTimetable;
	}
	public String getHowoDesc() {
		return howoDesc;
	}
	public void setHowoDesc(String howoDesc) {
		this.howoDesc = howoDesc;
	}
	public Integer getHowoId() {
		return howoId;
	}
	public void setHowoId(Integer howoId) {
		this.howoId = howoId;
	}
	public String getHowoName() {
		return howoName;
	}
	public void setHowoName(String howoName) {
		this.howoName = howoName;
	}
	public String getHowoRemark() {
		return howoRemark;
	}
	public void setHowoRemark(String howoRemark) {
		this.howoRemark = howoRemark;
	}
	public Integer getIsDiy() {
		return isDiy;
	}
	public void setIsDiy(Integer isDiy) {
		this.isDiy = isDiy;
	}
	public Integer getQiestionCountNumber() {
		return qiestionCountNumber;
	}
	public void setQiestionCountNumber(Integer qiestionCountNumber) {
		this.qiestionCountNumber = qiestionCountNumber;
	}
	public Integer getQuestionIsUpdateNumber() {
		return questionIsUpdateNumber;
	}
	public void setQuestionIsUpdateNumber(Integer questionIsUpdateNumber) {
		this.questionIsUpdateNumber = questionIsUpdateNumber;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getIsPost() {
		return isPost;
	}
	public void setIsPost(String isPost) {
		this.isPost = isPost;
	}
	
}
