/*
 * Push client backed by the Xiaomi SDK: init registers with ids read from the manifest, stop
 * unregisters and deletes the stored regId, and getToken only reads that stored value back, so it
 * returns null until a regId has been saved and again after stop.
 */
package com.ixrarel.push.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送客户端。注册结果由 XiaomiReceiver 收到，regId 存在 SharedPreferences 里。
 */
public class MiuiPushClient implements PushClient {

    /**
     * 小米推送的 appId、appKey 取自应用 manifest 的 meta-data（MIPUSH_APPID、MIPUSH_APPKEY）
     */
    @Override
    public void init(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without a meta-data block nothing is registered and no error is reported.
            if (metaData != null) {
                MiPushClient.registerPush(context, metaData.getString("MIPUSH_APPID"),
                        metaData.getString("MIPUSH_APPKEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; if it fails, registration is skipped after
            // the trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void stop(Context context) {
        MiPushClient.unregisterPush(context);

        // Mode 0 is Context.MODE_PRIVATE; the file name and key must match the ones getToken
        // reads.
        SharedPreferences sp = context.getSharedPreferences("IxrarelPushSP", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("SPKeyXiaomiRegId");
        editor.commit();
    }

    /**
     * 设置别名，结果由 XiaomiReceiver 以 command_set_alias 广播
     */
    @Override
    public void setAlias(Context context, String token, String alias) {
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("IxrarelPushSP", 0);
        return sp.getString("SPKeyXiaomiRegId", null);
    }

    @Override
    public int getClientType() {
        // 3 is the type IxrarelReceiver treats as delivering notification messages.
        return 3;
    }
}
