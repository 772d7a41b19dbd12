/*
 * Describes a teaching-material entry attached to a homework through EasHomework, with a code,
 * content, level, name and titaId.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

public class EasTimetableVo implements Serializable {
	/**
	 * timetableCode is a String here but an Integer in ClassVO, so values passed between them need
	 * converting.
	 */
	private String timetableCode;
	private String timetableContent;
	/**
	 * timetableLevel and titaId are boxed Integers and read as null when not supplied.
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
	public Integer  getTimetableLevel() {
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
