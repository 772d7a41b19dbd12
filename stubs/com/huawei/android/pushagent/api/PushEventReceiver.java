package com.huawei.android.pushagent.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Stand-in for the Huawei push SDK's PushEventReceiver (not served by any public registry).
 * The app overrides its callbacks: a token arrived, a push message arrived, an event arrived.
 * Without a Huawei push service none of them is called.
 */
public abstract class PushEventReceiver extends PushReceiver {

    /** A token was issued. */
    public void a(Context context, String token, Bundle extras) {
    }

    /** A push message arrived; returns whether it was consumed. */
    public boolean a(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    /** An event arrived. */
    public void a(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
