/*
 * A Serializable local record of a chat group that holds its group id, name and icon, plus an
 * optional local sqlite row id.
 */
package cn.torsalio.jiaxiao.storage.db.model;

import java.io.Serializable;

/**
 * 本地组

 */
public class Group implements Serializable{
    private static final long serialVersionUID = 4672513016903606126L;
    /**
     * Boxed and null by default, so a Group made with the no-argument constructor has no sqlite id
     * until setSqliteId is called.
     */
    private Long sqliteId = null;
    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    private long groupId; //组id
    private String groupName; //群名称
    private String groupIcon; //群icon

    public Group() {
    }

    /**
     * Sets all four fields at once; null is accepted for sqliteId.
     */
    public Group(Long sqliteId, long groupId, String groupName,
                 String groupIcon) {
        this.sqliteId = sqliteId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
    }

    public Long getSqliteId() {
        return sqliteId;
    }

    public void setSqliteId(Long sqliteId) {
        this.sqliteId = sqliteId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    @Override
    public String toString() {
        return "Group [sqliteId=" + sqliteId + ", groupId=" + groupId
                + ", groupName=" + groupName + ", groupIcon=" + groupIcon + "]";
    }

}
