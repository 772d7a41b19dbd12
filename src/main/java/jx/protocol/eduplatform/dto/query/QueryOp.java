/*
 * Serializable query holding one group id as a primitive long, so an id never set reads as 0, not
 * null.
 */
package jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

public class QueryOp implements Serializable {

    private static final long serialVersionUID = -3771540955691459790L;

    /**
     * 组id
     */
    private long opId;

    public long getOpId() {
        return opId;
    }

    public void setOpId(long opId) {
        this.opId = opId;
    }
}
