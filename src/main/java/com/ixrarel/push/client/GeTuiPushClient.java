/*
 * Backs the push client with the GeTui SDK. init starts its service and registers the intent
 * service, setAlias binds the alias on a background thread and broadcasts the result, and stop
 * halts the service and clears the client id cached under SPKeyGeTuiClientID in the IxrarelPushSP
 * preferences. Nothing here writes that key, so getToken returns null whenever it is absent,
 * including after stop.
 */
package com.ixrarel.push.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.PushManager;
import com.ixrarel.push.service.GeTiPushService;
import com.ixrarel.push.service.GeTuiIntentService;

public class GeTuiPushClient implements PushClient {


    @Override
    public void init(Context context) {

        /**
         * 初始化个推
         */
        PushManager.getInstance().initialize(context, GeTiPushService.class);

        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
    }

    @Override
    public void stop(Context context) {

        /**
         * 停止个推
         */
        PushManager.getInstance().stopService(context);

        // Mode 0 is Context.MODE_PRIVATE; getToken reads the same file and key.
        SharedPreferences sp = context.getSharedPreferences("IxrarelPushSP", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("SPKeyGeTuiClientID");
        // commit writes synchronously, so the id is gone before stop returns.
        editor.commit();
    }

    @Override
    public void setAlias(final Context context, String token, final String alias) {

        /**
         * 开启子线程设置别名，并广播设置结果
         */
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Only the alias is sent; the token argument is ignored.
                boolean result = PushManager.getInstance().bindAlias(context, alias);

                Intent intentGeTui = new Intent();
                // Listeners match this action, then read message_type "command" and command_type
                // "command_set_alias" to find the boolean in command_result.
                intentGeTui.setAction("com.ixrarel.push.receiver.jingoalreceiver");
                intentGeTui.putExtra("message_type", "command");
                intentGeTui.putExtra("command_type", "command_set_alias");
                intentGeTui.putExtra("command_result", result);
                // Sent from the worker thread, so setAlias returns before the outcome is known.
                context.sendBroadcast(intentGeTui);

            }
        }).start();
    }

    @Override
    public String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("IxrarelPushSP", 0);
        return sp.getString("SPKeyGeTuiClientID", null);
    }

    @Override
    public int getClientType() {
        // GeTui's type code; the manager reports -1 when no client exists.
        return 2;
    }
}
