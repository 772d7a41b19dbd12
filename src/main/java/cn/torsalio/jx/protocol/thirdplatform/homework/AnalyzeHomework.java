/*
 * Holds an accuracy figure, a list of QuestionResult entries and two Long values as a serializable
 * bean; every field is a boxed type or a reference, so null marks one that was never set.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;
import java.util.List;
import jx.protocol.thirdplatform.dto.homework.QuestionResult;

public class AnalyzeHomework implements Serializable{
	private Integer accuracy;
	private  List<QuestionResult> questionResult;
	private Long crateTime;
	private Long remark;//用不用到？
	
	public Integer getAccuracy() {
	
		return accuracy;
	}

	public void setAccuracy(Integer accuracy) {
	
		this.accuracy = accuracy;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show through
	 * this object.
	 */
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
