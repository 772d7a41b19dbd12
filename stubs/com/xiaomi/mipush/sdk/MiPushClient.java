package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (not served by any public registry).
 * There is no Xiaomi push server, so registering, unregistering and setting an alias reach
 * nothing and no command result ever comes back.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
