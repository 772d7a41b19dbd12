/*
 * Serializable pair of an edition name and a Long id, stored without checks. It has the same shape
 * as GradeDto with a different name field.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class EditionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String editionName;
    private Long id;

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
