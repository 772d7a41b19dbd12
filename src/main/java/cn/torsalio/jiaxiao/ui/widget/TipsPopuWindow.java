/*
 * Builds a full-screen, focusable PopupWindow in code around a FrameLayout. It places one guide
 * image, chosen from type, centred horizontally and topDp below the top. A tap anywhere on the
 * layer dismisses it. The instance holds only the popup, and the caller shows it once through
 * showAtLocation.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralretec.banbantong.R;

/**
 * First-use guide laid over the whole screen: a dimmed layer with the guide picture of one screen,
 * placed topDp below the top. Any tap closes it.
 */
public class TipsPopuWindow {

    private PopupWindow popupWindow;

    /**
     * @param topDp distance of the guide picture from the top of the screen, in dp
     * @param type  which guide: "detail", "teacherBlack", "parentBlack" or "parentNotice"
     */
    public TipsPopuWindow(Activity activity, int topDp, String type) {
        FrameLayout layer = new FrameLayout(activity);
        // The final true makes the popup focusable, so back reaches it while it is shown.
        popupWindow = new PopupWindow(layer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(guideImageOf(type));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Converts dp to pixels, truncated: topDp 50 at density 1.5 gives 75 px.
        params.topMargin = (int) (topDp * activity.getResources().getDisplayMetrics().density);
        layer.addView(guideImage, params);

        // The ImageView has no click listener and is not clickable, so a tap on the picture falls
        // through to the layer and closes the popup too.
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Alpha 0x99 is 153 of 255, about 60 % black over the screen behind the guide.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    private static int guideImageOf(String type) {
        // Calling equals on the literal means a null type does not throw. Null, unknown types and
        // "detail" all fall through to the detail guide.
        if ("teacherBlack".equals(type)) {
            return R.drawable.tips_teacher_black;
        } else if ("parentBlack".equals(type)) {
            return R.drawable.tips_parent_black;
        } else if ("parentNotice".equals(type)) {
            return R.drawable.tips_parent_notice;
        }
        return R.drawable.tips_detail;
    }
}
