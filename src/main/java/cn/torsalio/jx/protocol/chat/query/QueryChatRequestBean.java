/*
 * Serializable request bean for a chat query: client type and version, start and end bounds kept
 * as Strings, and an optional maximum result count.
 */
package cn.torsalio.jx.protocol.chat.query;

import java.io.Serializable;

public class QueryChatRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientType;
    private String clientVersion;
    /**
     * The bounds are Strings that are neither parsed nor ordered here, so a start that comes after
     * the end is not rejected.
     */
    private String start;
    private String end;
    /**
     * Boxed Integer; null leaves the limit unset, and nothing here rejects zero or negative
     * values.
     */
    private Integer maxSize;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
    }
}
