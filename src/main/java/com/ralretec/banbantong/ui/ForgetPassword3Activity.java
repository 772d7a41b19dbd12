/*
 * Final step of password recovery: shows one button wired to ForgetPassword3ClickListener. Back,
 * through either isBackEventToFinish or onKeyDown, closes every activity AppManager tracks instead
 * of returning to the earlier steps.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralretec.banbantong.AppManager;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

/**
 * 找回密码界面3：完成
 * 
 */
public class ForgetPassword3Activity extends HeaderBaseActivity {
	
	@Override
	protected void setHeaderTitle(TextView headerTitle) {
		headerTitle.setText("找回密码");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.forgetpassword3;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		
		findViewById(R.id.forget_pawd_btn_next).setOnClickListener(new ForgetPassword3ClickListener(this));
	}
	
	@Override
	protected boolean isBackEventToFinish() {
		AppManager.getAppManager().finishAllActivities();// 结束所有界面
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Returns true for every key, so all keys are consumed. Back also closes all tracked
		// activities and then this one.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AppManager.getAppManager().finishAllActivities();
			this.finish();
		}
		return true;
	}
}
