/*
 * Wraps a full-screen, focusable PopupWindow inflated from the share layout. The four share items
 * pass their taps straight to the caller's listener. Cancel and the layout's root view share one
 * listener that dismisses the popup. The caller shows the popup through showAtLocation and may
 * also close it with dismiss.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralretec.banbantong.R;

/**
 * Share menu: WeChat friend, WeChat moments, class circle and class group. A tap on one of them
 * goes to the caller's listener, which reads the view id; cancel or a touch outside closes it.
 */
public class SharePopuWindow {

    private PopupWindow popupWindow;

    public SharePopuWindow(Activity activity, View.OnClickListener itemsOnClick) {
        View menuView = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        // The full-screen size makes the root view cover the whole window, so a tap beside the
        // menu lands on it. The final true makes the popup focusable, so it receives key events
        // such as back.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        menuView.findViewById(R.id.share_weixin).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.share_friend).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.share_banjicircle).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.share_banjigroup).setOnClickListener(itemsOnClick);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        menuView.findViewById(R.id.share_cancel).setOnClickListener(closeListener);
        // the dimmed area around the menu closes it too
        menuView.setOnClickListener(closeListener);

        // Half-transparent black dims the screen behind the menu. Giving the popup a background
        // drawable also lets touches outside it and the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setOutsideTouchable(true);
        // The caller's item listener does not dismiss the popup; it has to call dismiss itself if
        // it wants the menu gone.
        popupWindow.setAnimationStyle(R.style.popup_photo_animation);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
