/*
 * Serializable bean with an icon, name and id. These are the same three values EducationAccountDto
 * holds, without its isAttention or signature fields, and they pass through unchecked.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;

public class SearchEducationAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    private String name;
    private Long id;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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
}
