/*
 * Receives one string from CallbackDispatcher.dispatch while it is the registered callback.
 */
package com.torsalio.cn.qthomeworksdk;

public interface ResultCallback {
    void onResult(String requestString);
}
