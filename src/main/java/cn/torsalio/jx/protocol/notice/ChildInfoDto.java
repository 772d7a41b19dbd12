/*
 * Serializable bean with a name, a Long id and a user icon string. Getters return the stored
 * values, and all three start null until their setters run.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;

public class ChildInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Long id;
    private String userIcon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
