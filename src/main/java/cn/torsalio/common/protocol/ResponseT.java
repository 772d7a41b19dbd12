/*
 * Generic holder of one reply, typed by its business data T; every field is an object or a boxed
 * value and stays null until a setter runs.
 */
package cn.torsalio.common.protocol;

import java.io.Serializable;

/**
 * Reply envelope of every backend call: a return code ("0000000" on success), a message, the
 * business data and the server time in milliseconds.
 */
public class ResponseT<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rtnCode;
    private String msg;
    private T bizData;
    /**
     * Boxed, so a reply built without a time holds null here rather than 0, and unboxing it into a
     * long would then throw.
     */
    private Long ts;

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getBizData() {
        return bizData;
    }

    public void setBizData(T bizData) {
        this.bizData = bizData;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "ResponseT [rtnCode=" + rtnCode + ", msg=" + msg + ", bizData=" + bizData + ", ts=" + ts + "]";
    }
}
