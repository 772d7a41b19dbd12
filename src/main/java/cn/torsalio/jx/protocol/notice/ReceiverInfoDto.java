/*
 * Serializable bean describing a receiver: user id, child id and name, parent-child relation,
 * parent phone and user icon, each passed through unchanged.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;

public class ReceiverInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId and childId are independent Longs. Nothing here ties a child to a user, so the caller
     * must set both for a complete record.
     */
    private Long userId;
    private Long childId;
    /**
     * Free text, not an enum, so any string is accepted.
     */
    private String parentChildRelation;
    private String childName;
    private String parentPhone;
    private String userIcon;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getChildId() {
        return childId;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    public String getParentChildRelation() {
        return parentChildRelation;
    }

    public void setParentChildRelation(String parentChildRelation) {
        this.parentChildRelation = parentChildRelation;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
