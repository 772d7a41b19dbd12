package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent (the Umeng SDK is not served by Maven Central).
 * Nothing is sent anywhere and nothing is shown; the calls are only written to the log.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean activityDurationTrack = true;

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void onResume(Context context) {
        Log.v(TAG, "onResume " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        Log.v(TAG, "onPause " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPageStart(String page) {
        Log.v(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.v(TAG, "onPageEnd " + page);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "reportError", error);
    }
}
