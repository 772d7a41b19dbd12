/*
 * Serializable pair of a menu name and a Long menu id. Nothing links the two, so callers must set
 * both to keep them consistent.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;

public class MenuInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String menuName;
    private Long menuId;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }
}
