package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (not served by any public registry).
 * The app overrides its callbacks: a(Context, MiPushMessage) for a message,
 * a(Context, MiPushCommandMessage) for a command result and b(Context, MiPushCommandMessage)
 * for the register result. No Xiaomi push service exists here, so none of them is called.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void a(Context context, MiPushMessage message) {
    }

    public void a(Context context, MiPushCommandMessage message) {
    }

    public void b(Context context, MiPushCommandMessage message) {
    }
}
