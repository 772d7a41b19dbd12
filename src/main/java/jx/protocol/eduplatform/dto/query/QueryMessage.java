/*
 * Serializable message query keyed by a group id. All four fields are boxed types, so each stays
 * null until its setter runs and a request can leave any of them out.
 */
package jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

public class QueryMessage implements Serializable {

    private static final long serialVersionUID = 8168663955767843937L;
    /**
     * 组id
     */
    private Long opId;

    /**
     * 群聊，聊天中心点 type：1群聊，2聊天中心点
     */
    private Integer type;

    /**
     * 群聊,根据消息范围
     */
    private Integer startSize;
    /**
     * Upper end of the message range begun by startSize; this class keeps no order between the
     * two, so callers must supply a sensible pair.
     */
    private Integer endSize;

    public Long getOpId() {
        return opId;
    }

    public void setOpId(Long opId) {
        this.opId = opId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStartSize() {
        return startSize;
    }

    public void setStartSize(Integer startSize) {
        this.startSize = startSize;
    }

    public Integer getEndSize() {
        return endSize;
    }

    public void setEndSize(Integer endSize) {
        this.endSize = endSize;
    }
}
