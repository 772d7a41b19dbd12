/*
 * Serializable bean describing a user for expert features: a status, id, icon, name and title
 * string, all of them boxed or reference types.
 */
package cn.torsalio.jx.expert.dto;

import java.io.Serializable;

public class ExpertCommonDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an absent status stays null and unboxing it into an int throws
     * NullPointerException; its codes are not defined here.
     */
    private Integer freeStatus;
    /**
     * Boxed Long; null until set.
     */
    private Long userId;
    private String userIcon;
    private String userName;
    private String userAppell;

    public Integer getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(Integer freeStatus) {
        this.freeStatus = freeStatus;
    }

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

    public String getUserAppell() {
        return userAppell;
    }

    public void setUserAppell(String userAppell) {
        this.userAppell = userAppell;
    }
}
