package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the GeTui push SDK's PushManager (not served by any public registry).
 * There is no GeTui push server, so starting, stopping and alias binding reach nothing:
 * no client id is ever delivered and bindAlias is never accepted.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    public void stopService(Context context) {
    }

    /**
     * @return whether the push server took the alias; always false here
     */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }
}
