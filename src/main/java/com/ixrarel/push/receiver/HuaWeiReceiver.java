/*
 * Forwards Huawei push agent callbacks to the app as broadcasts on one in-package action. The
 * token callback stores the token in the "IxrarelPushSP" preferences and reports a successful
 * registration. The payload callback relays the message body with client type 4, and the event
 * callback turns a plugin report of type 2 into an alias result. Receivers tell the two broadcast
 * kinds apart by the "message_type" extra, "command" or "message".
 */
package com.ixrarel.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

public class HuaWeiReceiver extends PushEventReceiver {

    @Override
    public void a(Context context, String token, Bundle extras) {

        SharedPreferences SP = context.getSharedPreferences("IxrarelPushSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString("SPKeyHuaweiToken", token);
        // commit writes synchronously, so the token is already stored when the register broadcast
        // below is delivered.
        editor.commit();

        Intent intent = new Intent();
        intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
        // Limiting the intent to this app's own package keeps the token notice from reaching other
        // apps.
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_type", "command");
        intent.putExtra("command_type", "command_register");
        intent.putExtra("command_result", true);
        context.sendBroadcast(intent);

        Log.i("ixrarel_push_tag", "HW_TOKEN:" + token);
    }

    @Override
    public boolean a(Context context, byte[] msg, Bundle extras) {
        Intent intent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_client_type", 4);
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        intent.putExtra("msg_content", new String(msg));
        intent.putExtra("message_type", "message");
        context.sendBroadcast(intent);

        return false;
    }

    @Override
    public void a(Context context, PushReceiver.Event event, Bundle extras) {

        if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            // Missing keys fall back to -1 and false, so a bundle without a report type sends
            // nothing.
            int reportType = extras.getInt("reportType", -1);
            boolean isReportSuccess = extras.getBoolean("isReportSuccess", false);
            if (2 == reportType) {
                Intent intent = new Intent();
                intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
                intent.setPackage(context.getPackageName());
                intent.putExtra("message_type", "command");
                intent.putExtra("command_type", "command_set_alias");
                intent.putExtra("command_result", isReportSuccess);
                context.sendBroadcast(intent);
            }
        }
    }
}
