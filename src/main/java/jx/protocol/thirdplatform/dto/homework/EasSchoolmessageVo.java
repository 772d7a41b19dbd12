/*
 * Holds a school's code and name as two Strings with plain getters and setters, serializable for
 * transport.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 
 * @Description 学校信息
 */
public class EasSchoolmessageVo implements Serializable {
	
	/**
	 * The code is text, so leading zeros are kept as given.
	 */
	private String schoolCode;//学校编号
	private String schoolName;//学校名称
	public String getSchoolCode() {
		return schoolCode;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
}
