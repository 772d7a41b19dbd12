/*
 * Serializable id-and-name pair shaped like IdNameBase but a distinct type, so one does not
 * convert into the other.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class Point implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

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
}
