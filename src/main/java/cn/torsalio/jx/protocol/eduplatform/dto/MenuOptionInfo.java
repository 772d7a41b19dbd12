/*
 * Serializable bean holding an event type, an href string and an object id. All three are stored
 * as given with no checks, so any of them may be null.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;

public class MenuOptionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when unset, and unboxing it to int would throw.
     */
    private Integer eventType;
    private String href;
    private Long objectId;

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }
}
