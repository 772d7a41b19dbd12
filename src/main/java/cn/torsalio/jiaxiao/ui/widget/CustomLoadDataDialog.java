/*
 * The Builder collects a message and a cancelable flag; create() inflates the layout, applies both
 * and shows the dialog at once unless its context is a finishing activity. A cancel listener set
 * in the constructor raises a flag that stays true for the dialog's life. Callers read it through
 * isCanceled after their work ends to decide whether to use the result.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.R;

/**
 * Loading indicator shown while data is fetched. {@link Builder#create()} shows it at once; a
 * caller checks {@link #isCanceled()} to drop a result the user no longer waits for.
 */
public class CustomLoadDataDialog extends Dialog {

    private boolean canceled;

    public CustomLoadDataDialog(Context context) {
        super(context, R.style.MyDialog);
        // A cancel listener runs on back or cancel() but not on dismiss(), so closing the dialog
        // from code leaves canceled false.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                canceled = true;
            }
        });
    }

    /**
     * True once the user closed the dialog with back or a touch outside.
     */
    public boolean isCanceled() {
        return canceled;
    }

    public static class Builder {

        private Context context;
        private String message;
        /**
         * Defaults to true, so back cancels unless setCanCancel(false) is called.
         */
        private boolean canCancel = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCanCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        /**
         * Builds and shows the dialog. An empty message hides the text line. Nothing is shown
         * for a finishing activity.
         */
        public CustomLoadDataDialog create() {
            CustomLoadDataDialog dialog = new CustomLoadDataDialog(context);
            dialog.setContentView(R.layout.dialog_load_data);
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_load_message);
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            dialog.setCancelable(canCancel);
            // Touches outside never close it; with canCancel true, back is the only way the user
            // can cancel.
            dialog.setCanceledOnTouchOutside(false);
            // A context that is not an activity always shows the dialog. The dialog is returned
            // even when not shown, so callers can dismiss it or test isCanceled without a null
            // check.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }
}
