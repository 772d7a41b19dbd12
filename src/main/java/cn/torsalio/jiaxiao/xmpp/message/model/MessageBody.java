/*
 * Envelope of a push: type decides how data is read, and data is held untyped so that one class
 * can serve every message type.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import java.io.Serializable;

/**
 * The body of a pushed message: its type ("chat", "gchat", "opChat", "notice" ...) and its data,
 * which is parsed into the model of that type.
 */
public class MessageBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Held as Object, so readers must check type before casting or converting, and serialization
     * fails unless the stored value is itself serializable.
     */
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MessageBody [type=" + type + ", data=" + data + "]";
    }
}
