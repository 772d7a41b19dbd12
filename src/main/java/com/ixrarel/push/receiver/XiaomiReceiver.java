/*
 * Relays Xiaomi push callbacks as broadcasts on the same in-package action the other push
 * receivers use. Pass-through messages go out with client type 3 and carry the "hybrid_pn" extra
 * as their content. Results for the register, set-alias and unset-alias commands become "command"
 * broadcasts, whose result is true only when the result code is 0. Registration also stores the
 * first command argument in the shared "IxrarelPushSP" preferences under its own key.
 */
package com.ixrarel.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixrarel.push.PushResources;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiReceiver extends PushMessageReceiver {

    @Override
    public void a(Context context, MiPushMessage message) {
        Intent intent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_client_type", 3);
        // If the message extras lack "hybrid_pn", msg_content is put as null.
        intent.putExtra("msg_content", message.getExtra().get("hybrid_pn"));
        intent.putExtra("message_type", "message");
        context.sendBroadcast(intent);
    }

    @Override
    public void a(Context context, MiPushCommandMessage message) {
        Log.v("ixrarel_push_tag", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first argument is used, and a null or empty list gives null, which is then
        // logged and stored as it is.
        String myArgument = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Intent intent = new Intent();
        intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_type", "command");

        // Only these three commands broadcast; for any other command the prepared intent is
        // dropped unsent.
        if ("register".equals(command)) {

            Log.i("ixrarel_push_tag", "XM_TOKEN:" + myArgument);

            SharedPreferences SP = context.getSharedPreferences("IxrarelPushSP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = SP.edit();
            // The id is stored before the result code is checked, for failures as well as
            // successes.
            editor.putString("SPKeyXiaomiRegId", myArgument);
            editor.commit();

            intent.putExtra("command_type", "command_register");
            if (message.getResultCode() == 0L) {
                intent.putExtra("command_result", true);
            } else {
                intent.putExtra("command_result", false);
            }
            context.sendBroadcast(intent);
        } else if ("set-alias".equals(command)) {
            intent.putExtra("command_type", "command_set_alias");
            if (message.getResultCode() == 0L) {
                intent.putExtra("command_result", true);
            } else {
                // The failure reason is formatted into the localized string resource and only
                // logged; the broadcast carries just false.
                String pushMsg = context.getString(PushResources.StringIds.mipush_set_alias_fail, message.getReason());
                intent.putExtra("command_result", false);
                Log.e("ixrarel_push_tag", pushMsg);
            }
            context.sendBroadcast(intent);
        } else if ("unset-alias".equals(command)) {
            // Unsetting the alias is reported to receivers as "command_delete_alias".
            intent.putExtra("command_type", "command_delete_alias");
            if (message.getResultCode() == 0L) {
                intent.putExtra("command_result", true);
            } else {
                String pushMsg = context.getString(PushResources.StringIds.mipush_unset_alias_fail, message.getReason());
                intent.putExtra("command_result", false);
                Log.e("ixrarel_push_tag", pushMsg);
            }
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void b(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Delegates unchanged to the superclass implementation.
        super.b(context, miPushCommandMessage);
    }
}
