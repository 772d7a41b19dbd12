/*
 * Response body for the history message call: a return code plus the list of messages.
 */
package jx.protocol.message;

import java.util.List;

public class HistoryMessageResponse {
    /**
     * Kept as a String, and this class does not interpret it.
     */
    private  String  rtnCode;
    private List<HistoryMessage> bizData;

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public List<HistoryMessage> getBizData() {
        return bizData;
    }

    public void setBizData(List<HistoryMessage> bizData) {
        this.bizData = bizData;
    }
}
