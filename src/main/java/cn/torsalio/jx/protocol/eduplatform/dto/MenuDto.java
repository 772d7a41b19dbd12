/*
 * Serializable menu node that holds a MenuInfo, a MenuOptionInfo and a list of child MenuDto
 * nodes. Because the children are of the same type, nodes nest into a tree of any depth. Every
 * accessor stores or returns its field as given.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;
import java.util.List;

public class MenuDto implements Serializable {

    /**
     * icon + 菜单名称
     */
    private MenuInfo menuInfo;

    /**
     * 菜单类型
     */
    private MenuOptionInfo menuOptionInfo;

    /**
     * 子类
     */
    private List<MenuDto> nextMenuDtoList;

    /**
     * icon + 菜单名称
     */
    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(MenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

    /**
     * 菜单类型
     */
    public MenuOptionInfo getMenuOptionInfo() {
        return menuOptionInfo;
    }

    public void setMenuOptionInfo(MenuOptionInfo menuOptionInfo) {
        this.menuOptionInfo = menuOptionInfo;
    }

    /**
     * 子类
     */
    public List<MenuDto> getNextMenuDtoList() {
        // This returns the stored list itself, so changes made through it alter this node's
        // children. It is null until set, so code that walks the tree must handle a null list as
        // well as an empty one.
        return nextMenuDtoList;
    }

    public void setNextMenuDtoList(List<MenuDto> nextMenuDtoList) {
        this.nextMenuDtoList = nextMenuDtoList;
    }
}
