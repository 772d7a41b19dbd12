/*
 * Serializable bean naming a public account by id, name and icon; setters store values unchanged.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import java.io.Serializable;

/**
 * A public account as sender or receiver of a message.
 */
public class OpSender implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an unset id reads as 0.
     */
    private long userId;
    private String userName;
    /**
     * Kept as a String; nothing here checks or loads it.
     */
    private String icon;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "OpSender [" + "userId=" + userId + ", " + "userName=" + userName + ", " + "icon=" + icon + "]";
    }
}
