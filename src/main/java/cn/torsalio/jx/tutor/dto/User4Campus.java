/*
 * Carries one row of the t_user_campus table as a serializable bean: each instance field mirrors
 * one column and is reached from outside only through its getter and setter pair. No method
 * checks, converts or copies anything, so whatever a caller sets is exactly what the next getter
 * returns, including null for the String and Date fields. Numeric flags and counters are
 * primitives and start at 0, except isImperfect, which starts at 1. Instances can be written with
 * Java serialization, whose compatibility is pinned by the fixed version id.
 */
package cn.torsalio.jx.tutor.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * <p/>
 * t_user_campus对象。
 */
public class User4Campus implements Serializable{

    /**
     * Fixed stream version id: Java serialization checks it on read, so objects written earlier
     * still deserialize after compatible edits, while changing it makes old streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1457177655247515694L;

    /**
     * 表字段 : t_user_campus.id
     *
     */
    private long id;

    /**
     * 表字段 : t_user_campus.loginNumber
     * 默认登陆帐号,用户名
     */
    private String loginNumber;

    /**
     * 表字段 : t_user_campus.password
     * 密码
     */
    private String password;

    /**
     * 表字段 : t_user_campus.accountStatus
     * 默认:0>注册，等待，1>激活
     */
    private String accountStatus;

    /**
     * 表字段 : t_user_campus.activeSmsStatus
     * 短信激活态是否反馈
     */
    private int activeSmsStatus;

    /**
     * 表字段 : t_user_campus.registerDate
     * 注册时间
     */
    private java.util.Date registerDate;

    /**
     * 表字段 : t_user_campus.registerSource
     * 注册来源
     */
    private String registerSource;

    /**
     * 表字段 : t_user_campus.accountType
     * 1>收费,2>收费中标识档次
     */
    private String accountType;

    /**
     * 表字段 : t_user_campus.mealCode
     * 1、第一位表示是否包月,不包月，则表示套餐容量档次
     * （还会出现mealCode变为，超级免费版套餐）
     * 2>第二位，如果包月了,则表示包月资费类型
     * 3,第三或第四位，如果包月了，则表示时长类型
     * 4.超级免费套餐(优惠套餐),1>免资费的时间，2>10m即10m的流量
     * 5.第四位免费时间短信提醒处理
     * 系统初始化开始免费时间，一个月后，第四位1
     * 免费时间有多少天则，进行相应处理
     */
    private String mealCode;

    /**
     * 表字段 : t_user_campus.userType
     * 用户类型(角色编码 如：学生,老师)
     */
    private String userType;

    /**
     * 表字段 : t_user_campus.userName
     * 用户名
     */
    private String userName;

    /**
     * 表字段 : t_user_campus.isClassTeacher
     * 是否班主任
     */
    private int isClassTeacher;

    /**
     * 表字段 : t_user_campus.isRandomPassword
     * 是否随机密码，参考loginValidation
     */
    private int isRandomPassword;

    /**
     * 表字段 : t_user_campus.isImperfect
     * 如果开通了多个档次的话则，再下个月，该属性不变，再点击注册时，弹到多档次界面
     * 是否完善资料(0是完善，可入场了,1>仅仅注册后,没登陆的,2>已经登陆退出后(提示完善信息),3>提示完善，没有退出)
     */
    private int isImperfect = 1;

    /**
     * 表字段 : t_user_campus.isValidation
     * 是否已短信验证
     */
    private int isValidation;

    /**
     * 表字段 : t_user_campus.loginErrorCount
     * 登陆错误次数
     */
    private int loginErrorCount;
    /**
     * 表字段 : t_user_campus.loginSuccessCount
     * 登陆成功次数
     */
    private int loginSuccessCount;

    /**
     * 表字段 : t_user_campus.lastLoginErrorDate
     * 上次登陆错误时间
     */
    private java.util.Date lastLoginErrorDate;

    /**
     * 表字段 : t_user_campus.lastLoginSuccessDate
     * 上次登陆成功时间
     */
    private java.util.Date lastLoginSuccessDate;

    /**
     * 表字段 : t_user_campus.loginSuccessDate
     * 登陆成功时间
     */
    private java.util.Date loginSuccessDate;

    /**
     * 表字段 : t_user_campus.credit
     * 信用度
     */
    private int credit;

    /**
     * 表字段 : t_user_campus.isArrears
     * NNNNNNNN 是否已欠费
     * 0 表示 无欠费,存在 值表示,n年n月暂属欠费状态,
     * 表示欠费状态
     */
    private int isArrears;

