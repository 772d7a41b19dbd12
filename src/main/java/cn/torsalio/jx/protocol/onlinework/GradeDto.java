/*
 * Serializable pair of a grade name and a Long id. No equals or hashCode is defined, so two
 * instances compare only by identity.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class GradeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String gradeName;
    private Long id;

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
