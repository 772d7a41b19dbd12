/*
 * A process-wide singleton that keeps at most one Dialog. show first dismisses any earlier dialog,
 * sets the given layout and wires two views by id, and both click handlers go through dismiss,
 * which also drops the reference. The Context passed to show stays referenced by the dialog and by
 * the submit handler until dismiss runs.
 */
package com.torsalio.cn.qthomeworksdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.ui.QTMemberCenterActivity;

/**
 * 非会员使用会员功能时弹出的开通提示框（基础类、巩固类、总结类各有布局）。
 * 开通按钮只进入会员中心，会员等级仍只由支付回调修改。
 */
public class PaymentDialog {
    private static PaymentDialog instance;
    private Dialog dialog;

    public static synchronized PaymentDialog getInstance() {
        if (instance == null) {
            instance = new PaymentDialog();
        }
        return instance;
    }

    public void show(final Context context, int layoutId) {
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // The layout must contain Res.IdRes.btn_submit and iv_close; otherwise findViewById
        // returns null and the setOnClickListener call throws.
        dialog.findViewById(Res.IdRes.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before startActivity means no dialog is left showing on the screen
                // being left.
                dismiss();
                context.startActivity(new Intent(context, QTMemberCenterActivity.class));
            }
        });
        dialog.findViewById(Res.IdRes.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
