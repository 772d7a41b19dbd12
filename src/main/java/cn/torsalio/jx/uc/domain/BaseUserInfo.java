/*
 * Serializable base for user data: user and account ids, name, icon, sex, type, contact info,
 * account type and intro. The fields are protected, so subclasses may set them directly and skip
 * the setters.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class BaseUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId and accountId are separate Longs; this class does not keep them equal or linked, and
     * either can be null.
     */
    protected Long userId;
    protected String userIcon;
    protected String userName;
    protected String userSex;
    /**
     * userType is a String while accountType is an Integer, so the two type fields are not
     * interchangeable and neither is checked against a fixed set.
     */
    protected String userType;
    protected Long accountId;
    protected String contactInfo;
    protected Integer accountType;
    protected String userIntro;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public void setUserIntro(String userIntro) {
        this.userIntro = userIntro;
    }
}
