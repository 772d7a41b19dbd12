/*
 * Carries the sign-in details that HomeworkApi posts, wrapped in RequestT, to the homework login
 * call: account id, login number, user and source types and password, all as Strings.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 
 * @Description 当前用户信息
 */
public class CurrentUserDto implements Serializable {
	private String userType;
	private String accountId;
	private String loginNumber;
	private String sourceType;
	/**
	 * The password is held as a plain String and returned unchanged by getPassWord, and because
	 * the field is not transient it is part of any Java-serialized copy.
	 */
	private String passWord;
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getLoginNumber() {
		return loginNumber;
	}
	public void setLoginNumber(String loginNumber) {
		this.loginNumber = loginNumber;
	}
	public String getSourceType() {
		return sourceType;
	}
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	
}
