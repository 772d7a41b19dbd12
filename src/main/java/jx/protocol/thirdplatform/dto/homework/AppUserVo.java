/*
 * Describes an app user and the class they belong to as plain serializable String fields, with
 * getters and setters that store and return values unchanged.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 
 * @Description 用户信息
 */
public class AppUserVo implements Serializable {
	/**
	 * Every field here is a String, including classId and userId, so numeric ids arrive as text
	 * and are compared with equals, not ==.
	 */
	private String classId;
	private String className;
	private String fullname;
	/**
	 * phone and phoneNumber are kept side by side, and each setter writes only its own field
	 * without copying one into the other.
	 */
	private String phone;
	private String phoneNumber;
	private String photo;// 用户头像
	private String remarks;
	private String userId;// userid
	/**
	 * The user type is text, so a check for a given type compares against a string such as "1",
	 * not the number 1.
	 */
	private String userStyle;// 用户类型，老师1，班主任2，学生3
	private String username;// 账号
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserStyle() {
		return userStyle;
	}
	public void setUserStyle(String userStyle) {
		this.userStyle = userStyle;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
