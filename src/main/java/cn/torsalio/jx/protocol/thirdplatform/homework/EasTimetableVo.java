/*
 * Serializable bean with five timetable values: code, content and name as String, and level and
 * titaId as Integer, each exposed by a plain getter and setter.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class EasTimetableVo implements Serializable{
	private String timetableCode;
	private String timetableContent;
	/**
	 * Integer rather than int, so a level that was never set reads back as null, not 0.
	 */
	private Integer timetableLevel;
	private String timetableName;
	private Integer titaId;
	public String getTimetableCode() {
		return timetableCode;
	}
	public void setTimetableCode(String timetableCode) {
		this.timetableCode = timetableCode;
	}
	public String getTimetableContent() {
		return timetableContent;
	}
	public void setTimetableContent(String timetableContent) {
		this.timetableContent = timetableContent;
	}
	public Integer getTimetableLevel() {
		return timetableLevel;
	}
	public void setTimetableLevel(Integer timetableLevel) {
		this.timetableLevel = timetableLevel;
	}
	public String getTimetableName() {
		return timetableName;
	}
	public void setTimetableName(String timetableName) {
		this.timetableName = timetableName;
	}
	public Integer getTitaId() {
		return titaId;
	}
	public void setTitaId(Integer titaId) {
		this.titaId = titaId;
	}
	
}
