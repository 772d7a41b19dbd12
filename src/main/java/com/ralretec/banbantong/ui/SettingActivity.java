/*
 * Shows the settings menu: an action bar with a back button, nine icon-and-title rows, each wired
 * to its own listener class that holds this activity, and a logout button. onCreate builds the
 * views once. onResume reports the page to Umeng analytics and reveals the upgrade badge on the
 * about row when UserPreferences reports a pending version upgrade. onPause closes the analytics
 * page.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.preferences.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {

	/**
	 * Looked up in setupViews, so it is null before onCreate has run or when the about row lacks
	 * image_upgrade_flag.
	 */
	View upgradeBadge;
	
	/**
	 * Row layouts must include image_icon and text_name. The icon drawable is applied as the
	 * background, not as the image source.
	 */
	private void setItem(View view, int iconResId, String title) {
		final ImageView iconView = (ImageView) view.findViewById(R.id.image_icon);
		final TextView titleView = (TextView) view.findViewById(R.id.text_name);
		iconView.setBackgroundResource(iconResId);
		titleView.setText(title);
	}

	private void setupActionbar() {
		// get action bar.
		TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarTitle.setText("设置");
		View backButton = findViewById(R.id.action_bar_left_view);
		backButton.setOnClickListener(new SettingBackListener(this));
		View rightView = findViewById(R.id.action_bar_right_view);
		rightView.setVisibility(View.GONE);
	}

	private void setupViews() {
		// address management.
		View addressItem = findViewById(R.id.setting_address_item);
		setItem(addressItem, R.drawable.receiving_address, "收货地址管理");
		addressItem.setOnClickListener(new SettingAddressListener(this));
		// password management.
		View passwordItem = findViewById(R.id.setting_password_item);
		setItem(passwordItem, R.drawable.update_password, "修改密码");
		passwordItem.setOnClickListener(new SettingPasswordListener(this));
		// cache management.
		View cacheItem = findViewById(R.id.setting_cache_item);
		setItem(cacheItem, R.drawable.cache_handle, "缓存处理");
		cacheItem.setOnClickListener(new SettingCacheListener(this));
		// notification settings.
		View notifyItem = findViewById(R.id.setting_notify_item);
		setItem(notifyItem, R.drawable.alert_message, "消息提醒");
		notifyItem.setOnClickListener(new SettingNotifyListener(this));
		// privacy settings.
		View privacyItem = findViewById(R.id.setting_privacy_item);
		setItem(privacyItem, R.drawable.privacy_setting, "隐私设置");
		privacyItem.setOnClickListener(new SettingPrivacyListener(this));
		// suggestion and feedback.
		View feedbackItem = findViewById(R.id.setting_feedback_item);
		setItem(feedbackItem, R.drawable.feedback, "意见反馈");
		feedbackItem.setOnClickListener(new SettingFeedbackListener(this));
		// about application.
		View aboutItem = findViewById(R.id.setting_about_item);
		// Searched inside the about row, not the whole layout, so the badge found is the one
		// belonging to that row.
		upgradeBadge = aboutItem.findViewById(R.id.image_upgrade_flag);
		setItem(aboutItem, R.drawable.about_the_app, "关于应用");
		aboutItem.setOnClickListener(new SettingAboutListener(this));
		// terms of service.
		View termsItem = findViewById(R.id.setting_terms_item);
		setItem(termsItem, R.drawable.service_agreement, "服务条款");
		termsItem.setOnClickListener(new SettingTermsListener(this));
		// help of use.
		View helpItem = findViewById(R.id.setting_help_item);
		setItem(helpItem, R.drawable.helper, "使用帮助");
		helpItem.setOnClickListener(new SettingHelpListener(this));
		// logout button.
		final Button logoutButton = (Button) findViewById(R.id.setting_logout_button);
		logoutButton.setOnClickListener(new SettingLogoutListener(this));
	}

	@Override
	protected String getTAG() {
		return SettingActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setupActionbar();
		setupViews();
	}

	/**
	 * onPageEnd uses the same tag as onPageStart in onResume, so each resume and pause pair is
	 * reported as one page visit.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
		// The badge is only ever made visible here. Nothing in this class hides it again, so once
		// shown it stays shown while this activity lives.
		if (UserPreferences.getInstance().getVersionUpgrade()) {
			if (upgradeBadge != null) {
				upgradeBadge.setVisibility(View.VISIBLE);
			}
		}
	}

}
