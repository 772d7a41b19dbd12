/*
 * Shows the app version on an About screen and checks for an upgrade each time the screen resumes.
 * Whether the upgrade badge shows depends on the flag stored in UserPreferences. Pressing the menu
 * key ten times opens ServerConfigActivity.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.UpgradeInfo;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.AppUtils;

public class AboutActivity extends BaseActivity {
	/**
	 * Static, so presses accumulate across instances of this screen for the life of the process;
	 * it is reset only when it reaches 10.
	 */
	private static int clickCount = 0;

	UpgradeInfo upgradeInfo;
	Context context;
	TextView upgradeBadge;

	/**
	 * Runs a check with the spinner shown but without verbose mode.
	 */
	static void refreshUpgradeInfo(AboutActivity activity, Context context) {
		activity.getAppUpgradeInfo(context, true, false);
	}

	@Override
	protected String getTAG() {
		return AboutActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
		setupActionbar();
		setupViews();
	}

	private void setupActionbar() {
		((TextView) findViewById(R.id.text_title)).setText("关于");
		findViewById(R.id.goto_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		findViewById(R.id.goto_right).setVisibility(View.GONE);
	}

	private void setupViews() {
		TextView versionText = (TextView) findViewById(R.id.version_text);
		// Flags 1 and 2 add a suffix after the version name, and 3 shows it bare; any other value
		// leaves the layout's default text.
		if (BanbantongApp.versionFlag == 1) {
			versionText.setText(AppUtils.getVersionName(BanbantongApp.getInstance())+"本地库");
		} else if (BanbantongApp.versionFlag == 2) {
			versionText.setText(AppUtils.getVersionName(BanbantongApp.getInstance())+"测试库");
		} else if (BanbantongApp.versionFlag == 3) {
			versionText.setText(AppUtils.getVersionName(BanbantongApp.getInstance()));
		}
		((Button) findViewById(R.id.goto_introduce)).setOnClickListener(new IntroduceClickListener(this));
		upgradeBadge =(TextView) findViewById(R.id.upgrade_img);
	}

	/**
	 * ApiClient makes the request; UpgradeInfoResponseHandler gets this activity and both flags.
	 */
	final void getAppUpgradeInfo(final Context context, final boolean toShowSpinner,
                                 final boolean verboseMode) {
		ApiClient.getAppUpgradeInfo(context, new UpgradeInfoResponseHandler(this, toShowSpinner, context, verboseMode));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			clickCount++;
			if (clickCount == 10) {
				clickCount = 0;
				startActivity(new Intent(this, ServerConfigActivity.class));
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());

	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
		// A verbose check with a spinner runs on every resume. The badge reflects the stored
		// upgrade flag at this moment.
		getAppUpgradeInfo(this, true, true);
		if(UserPreferences.getInstance().getVersionUpgrade()){
			upgradeBadge.setVisibility(View.VISIBLE);
		}else{
			upgradeBadge.setVisibility(View.GONE);
		}
	}
}
