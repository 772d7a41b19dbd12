/*
 * Holds one homework as a mutable, serializable bean: its descriptive text, its question list, the
 * students it was set for, two string maps and a set of statistics. Each getter returns the field
 * itself and each setter stores the argument as given. There are no checks, copies or derived
 * values, so fields stay null until set, and lists or maps are shared with whoever passed them in.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import jx.protocol.thirdplatform.dto.homework.HomeWorkStudentsDto;
import jx.protocol.thirdplatform.dto.homework.HomeWork_QuestionVOs;

public class LoadHomworkDTO implements Serializable {
	
	private String creator;
	private String hId;
	/**
	 * Stored by reference, so later changes the caller makes to the map show up here, and
	 * getHomeFile_diy_Map hands out that same map.
	 */
	private Map<String, String> homeFile_diy_Map;
	/**
	 * May be null or empty and nothing here guards against either, so callers that iterate it must
	 * check first.
	 */
	private List<HomeWork_QuestionVOs>  homeWork_QuestionVOs;
	private String howoDesc;
	private String howoName;
	private String howoRemark;
	private String isDiy;
	/**
	 * Another string-to-string map, kept by reference like homeFile_diy_Map.
	 */
	private Map<String, String> timbleMap;
	private String uuId;
	/**
	 * Counts and averages are kept as text, and nothing here parses them or works one out from
	 * another. For example, averageCorrectRate is not computed from submissionNum and totalNum in
	 * this class.
	 */
	private String totalNum;
	private String submissionNum;
	private String averageCorrectRate;
	private String averageTime;
	/**布置时间*/
	private Long releaseDate;
	/*知识点*/
	private String knowledgePoint;

	/**作业学生列表*/
	private List<HomeWorkStudentsDto> homeWorkStudents;

	public String getCreator() {
		return this.creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String gethId() {
		return this.hId;
	}

	public void sethId(String hId) {
		this.hId = hId;
	}

	public Map<String, String> getHomeFile_diy_Map() {
		return this.homeFile_diy_Map;
	}

	public void setHomeFile_diy_Map(Map<String, String> homeFile_diy_Map) {
		this.homeFile_diy_Map = homeFile_diy_Map;
	}

	public List<HomeWork_QuestionVOs> getHomeWork_QuestionVOs() {
		return homeWork_QuestionVOs;
	}

	public void setHomeWork_QuestionVOs(
			List<HomeWork_QuestionVOs> homeWork_QuestionVOs) {
		this.homeWork_QuestionVOs = homeWork_QuestionVOs;
	}

	public String getHowoDesc() {
		return this.howoDesc;
	}

	public void setHowoDesc(String howoDesc) {
		this.howoDesc = howoDesc;
	}

	public String getHowoName() {
		return this.howoName;
	}

	public void setHowoName(String howoName) {
		this.howoName = howoName;
	}

	public String getHowoRemark() {
		return this.howoRemark;
	}

	public void setHowoRemark(String howoRemark) {
		this.howoRemark = howoRemark;
	}

	public String getIsDiy() {
		return this.isDiy;
	}

	public void setIsDiy(String isDiy) {
		this.isDiy = isDiy;
	}

	public Map<String, String> getTimbleMap() {
		return this.timbleMap;
	}

	public void setTimbleMap(Map<String, String> timbleMap) {
		this.timbleMap = timbleMap;
	}

	public String getUuId() {
		return this.uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getSubmissionNum() {
		return submissionNum;
	}

	public void setSubmissionNum(String submissionNum) {
		this.submissionNum = submissionNum;
	}

	public String getAverageCorrectRate() {
		return averageCorrectRate;
	}

	public void setAverageCorrectRate(String averageCorrectRate) {
		this.averageCorrectRate = averageCorrectRate;
	}

	public String getAverageTime() {
		return averageTime;
	}

	public void setAverageTime(String averageTime) {
		this.averageTime = averageTime;
	}

	public Long getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getKnowledgePoint() {
		return knowledgePoint;
	}

	public void setKnowledgePoint(String knowledgePoint) {
		this.knowledgePoint = knowledgePoint;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object's student list.
	 */
	public List<HomeWorkStudentsDto> getHomeWorkStudents() {
		return homeWorkStudents;
	}

	public void setHomeWorkStudents(List<HomeWorkStudentsDto> homeWorkStudents) {
		this.homeWorkStudents = homeWorkStudents;
	}
}
