package com.huawei.android.pushagent.api;

import android.content.Context;

/**
 * Stand-in for the Huawei push SDK's PushManager (not served by any public registry).
 * a(Context) asks for a token and a(Context, String) gives a token back. With no Huawei
 * push service neither reaches anything, and no token is ever issued.
 */
public class PushManager {

    public static void a(Context context) {
    }

    public static void a(Context context, String token) {
    }
}
