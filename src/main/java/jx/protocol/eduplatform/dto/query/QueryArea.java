/*
 * Serializable query carrying one area id; QuerySearchUser and QueryUser extend it to add their
 * own filter.
 */
package jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

public class QueryArea implements Serializable {

    private static final long serialVersionUID = 6368032666392487367L;
    /**
     * 区域id
     */
    private long areaId;

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }
}
