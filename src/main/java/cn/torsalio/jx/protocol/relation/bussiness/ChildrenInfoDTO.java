/*
 * Serializable bean describing a child by id, name, remark name and avatar, together with the list
 * of Parent objects attached to it.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import jx.protocol.relation.dto.relation.bussiness.Parent;

import java.io.Serializable;
import java.util.List;

public class ChildrenInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String avatar;
    private String name;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * a change made on either side shows up in this object; the list may be null.
     */
    private List<Parent> parentList;
    private String remarkName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Parent> getParentList() {
        return parentList;
    }

    public void setParentList(List<Parent> parentList) {
        this.parentList = parentList;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
