/*
 * Carries one group of a class together with its children, as a serializable bean whose getters
 * and setters only read and write the four fields, with no checks or copying.
 */
package jx.protocol.relation.dto.relation.bussiness.web;

import java.io.Serializable;
import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;

public class StudentAndGroupInfoDTO implements Serializable {

    /**
     * Primitive long, so an unset groupId reads as 0 rather than null.
     */
    private long                   groupId;
    private String                 groupName;
    private long                   classId;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getChildrenList.
     */
    private List<ChildrenBaseInfoDTO> childrenList;//孩子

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

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public List<ChildrenBaseInfoDTO> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<ChildrenBaseInfoDTO> childrenList) {
        this.childrenList = childrenList;
    }
}
