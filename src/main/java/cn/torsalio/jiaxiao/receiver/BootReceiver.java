/*
 * On any broadcast it receives, starts a message sync through MessageApiGet, but only when the
 * stored preferences say a user is logged in.
 */
package cn.torsalio.jiaxiao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.LogUtils;

public class BootReceiver extends BroadcastReceiver{

    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "onReceive");
        // Skipped while logged out; the broadcast's action is not checked.
        if(AppPreferences.getInstance().getIsLogin()) {
            MessageApiGet.syncMessages();
        }
    }
}
