/*
 * Serializable holder of one name string, shaped like RegisterResourceDTO but a separate type.
 */
package cn.torsalio.jx.protocol.uc.business;

import java.io.Serializable;

public class SchoolAgeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
