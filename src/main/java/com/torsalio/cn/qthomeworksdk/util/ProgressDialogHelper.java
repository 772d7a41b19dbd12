/*
 * Keeps one static ProgressDialog at a time; show replaces the current one, and dismiss closes it
 * and forgets it.
 */
package com.torsalio.cn.qthomeworksdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载等待框
 */
public class ProgressDialogHelper {
    private static ProgressDialog dialog;

    /**
     * 显示等待框，已有的先关闭
     */
    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The back key cannot close it, so every path that calls show must reach dismiss.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
