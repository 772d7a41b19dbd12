/*
 * A Builder collects a title, a message and two button texts with listeners, then create()
 * inflates one fixed layout into a dialog with its own style. Setters only record values; the int
 * overloads look up the string at once through the builder's context. create() builds the dialog
 * but does not show it, so the caller must still call show(). A button click first runs its
 * listener with the dialog and the matching BUTTON_POSITIVE or BUTTON_NEGATIVE code, then
 * dismisses, so a listener cannot keep the dialog open.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.R;

/**
 * Confirmation dialog with an optional title, a message and up to two buttons, built through
 * {@link Builder}. A button runs its listener and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The lookup happens here, not in create(), so the builder's context must be able to
         * resolve the id when this is called.
         */
        public Builder setMessage(int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        /**
         * Builds the dialog without showing it. A part that was not set stays hidden.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The layout must be set before the findViewById calls below, which would otherwise
            // find no views.
            dialog.setContentView(R.layout.dialog_custom);

            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
            // The title is hidden when it is null or empty; the message line is never hidden and
            // is set even when no message was given.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageView.setText(message);

            // Each button is paired with its own listener and Android button code, so one listener
            // can be shared and still tell which button was pressed by its which argument.
            bindButton(dialog, (TextView) dialog.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only a null text hides a button; an empty string still shows a blank button that can
            // be clicked.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the button only closes the dialog, as the negative button
                    // in DialogUtils does.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
