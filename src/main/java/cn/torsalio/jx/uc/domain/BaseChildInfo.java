/*
 * Serializable base for child data with id, name and avatar; the fields are protected, so
 * subclasses can read and write them directly, bypassing the accessors.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class BaseChildInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String name;
    protected String avatar;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
