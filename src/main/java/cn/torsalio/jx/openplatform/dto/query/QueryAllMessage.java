/*
 * Carries four query parameters as one serializable object: two id fields held as single strings
 * and two Integer fields.
 */
package cn.torsalio.jx.openplatform.dto.query;

import java.io.Serializable;

public class QueryAllMessage implements Serializable{

    private static final long serialVersionUID = -8839643117612718126L;
    /**
     * Each id field is a single String; any splitting into separate ids is left to the code that
     * reads it.
     */
    private String accountIds;
    private String messageIds;
    /**
     * Integer rather than int, so maxSize and type stay null when never set, where a primitive int
     * would read as 0.
     */
    private Integer maxSize;
    private Integer type;

    public String getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(String accountIds) {
        this.accountIds = accountIds;
    }

    public String getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(String messageIds) {
        this.messageIds = messageIds;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
