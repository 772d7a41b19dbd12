/*
 * Holds the result of one graded homework: an accuracy figure, the list of per-question results
 * and two Long timing values, all boxed so any may be null.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;
import java.util.List;

/**
 * 作业详情题目列表数据
 */
public class AnalyzeHomework implements Serializable{
	
	private Integer accuracy;//正确率
	private List<QuestionResult> questionResult;//题目及答案和结果
	/**
	 * A Long here, while HomeWorkStudentsDto keeps its crateTime as a String.
	 */
	private Long crateTime;//作业提交时间
	private Long remark;//作答用时（毫秒）
	
	public Integer getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(Integer accuracy) {
		this.accuracy = accuracy;
	}
	public List<QuestionResult> getQuestionResult() {
		return questionResult;
	}
	public void setQuestionResult(List<QuestionResult> questionResult) {
		this.questionResult = questionResult;
	}
	public Long getCrateTime() {
		return crateTime;
	}
	public void setCrateTime(Long crateTime) {
		this.crateTime = crateTime;
	}
	public Long getRemark() {
		return remark;
	}
	public void setRemark(Long remark) {
		this.remark = remark;
	}
}
