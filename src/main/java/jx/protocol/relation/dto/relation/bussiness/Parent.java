/*
 * Describes one parent contact with an id, name, avatar and phone number, plus two boolean
 * settings.
 */
package jx.protocol.relation.dto.relation.bussiness;

import java.io.Serializable;

public class Parent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phoneNumber;
    /**
     * pubSelfInfo and acceptParent are primitive booleans, so they default to false and can never
     * be null; their is-prefixed getters follow the JavaBeans rule that maps them back to these
     * property names.
     */
    private boolean pubSelfInfo;
    private boolean acceptParent;
    private String name;
    private String avatar;
    /**
     * id is a boxed Long, so unlike the flags it reads as null until set.
     */
    private Long id;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isPubSelfInfo() {
        return pubSelfInfo;
    }

    public void setPubSelfInfo(boolean pubSelfInfo) {
        this.pubSelfInfo = pubSelfInfo;
    }

    public boolean isAcceptParent() {
        return acceptParent;
    }

    public void setAcceptParent(boolean acceptParent) {
        this.acceptParent = acceptParent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
