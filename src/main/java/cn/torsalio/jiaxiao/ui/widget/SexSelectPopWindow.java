/*
 * Shows a full-width popup with male, female and cancel buttons over a dimming shadow view that it
 * adds to the parent view. The constructor loads the shadow's enter and exit animations and builds
 * the popup. show measures the content, places it and fades the shadow in, and any dismissal hides
 * the shadow again. A male or female choice is reported to the listener as 1 or 0, while cancel
 * only closes the popup.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralretec.banbantong.R;

public class SexSelectPopWindow {

    public interface ItemClickListener{
        void onSexSelected(int sex);
    }
    private Context context;
    private View parentView;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private LinearLayout shadowLayout;
    private Animation enterAnimation,exitAnimation;
    private ItemClickListener itemClickListener;

    Button maleButton, cancelButton,femaleButton;
    /**
     * Each button gets its own instance with a fixed code. The popup is dismissed before the
     * listener runs, and setItemClickListener must have been called before any male or female
     * click.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int sex;

        public MyOnClickListener(int sex){
            this.sex=sex;
        }

        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // -1 means cancel
            if(sex!=-1) {
                itemClickListener.onSexSelected(sex);
            }
        }
    }

    public SexSelectPopWindow(Context context, View parentView){
        this.context = context;
        inflater = LayoutInflater.from(context);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.shadow_enter);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.shadow_exit);
        initPopup(parentView);
    }

    /**
     * parentView must be a ViewGroup, because the shadow view is added to it and stays hidden
     * until show. The PopupWindow is created only on the first call.
     */
    public void initPopup(View parentView) {
        this.parentView = parentView;

        View popupView = inflater.inflate(R.layout.popup_choose_sex_layout, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }

        // An empty background drawable together with outside-touch mode lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_photo_animation);

        shadowLayout = (LinearLayout) inflater.inflate(R.layout.shadow, null);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shadowLayout.setLayoutParams(p);
        ((ViewGroup) this.parentView).addView(shadowLayout);
        shadowLayout.setVisibility(View.GONE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shadowLayout.setVisibility(View.GONE);
                shadowLayout.startAnimation(exitAnimation);
            }
        });
        maleButton = (Button)popupView.findViewById(R.id.bt_male);
        femaleButton = (Button)popupView.findViewById(R.id.bt_female);
        cancelButton = (Button)popupView.findViewById(R.id.button_cancel);
        maleButton.setOnClickListener(new MyOnClickListener(1));
        femaleButton.setOnClickListener(new MyOnClickListener(0));
        cancelButton.setOnClickListener(new MyOnClickListener(-1));
    }

    public void show() {
        // Measuring with 0, 0 (unspecified) gives the content's natural height. The y offset of
        // -(height - 1) lifts the popup so that its bottom ends 1 px below the anchor's bottom;
        // for example, a height of 300 gives an offset of -299.
        popupWindow.getContentView().measure(0,0);
        final int height = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.showAsDropDown(parentView, 0, -(height - 1));
        popupWindow.update();
        shadowLayout.setVisibility(View.VISIBLE);
        shadowLayout.startAnimation(enterAnimation);
    }
    public void setItemClickListener(ItemClickListener l){
        itemClickListener = l;
    }

}
