/*
 * Getter-only holder for the user's id, type and token; memberLevel is the one field with a
 * setter, so it alone can be changed in place after filling.
 */
package com.torsalio.cn.qthomeworksdk.bean;

/**
 * 鉴权后的用户信息
 */
public class UserInfoBean {
    private String userId;
    private String userType;
    private String token;
    private int memberLevel;

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getToken() {
        return token;
    }

    public int getMemberLevel() {
        return memberLevel;
    }
    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }
}
