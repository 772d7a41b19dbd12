/*
 * Carries one expert user's profile as a plain mutable bean: each private field has a matching
 * getter and setter that read or replace it with no checks or conversion, so whatever a caller or
 * a deserializer sets is returned unchanged.
 */
package jx.protocol.op.dto.expert.add;

import java.io.Serializable;

public class ExpertUserDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * freeStatus is boxed like userId, so an unset value stays null rather than 0 and readers must
     * check for null before unboxing.
     */
    private Integer freeStatus;
    private Long userId;
    private String userIcon;
    private String userName;
    private String userAppell;
    private String tags;
    private String userIntro;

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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public void setUserIntro(String userIntro) {
        this.userIntro = userIntro;
    }
}
