/*
 * Shows a notice title passed in the Intent on a dialog-style screen that only its buttons can
 * close. Both buttons set the first-page banner refresh flag for the current account and finish;
 * the confirm button first opens noticeUrl through UiHelper.openUrl. Outside touches are ignored
 * twice over: setFinishOnTouchOutside(false) and onTouchEvent consuming ACTION_DOWN events beyond
 * the window bounds.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

/**
 * 自定义弹出框
 */
public class PlatformDialogActivity extends BaseNoHeadActivity {
    private Activity activity;
    private TextView tipText, cancelButton, confirmButton;
    private String accountId;
    private String noticeTitle, noticeUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Set before the layout is inflated; taps outside then leave the dialog open.
        activity.setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dialog_platform);
        // Extras are read first because initView writes noticeTitle into the tip text.
        getIntentValues();
        initView();
        initData();
        setListener();
    }

    public void getIntentValues() {
        Intent intent = getIntent();
        noticeTitle = intent.getStringExtra("noticeTitle");
        noticeUrl = intent.getStringExtra("noticeUrl");
        accountId = AppPreferences.getInstance().getAccountId() + "";
    }

    @Override
    protected void initView() {
        tipText = (TextView) findViewById(R.id.text_tip);
        confirmButton = (TextView) findViewById(R.id.tv_sure);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        tipText.setText(noticeTitle + "                                                         ");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If openUrl throws, the exception is printed and neither the flag nor finish
                // runs, so the dialog stays open.
                try {
                    UiHelper.openUrl(activity, "消息", noticeUrl, "", "");
                    AppPreferences.getInstance().setFirstPageBannerNeedRefresh(true, accountId);
                    activity.finish();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.getInstance().setFirstPageBannerNeedRefresh(true, accountId);
                activity.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getTAG() {
        return DialogActivity.class.getSimpleName();
    }

    /**
     * 点击外部的时候 对话框不消失
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is checked; returning true for an outside tap keeps the base
        // handling from seeing it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event))
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so negative values lie left of or above it, and the
     * system touch slop widens the bounds. Example: width 600 and slop 10 make x of 611 or more,
     * or -11 or less, count as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
