/*
 * Serializable class entry with a className, an id and a Boolean isCheck flag that may be null.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;

public class ClassDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;
    private Long id;
    private Boolean isCheck;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Writes the same isCheck field as setIsCheck under a second name, so either call sets the
     * flag.
     */
    public void setIsCkeck(Boolean isCheck) {
        this.isCheck = isCheck;
    }
}
