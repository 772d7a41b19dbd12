/*
 * Serializable bean holding one child's id, names, avatar and two letter fields, read and written
 * only through its getters and setters; it has no logic of its own.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;

public class ChildrenBaseInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an id that was never set reads as 0 rather than null, and callers cannot
     * tell an unset id from a real zero.
     */
    private long id;
    private String name;
    private String remarkName;
    private String avatar;
    private String firstLeter;
    private String letter;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFirstLeter() {
        return firstLeter;
    }

    public void setFirstLeter(String firstLeter) {
        this.firstLeter = firstLeter;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
