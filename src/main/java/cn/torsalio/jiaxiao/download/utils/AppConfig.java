/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext runs.
 */
package cn.torsalio.jiaxiao.download.utils;

import android.content.Context;

/**
 * 配置类 一些全局变量都放在这里
 */
public class AppConfig {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
    	context = c;
    }
}
