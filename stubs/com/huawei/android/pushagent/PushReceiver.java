package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Huawei push SDK's PushReceiver (not served by any public registry):
 * the broadcast receiver that turns the push service's broadcasts into callbacks.
 * No Huawei push service exists here, so it handles nothing it receives.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    /** Events the push service reports. */
    public enum Event {
        PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
