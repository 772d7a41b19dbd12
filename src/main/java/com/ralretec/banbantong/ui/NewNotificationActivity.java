/*
 * Settings screen with three switches for message notification, sound and vibration. Each switch
 * is set from AppPreferences when the views are built, and all changes go to
 * SwitchCheckedListener. Each switch is set to the opposite of its stored preference value. When
 * notifications are off, the sound and vibration rows are hidden. On a visit where the guide flag
 * is not yet set, a guide image is shown.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.data.AppPreferences;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.SwitchButton;

public class NewNotificationActivity extends HeaderBaseActivity {

    LinearLayout notifyContainer;
    LinearLayout voiceContainer;
    LinearLayout shakeContainer;

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        notifyContainer = (LinearLayout) findViewById(R.id.container_1);
        voiceContainer = (LinearLayout) findViewById(R.id.container_2);
        shakeContainer = (LinearLayout) findViewById(R.id.container_3);

        SwitchButton button1 = (SwitchButton) findViewById(R.id.switch_1);
        SwitchButton button2 = (SwitchButton) findViewById(R.id.switch_2);
        SwitchButton button3 = (SwitchButton) findViewById(R.id.switch_3);

        button1.setOnCheckedChangeListener(new SwitchCheckedListener(this));
        button2.setOnCheckedChangeListener(new SwitchCheckedListener(this));
        button3.setOnCheckedChangeListener(new SwitchCheckedListener(this));

        // 消息通知开关
        if (AppPreferences.getInstance().isReceiveNotify()) {
            button1.setChecked(false);
        } else {
            button1.setChecked(true);
        	// With the two rows below it hidden, the notification row stands alone, so it takes
        	// the single-item background.
        	notifyContainer.setBackgroundResource(R.drawable.item_grouped_one_bg);
	        voiceContainer.setVisibility(View.GONE);
	        shakeContainer.setVisibility(View.GONE);
        }
        
		// 消息声音开关
        if (AppPreferences.getInstance().isVoiceOpen()) {
			button2.setChecked(false);
		}else{
            button2.setChecked(true);
		}
        
		// 消息震动开关
        if (AppPreferences.getInstance().isShakeOpen()) {
        	button3.setChecked(false);
		}else{
			button3.setChecked(true);
		}
        //显示指南
        if (!AppPreferences.getInstance().isGuideShow("is_new_notification_guide_show")) {
			ViewUtils.showGuide(this, "is_new_notification_guide_show", R.drawable.guide_new_notification);
		}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_notification_activity;
    }

    @Override
    protected void setHeaderTitle(TextView tvHeader) {
        tvHeader.setText("新消息提醒");
    }
}
