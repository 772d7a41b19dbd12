/*
 * Routes each incoming broadcast by its message_type extra to one of three abstract callbacks that
 * subclasses implement.
 */
package com.ixrarel.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts that the push clients send under the action
 * "com.ixrarel.push.receiver.jingoalreceiver" and hands them to the app: "command" broadcasts
 * as command results, "message" broadcasts as messages. Xiaomi (client type 3) forwards
 * notification messages; GeTui (2) and Huawei (4) forward pass-through messages.
 */
public abstract class IxrarelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        // Any other or missing message_type is dropped without a callback.
        if ("command".equals(messageType)) {
            // A missing command_result extra defaults to false, so the command is reported as
            // failed.
            onCommandResult(context, intent.getStringExtra("command_type"),
                    intent.getBooleanExtra("command_result", false));
        } else if ("message".equals(messageType)) {
            String content = intent.getStringExtra("msg_content");
            // When push_client_type is absent the default -1 is not 3, so the message goes to
            // onPassThroughMessage; msg_content itself may be null.
            if (intent.getIntExtra("push_client_type", -1) == 3) {
                onNotificationMessage(context, content);
            } else {
                onPassThroughMessage(context, content);
            }
        }
    }

    public abstract void onPassThroughMessage(Context context, String message);

    public abstract void onNotificationMessage(Context context, String message);

    public abstract void onCommandResult(Context context, String command, boolean result);
}
