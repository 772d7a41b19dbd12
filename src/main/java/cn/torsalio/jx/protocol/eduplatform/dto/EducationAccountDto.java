/*
 * Serializable bean carrying an account's id, name, icon, signature and isAttention value. Getters
 * hand back whatever the setters stored, with no validation or defaults, so every field is null
 * until it is set.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;

public class EducationAccountDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String icon;
    /**
     * Boxed Integer, so an unset value reads as null and unboxing it to int throws
     * NullPointerException.
     */
    private Integer isAttention;
    private String signature;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(Integer isAttention) {
        this.isAttention = isAttention;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
