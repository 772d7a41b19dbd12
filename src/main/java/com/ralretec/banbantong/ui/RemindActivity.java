/*
 * Message-reminder settings: three switches control receiving new-message notifications, sound and
 * vibration. Each switch has its own listener built with this activity. The initial states come
 * from AppPreferences. When receiving is off, the sound and vibration rows are hidden and the
 * receive row gets a different background. The three rows are kept as fields, while the switches
 * stay local to setupViews.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomSwitchButton;
import com.umeng.analytics.b_2;

/**
 * 描述：消息提醒
 */
public class RemindActivity extends BaseActivity {

    @Override
    protected String getTAG() {
        return RemindActivity.class.getSimpleName();
    }

    View receiveNotifyItem;
    View voiceItem;
    View vibrateItem;

    /**
     * The item layout must contain a TextView with id title.
     */
    private void setItem(View item, String text) {
        TextView textView = (TextView) item.findViewById(R.id.title);
        textView.setText(text);
    }

    private void setupActionbar() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("消息提醒");
        findViewById(R.id.actionbar_back).setOnClickListener(
                new RemindBackClickListener(this));
        findViewById(R.id.actionbar_right).setVisibility(View.GONE);
    }

    private void setupViews() {
        receiveNotifyItem = findViewById(R.id.accept_notify);

        setItem(receiveNotifyItem, "接收新消息提醒");
        CustomSwitchButton receiveNotifySwitch = (CustomSwitchButton) receiveNotifyItem
                .findViewById(R.id.csb_switch);
        receiveNotifySwitch
                .setOnSwitchChangeListener(new ReceiveNotifySwitchListener(this));

        voiceItem = findViewById(R.id.voice);
        setItem(voiceItem, "声音");
        CustomSwitchButton voiceSwitch = (CustomSwitchButton) voiceItem
                .findViewById(R.id.csb_switch);
        voiceSwitch.setOnSwitchChangeListener(new VoiceSwitchListener(this));

        vibrateItem = findViewById(R.id.vibrate);
        setItem(vibrateItem, "振动");
        CustomSwitchButton vibrateSwitch = (CustomSwitchButton) vibrateItem
                .findViewById(R.id.csb_switch);
        vibrateSwitch.setOnSwitchChangeListener(new VibrateSwitchListener(this));

        // The receive setting decides whether the other two rows are visible at all.
        if (AppPreferences.getInstance().isReceiveNotify()) {
            receiveNotifySwitch.setSwitchOn(true);
        } else {// 接收新消息是关闭的
            receiveNotifySwitch.setSwitchOn(false);
            receiveNotifyItem.setBackgroundResource(R.drawable.bj_button1);
            voiceItem.setVisibility(View.GONE);
            vibrateItem.setVisibility(View.GONE);
        }

        // Sound and vibration are set from their stored values even while their rows are hidden.
        voiceSwitch.setSwitchOn(AppPreferences.getInstance().isVoiceOpen());
        vibrateSwitch.setSwitchOn(AppPreferences.getInstance().isShakeOpen());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        setupActionbar();
        setupViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.b(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.a(getTAG());
    }
}
