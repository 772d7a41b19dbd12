/*
 * Forwards tag and message unchanged to android.util.Log at the verbose, debug and info levels;
 * there are no warning or error variants.
 */
package com.torsalio.cn.qthomeworksdk.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
