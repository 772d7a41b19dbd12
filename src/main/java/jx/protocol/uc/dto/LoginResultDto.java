/*
 * Holds the login result parsed from fetchToken: a user type, the isMulti flag and a value, all
 * kept as strings and serializable with Java serialization.
 */
package jx.protocol.uc.dto;

import java.io.Serializable;

public class LoginResultDto implements Serializable{
	/**
	 * Fixed here so Java serialization does not derive an id from the class shape, and changing it
	 * makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -5561435660453048753L;
	private String userType;
	private String isMulti;
	private String value;

	public LoginResultDto() {
	}

	// loginCode is accepted but not stored
	public LoginResultDto(String loginCode,String userType, String isMulti, String value) {
		this.userType = userType;
		this.isMulti = isMulti;
		this.value = value;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIsMulti() {
		return isMulti;
	}

	public void setIsMulti(String isMulti) {
		this.isMulti = isMulti;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "LoginResultDto [ userType=" + userType + ", isMulti=" + isMulti + ", value="
				+ value + "]";
	}
}
