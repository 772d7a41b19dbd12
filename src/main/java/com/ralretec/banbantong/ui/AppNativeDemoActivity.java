/*
 * Opens a plain native screen whose header shows the title extra. setHeaderTitle only keeps the
 * header view, and initContent fills it after super.initContent, so the base class must call
 * setHeaderTitle first or titleView is still null.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

/**
 * 应用打开的原生界面，标题由 Intent 的 title 参数传入；
 */
public class AppNativeDemoActivity extends HeaderBaseActivity {

	private TextView titleView;
	
	/**
	 * 获取传递过来的值；
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing title extra sets null, which leaves the header empty.
		titleView.setText(title);
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		getIntentValue();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weixin_native_demo;
	}
	
	@Override
	protected void setHeaderTitle(TextView headerView) {
		titleView = headerView;
	}
}
