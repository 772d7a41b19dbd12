/*
 * Confirms the end of a password reset. Its back and OK views share one click listener built from
 * this activity, and backToLogin closes every tracked activity, overwrites the saved password with
 * an empty string and opens LoginActivity. The page start and end are reported to analytics in
 * onResume and onPause.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.AppManager;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.prefs.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwd3Activity extends BaseActivity{

	/**
	 * add click listener
	 */
	private View.OnClickListener clickListener = new ForgetPwd3ClickListener(this);

	/**
	 * Closes all activities, clears the saved password and opens the login screen.
	 */
	static void backToLogin(ForgetPwd3Activity activity){
		AppManager.getAppManager();
		// Other activities are finished before LoginActivity starts, so the new login screen is
		// not among them.
		AppManager.finishAllActivities();
		UserPreferences.getInstance().savePassword("");
		activity.startActivity(new Intent(activity, LoginActivity.class));
		// This screen finishes itself after starting the login screen.
		activity.finish();
	}

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd3);
		findViewById(R.id.title_back).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.title_text)).setText("找回密码");
		findViewById(R.id.forget_pwd3_ok).setOnClickListener(clickListener);
	}

	@Override
	protected String getTAG(){
		return ForgetPwd3Activity.class.getSimpleName();
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}
}
