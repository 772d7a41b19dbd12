/*
 * Shows a popup with a single continue button over a dimming shadow added to the anchor, and
 * passes the button press to the subclass through onContinueClicked. showContinuePopup builds the
 * popup and shadow and must run before showAt, which otherwise does nothing.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralretec.banbantong.R;

public abstract class NextChoosePopup {

    private PopupWindow popupWindow;
    private Context context;
    private View anchorView;
    private LayoutInflater inflater;
    private LinearLayout shadowLayout;

    /**
     * The anchor must be a ViewGroup, since showContinuePopup adds the shadow to it as a child.
     */
    public NextChoosePopup(Context ctx, View anchor) {
        this.context = ctx;
        this.anchorView = anchor;
    }

    public void showContinuePopup() {
        inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popup_click_continue, null);

        if (popupWindow == null)
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With outside touch disabled below, a tap outside does not close the popup; the continue
        // button dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击外面的区域，popup不消失
        popupWindow.setOutsideTouchable(false);

        shadowLayout = (LinearLayout) inflater.inflate(R.layout.shadow, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        shadowLayout.setLayoutParams(layoutParams);
        ((ViewGroup) anchorView).addView(shadowLayout);
        shadowLayout.setVisibility(View.GONE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shadowLayout.setVisibility(View.GONE);
                // The shadow is also disabled on dismissal, while showAt only makes it visible
                // again.
                shadowLayout.setEnabled(false);
            }
        });

        Button btnContinue = (Button) contentView.findViewById(R.id.button_click_continue);

        btnContinue.setOnClickListener(new MyOnClickListener(1));

    }

    public void showAt(int gravity, int x, int y) {
        if (popupWindow != null) {
            // Gravity and offsets go straight to showAtLocation, relative to the window holding
            // the anchor.
            popupWindow.showAtLocation(anchorView, gravity, x, y);
            shadowLayout.setVisibility(View.VISIBLE);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int type;

        public MyOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
            // The popup is dismissed before the callback, so onContinueClicked runs with the
            // shadow already hidden.
            if (type == 1) {
                onContinueClicked();
            }
        }
    }

    /**
     * Subclasses supply the action taken when the continue button is pressed.
     */
    public abstract void onContinueClicked();
}
