package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK's MiPushMessage (not served by any public registry):
 * a push message with its extra key/value pairs.
 */
public class MiPushMessage {
    /**
     * Stays empty in this stub, unlike the SDK's messages, which carry their extras.
     */
    private Map<String, String> extra = new HashMap<String, String>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
