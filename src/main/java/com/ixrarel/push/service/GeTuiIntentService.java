/*
 * Handles callbacks from the GeTui push SDK's intent service and turns the ones the app needs into
 * broadcasts on the shared in-package action. Transparent payloads are relayed as "message"
 * broadcasts with client type 2. A new client id is saved in the "IxrarelPushSP" preferences and
 * reported as a successful registration, and set-tag command results are mapped to alias results.
 * Pid, online-state and notification callbacks are only logged under the "holo_push" tag.
 */
package com.ixrarel.push.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.ixrarel.push.PushResources;

public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("holo_push", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // A message with a null payload sends no broadcast.
        if (payload != null) {
            Intent intent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
            intent.setPackage(context.getPackageName());
            intent.putExtra("push_client_type", 2);
            // The payload is decoded with the platform default charset, which is UTF-8 on Android.
            intent.putExtra("msg_content", new String(payload));
            intent.putExtra("message_type", "message");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        SharedPreferences SP = context.getSharedPreferences("IxrarelPushSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString("SPKeyGeTuiClientID", clientid);
        // commit writes synchronously, so the client id is stored before receivers hear of the
        // registration.
        editor.commit();

        Intent intent = new Intent();
        intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_type", "command");
        intent.putExtra("command_type", "command_register");
        // This path has no failure case: every client id callback reports true.
        intent.putExtra("command_result", true);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("holo_push", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("holo_push", "onReceiveCommandResult -> " + cmdMessage);

        // Only the action code is checked, and every other command result is logged and otherwise
        // ignored.
        int action = cmdMessage.getAction();

        // 10009: result of a set-tag command
        if (action == 10009) {
            // The cast needs the message for this action to be a SetTagCmdMessage; otherwise a
            // ClassCastException is thrown.
            setTagResult(context, (SetTagCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d("holo_push", msg.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d("holo_push", msg.toString());
    }

    /**
     * Maps the set-tag result code to a "command_set_alias" broadcast. Code 0 sends true, each
     * listed nonzero code logs its localized message and sends false, and any unlisted code
     * matches the default case and sends nothing. For example, "20003" logs
     * getui_settag_error_repeat and sends false, while "0" logs getui_settag_success and sends
     * true.
     */
    private void setTagResult(Context context, SetTagCmdMessage cmdMessage) {
        cmdMessage.getSn();
        String code = cmdMessage.getCode();
        Intent intent = new Intent();
        intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_type", "command");
        intent.putExtra("command_type", "command_set_alias");
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, before any
        // broadcast is sent.
        switch (Integer.valueOf(code)) {
            case 20001:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_count));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            case 20002:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_frequency));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            case 20003:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_repeat));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            case 20004:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_unbind));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            case 20005:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_exception));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            // Codes 20006 and 20008 to 20010 all log the same getui_settag_error_null message.
            case 20006:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_null));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            case 0:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_success));
                intent.putExtra("command_result", true);
                context.sendBroadcast(intent);
                break;
            case 20008:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_null));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            case 20009:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_null));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            case 20010:
                Log.i("ixrarel_push_tag", context.getString(PushResources.StringIds.getui_settag_error_null));
                intent.putExtra("command_result", false);
                context.sendBroadcast(intent);
                break;
            // Unlisted codes, 20007 among them, neither log nor broadcast, so receivers get no
            // alias result.
            default:
                break;
        }
    }

}
