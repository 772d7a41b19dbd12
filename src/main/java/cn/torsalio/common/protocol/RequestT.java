/*
 * Generic holder of one request: T types the business data, and clientInfo carries loosely typed
 * values under String keys.
 */
package cn.torsalio.common.protocol;

import java.io.Serializable;
import java.util.Map;

/**
 * Request envelope of every backend call: the client description, the display style and the
 * business data.
 */
public class RequestT<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> clientInfo;
    private String style;
    private T data;

    public Map<String, Object> getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(Map<String, Object> clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Prints each part through its own toString, so a large data object or client map makes a long
     * line; null parts print as "null".
     */
    @Override
    public String toString() {
        return "RequestT [clientInfo=" + clientInfo + ", style=" + style + ", data=" + data + "]";
    }
}