    /**
     * 表字段 : t_user_campus.packageType
     * 套餐id>Integer
     */
    private int packageType;

    /**
     * 表字段 : t_user_campus.networkSegment
     * 网络端标识,ip段标识
     */
    private String networkSegment;

    /**
     * 付费编号,用此编号取orderinfo
     */
    private String paynumber;

    /**
     * The id is a primitive long, so an instance that was never given one reports 0 rather than
     * null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLoginNumber() {
        return loginNumber;
    }

    public void setLoginNumber(String loginNumber) {
        this.loginNumber = loginNumber;
    }

    /**
     * Hands back exactly the string last set; nothing in this class transforms it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Status is held as a String, so the 0/1 codes in the field comment must be compared as text,
     * for example "1".equals(getAccountStatus()), not numerically.
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public int getActiveSmsStatus() {
        return activeSmsStatus;
    }

    public void setActiveSmsStatus(int activeSmsStatus) {
        this.activeSmsStatus = activeSmsStatus;
    }

    /**
     * Returns the stored Date object itself, not a copy, so mutating the result changes this
     * bean's registration time.
     */
    public java.util.Date getRegisterDate() {
        return registerDate;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date show up
     * here too.
     */
    public void setRegisterDate(java.util.Date registerDate) {
        this.registerDate = registerDate;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public void setRegisterSource(String registerSource) {
        this.registerSource = registerSource;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the whole code unparsed; a caller that needs one position described in the field
     * comment must take it out of the string itself.
     */
    public String getMealCode() {
        return mealCode;
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsClassTeacher() {
        return isClassTeacher;
    }

    public void setIsClassTeacher(int isClassTeacher) {
        this.isClassTeacher = isClassTeacher;
    }

    public int getIsRandomPassword() {
        return isRandomPassword;
    }

    public void setIsRandomPassword(int isRandomPassword) {
        this.isRandomPassword = isRandomPassword;
    }

    /**
     * A fresh instance reports 1 here because of the field initializer, not 0 like the other int
     * flags; by the field comment, 1 means registered but not yet logged in.
     */
    public int getIsImperfect() {
        return isImperfect;
    }

    public void setIsImperfect(int isImperfect) {
        this.isImperfect = isImperfect;
    }

    public int getIsValidation() {
        return isValidation;
    }

    public void setIsValidation(int isValidation) {
        this.isValidation = isValidation;
    }

    /**
     * Success and error counts have only plain setters, so a caller recording one more login reads
     * the value, adds one and sets it back.
     */
    public int getLoginSuccessCount() { return loginSuccessCount; }

    public void setLoginSuccessCount(int loginSuccessCount) { this.loginSuccessCount = loginSuccessCount; }

    public int getLoginErrorCount() {
        return loginErrorCount;
    }

    public void setLoginErrorCount(int loginErrorCount) {
        this.loginErrorCount = loginErrorCount;
    }

    /**
     * Like the other Date getters, returns the stored reference rather than a copy.
     */
    public java.util.Date getLastLoginErrorDate() {
        return lastLoginErrorDate;
    }

    public void setLastLoginErrorDate(java.util.Date lastLoginErrorDate) {
        this.lastLoginErrorDate = lastLoginErrorDate;
    }

    public java.util.Date getLastLoginSuccessDate() {
        return lastLoginSuccessDate;
    }

    public void setLastLoginSuccessDate(java.util.Date lastLoginSuccessDate) {
        this.lastLoginSuccessDate = lastLoginSuccessDate;
    }

    /**
     * loginSuccessDate and lastLoginSuccessDate are separate fields and neither setter touches the
     * other, so moving the current time into the previous one is left to the caller.
     */
    public java.util.Date getLoginSuccessDate() {
        return loginSuccessDate;
    }

    public void setLoginSuccessDate(java.util.Date loginSuccessDate) {
        this.loginSuccessDate = loginSuccessDate;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * By the field comment, 0 means no arrears and any other value marks an owing state; this
     * getter returns the raw int without interpreting it.
     */
    public int getIsArrears() {
        return isArrears;
    }

    public void setIsArrears(int isArrears) {
        this.isArrears = isArrears;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getNetworkSegment() {
        return networkSegment;
    }

    public void setNetworkSegment(String networkSegment) {
        this.networkSegment = networkSegment;
    }

    /**
     * Returns the payment number as set, or null if it was never assigned.
     */
    public String getPaynumber() {
        return paynumber;
    }

    public void setPaynumber(String paynumber) {
        this.paynumber = paynumber;
    }
}
