/*
 * Describes one homework as the list call in HomeworkApi returns it inside ResponseT. It records
 * who created it and when, and holds its class and teaching material as nested EasClass and
 * EasTimetableVo objects. It also carries its text, the counts of questions and of answered
 * questions, and its publish and submission states.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 作业
 */
public class EasHomework implements Serializable{
	
	/**
	 * Boxed Long, so a missing creation time reads as null rather than 0.
	 */
	private Long creatDate;//创建时间戳
	private String creator;
	private String creatorName;//老师姓名（创建者名字）
	/**
	 * Nested objects are stored by reference, so changing the EasClass or EasTimetableVo passed in
	 * also changes what this homework returns.
	 */
	private EasClass easClass;//班级
	private EasTimetableVo easTimetable;//教材
	private String howoDesc;//作业说明
	private Integer howoId;//作业id
	private String howoName;//作业名称
	private String howoRemark;//作业描述
	private Integer isDiy;//1: 个⼈，0：系统
	/**
	 * qiestionCountNumber and questionIsUpdateNumber are separate counts, and nothing here keeps
	 * the second at or below the first, so a caller showing, say, 3 answered of 10 computes and
	 * checks that ratio itself.
	 */
	private Integer qiestionCountNumber;//作业中题目数量
	private Integer questionIsUpdateNumber;//作业中作答过的题目数量
	private Integer status;//0:未发布 1:已发布
	/**
	 * Unlike status, which is an Integer, the submission state is a String, so it is compared with
	 * equals.
	 */
	private String isPost;//''：没提交，1：提交，2，重做
	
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
