/*
 * Holds one static ResultCallback, set through setCallBack, and passes each dispatched string to
 * it; dispatch does nothing while none is registered.
 */
package com.torsalio.cn.qthomeworksdk;

public class CallbackDispatcher {
    public static ResultCallback callback;
    public static void setCallBack(ResultCallback callBack){
        CallbackDispatcher.callback = callBack;
    }
    /**
     * 将数据分发给已注册的回调接口
     */
    public  static void dispatch(String data) {
        if(callback != null) {
            callback.onResult(data);
        }
    }
}
