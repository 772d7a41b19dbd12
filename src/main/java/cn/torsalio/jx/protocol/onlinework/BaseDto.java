/*
 * Serializable bean carrying only a Long record id, which stays null until setRecordId is called.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class BaseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long recordId;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }
}
