/*
 * Lazily created, synchronized singleton that remembers the Context passed to init.
 */
package com.torsalio.cn.qthomeworksdk.util;

import android.content.Context;

/**
 * 保存 SDK 使用的应用 Context
 */
public class SdkHelper {
    private static SdkHelper instance;
    private Context context;

    public static synchronized SdkHelper getInstance() {
        if (instance == null) {
            instance = new SdkHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Storing the application Context instead of the argument keeps this static singleton from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
    }
}
