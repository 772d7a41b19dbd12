/*
 * Four public entry points all forward to the same private method, so each shows the same
 * two-button prompt with the caller's message.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import cn.torsalio.jiaxiao.utils.LoginUtils;

/**
 * Prompts shown to a guest account (type "7") for a feature that needs a login. Confirming leaves
 * the guest session for the login screen, the same way the home screen's login area does.
 */
public class DialogUtils {

    public static void showTipDialog(Context context, String message) {
        showLoginDialog(context, message);
    }

    public static void showLoginTipDialog(Context context, String message) {
        showLoginDialog(context, message);
    }

    public static void showMessageDialog(Context context, String message) {
        showLoginDialog(context, message);
    }

    public static void showDialog(Context context, String message) {
        showLoginDialog(context, message);
    }

    private static void showLoginDialog(final Context context, String message) {
        // The positive button calls LoginUtils.logout with the caller's context; the negative
        // button has no listener and only closes the prompt.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginUtils.logout(context);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // A touch outside also closes the prompt, just like the negative button, without logging
        // out.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
