/*
 * Serializable query object carrying one operation id as a primitive long, which reads as 0 when
 * never set.
 */
package cn.torsalio.jx.openplatform.dto.query;

import java.io.Serializable;

public class QueryOp implements Serializable  {

    private static final long serialVersionUID = -3771540955691459790L;

    private long opId;

    public long getOpId() {
        return opId;
    }

    public void setOpId(long opId) {
        this.opId = opId;
    }
}
