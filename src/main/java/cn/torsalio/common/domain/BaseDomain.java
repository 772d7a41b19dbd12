/*
 * Holds the Long record id that every stored domain object inherits; it stays null until a caller
 * sets it.
 */
package cn.torsalio.common.domain;

import java.io.Serializable;

/**
 * Base of the stored domain objects: the record id.
 */
public class BaseDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
