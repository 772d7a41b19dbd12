/*
 * Groups a class-level accuracy, finish time and submission text with the list of
 * HomeWork_Students entries behind them.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.util.List;

/**
 * Unlike the other beans here, this class does not implement Serializable, so Java serialization
 * of an instance throws NotSerializableException even though its HomeWork_Students elements are
 * serializable.
 */
public class HomeWork_Teacher {
	// 班级正确率
	private Integer accuracy;
	// 班级作业完成时间
	private Long finishTime;
	// 提交情况
	private String submittedCase;

	/**
	 * The getter returns the stored list itself; accuracy and submittedCase are not derived from
	 * it, so callers must keep them consistent.
	 */
	private List<HomeWork_Students> homeWork_Students;
	public Integer getAccuracy() {
	
		return accuracy;
	}

	public void setAccuracy(Integer accuracy) {
	
		this.accuracy = accuracy;
	}

	public Long getFinishTime() {
	
		return finishTime;
	}

	public void setFinishTime(Long finishTime) {
	
		this.finishTime = finishTime;
	}

	public String getSubmittedCase() {
	
		return submittedCase;
	}

	public void setSubmittedCase(String submittedCase) {
	
		this.submittedCase = submittedCase;
	}

	public List<HomeWork_Students> getHomeWork_Students() {
	
		return homeWork_Students;
	}

	public void setHomeWork_Students(List<HomeWork_Students> homeWork_Students) {
	
		this.homeWork_Students = homeWork_Students;
	}


	
	
}
