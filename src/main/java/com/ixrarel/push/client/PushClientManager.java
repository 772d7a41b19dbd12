/*
 * Picks one push client for the device ROM and forwards every call to it through a static field.
 * EMUI gets Huawei, MIUI gets MiuiPushClient, and anything else gets GeTui. Until init runs, stop
 * and setAlias do nothing, getToken returns null and getClientType returns -1.
 */
package com.ixrarel.push.client;

import android.content.Context;

import com.ixrarel.push.rom.RomUtils;

public class PushClientManager {


    private static PushClient client;

    public synchronized static void init(Context context) {
        // EMUI is checked first, so a device reporting both EMUI and MIUI gets the Huawei client.
        if (RomUtils.isEMUI()) {
            client = new HuaweiPushClient();
        } else if (RomUtils.isMIUI()) {
            client = new MiuiPushClient();
        } else {
            client = new GeTuiPushClient();
        }
        // The client is stored before its init runs, so the other methods already forward to it.
        client.init(context);
    }

    public static void stop(Context context) {
        if (client != null) {
            client.stop(context);
        }
    }

    public static void setAlias(Context context, String token, String alias) {
        if (client != null) {
            client.setAlias(context, token, alias);
        }
    }

    public static String getToken(Context context) {
        if (client != null) {
            return client.getToken(context);
        } else {
            return null;
        }
    }

    public static int getClientType() {
        if (client != null) {
            return client.getClientType();
        }

        return -1;
    }


}
