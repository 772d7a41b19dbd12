/*
 * Serializable holder pairing an area id with its name. Each getter returns exactly what its
 * setter last stored, and both fields start null.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;

public class AreaCity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long areaId;
    private String areaName;

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
