/*
 * Serializable chat message entry: sender id, name and icon, session id, content with its content
 * type, creation time and an unread count.
 */
package cn.torsalio.jx.tutor.domain;

import java.io.Serializable;

public class ChatMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userIcon;
    private String userName;
    /**
     * A Long rather than a Date, with no unit fixed by this class; null when unset.
     */
    private Long createDate;
    /**
     * An unchecked Integer; content stays a plain string whatever type this names, and
     * interpreting it is left to callers.
     */
    private Integer contentType;
    private String content;
    /**
     * A boxed count that may be null; unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer unreadCount;
    private Long userId;
    private Long sessionId;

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

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }
}
