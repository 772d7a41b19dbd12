/*
 * Serializable id-and-name pair with a boxed Long id, so an unset id is null; no equals or
 * hashCode is defined, so instances compare by identity.
 */
package cn.torsalio.jx.tutor.dto;

import java.io.Serializable;

public class IdNameBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Long id;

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
