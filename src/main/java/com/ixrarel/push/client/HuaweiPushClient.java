/*
 * Backs the push client with the Huawei push agent. init and stop hand the context to
 * PushManager.a, and stop also passes the cached token. stop then deletes SPKeyHuaweiToken from
 * IxrarelPushSP. getToken returns null when that key is absent, and setAlias does nothing.
 */
package com.ixrarel.push.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.pushagent.api.PushManager;

public class HuaweiPushClient implements PushClient {


    @Override
    public void init(Context context) {
        PushManager.a(context);
    }

    @Override
    public void stop(Context context) {
        // The token is read before the removal below, so this call receives the stored value, or
        // null if none was stored.
        PushManager.a(context, getToken(context));

        SharedPreferences sp = context.getSharedPreferences("IxrarelPushSP", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("SPKeyHuaweiToken");
        editor.commit();
    }

    @Override
    public void setAlias(Context context, String token, String alias) {
        /**
         * 华为客户端不设置别名
         */
    }

    @Override
    public String getToken(Context context) {

        SharedPreferences sp = context.getSharedPreferences("IxrarelPushSP", 0);
        return sp.getString("SPKeyHuaweiToken", null);
    }

    @Override
    public int getClientType() {
        // Huawei's type code.
        return 4;
    }
}
