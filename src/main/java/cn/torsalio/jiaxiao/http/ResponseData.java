/*
 * Holds a response's return code, message and business data as strings, with a check for the
 * success code.
 */
package cn.torsalio.jiaxiao.http;

import cn.torsalio.jiaxiao.utils.LogUtils;

/**
 * 响应实体类
 *
 */
public class ResponseData {
    private String rtnCode;
    private String msg;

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

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    private String bizData;


    /**
     * Tests the argument rather than the stored rtnCode field. The match against "0000000" ignores
     * case, and a null argument throws NullPointerException.
     */
    public boolean isSuccess(String rtnCode) {
        LogUtils.v("is success ", "   4   " + rtnCode);
        LogUtils.v("is success ", "   5   " + "0000000");
        if (rtnCode.equalsIgnoreCase("0000000")) {
            return true;
        } else
            return false;
    }

    /**
     * Shows all three fields, and null ones print as "null".
     */
    @Override
    public String toString() {
        return "ResponseData [rtnCode=" + rtnCode + ", msg=" + msg + ", bizData=" + bizData + "]";
    }
}
