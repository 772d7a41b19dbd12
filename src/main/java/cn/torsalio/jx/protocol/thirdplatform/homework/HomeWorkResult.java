/*
 * Serializable bean for one homework: eight String fields for status, identity and description, a
 * typed list of HomeWork_QuestionVOs, and two raw Maps for the other question and file listings.
 * Every accessor just reads or writes a field, so whoever builds the object decides which
 * collections are filled.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import jx.protocol.thirdplatform.dto.homework.HomeWork_QuestionVOs;

public class HomeWorkResult implements Serializable {

	/**
	 * Held as a String, so callers compare it against text such as "1" rather than a number.
	 */
	private String message;// 1表示已完成，0表示未完成
	private String isDiy; // 是否是自定义作业
	private String uuId;// 作业唯一Id，题目列表中
	private String howoDesc;// 作业说明
	private String howoRemark;// 分享作业用到
	/**
	 * The accessors are gethId and sethId, keeping the lowercase h, so bean-style introspection
	 * exposes the property as hId.
	 */
	private String hId;// 作业id，自定作业用
	private String creator;// 作者id
	private String howoName;// 作业名称

	private List<HomeWork_QuestionVOs> homeWork_QuestionVOs;// 正常题目列表
	/**
	 * The raw Map type leaves keys and values unchecked at compile time; readers must cast
	 * entries, and a wrong cast fails only at runtime with ClassCastException.
	 */
	@SuppressWarnings("rawtypes")
	private Map timbleMap;// 精准推送题目列表，含树目录
 
	@SuppressWarnings("rawtypes")
	private Map homeFile_diy_Map;// 自定义作业文件列表
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHowoName() {
		return howoName;
	}

	public void setHowoName(String howoName) {
		this.howoName = howoName;
	}

	public Map getTimbleMap() {
		return timbleMap;
	}

	public void setTimbleMap(Map timbleMap) {
		this.timbleMap = timbleMap;
	}

	public String getIsDiy() {
		return isDiy;
	}

	public void setIsDiy(String isDiy) {
		this.isDiy = isDiy;
	}

	public String getUuId() {
		return uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public String getHowoDesc() {
		return howoDesc;
	}

	public void setHowoDesc(String howoDesc) {
		this.howoDesc = howoDesc;
	}

	public String getHowoRemark() {
		return howoRemark;
	}

	public void setHowoRemark(String howoRemark) {
		this.howoRemark = howoRemark;
	}

	public List<HomeWork_QuestionVOs> getHomeWork_QuestionVOs() {

		return homeWork_QuestionVOs;
	}

	public void setHomeWork_QuestionVOs(List<HomeWork_QuestionVOs> homeWork_QuestionVOs) {

		this.homeWork_QuestionVOs = homeWork_QuestionVOs;
	}

	public Map getHomeFile_diy_Map() {

		return homeFile_diy_Map;
	}

	public void setHomeFile_diy_Map(Map homeFile_diy_Map) {

		this.homeFile_diy_Map = homeFile_diy_Map;
	}

	public String gethId() {
		return hId;
	}

	public void sethId(String hId) {
		this.hId = hId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

}
