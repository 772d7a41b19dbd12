/*
 * Asks for a new password twice for the phone number passed in the "phoneNum" extra, and submits
 * it through UserApi.setPassword once local checks pass. A single click listener, built from this
 * activity, serves the back, cancel and OK views. submitNewPassword is static and takes the
 * activity, so it can be called from outside with the instance. The page start and end are
 * reported to analytics in onResume and onPause.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.request.UserApi;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.PWUtil;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwd2Activity extends BaseActivity{

	EditText newPasswordEdit;
	/**
	 * Built during field initialization, before onCreate attaches it to the three views.
	 */
	private View.OnClickListener clickListener = new ForgetPwd2ClickListener(this);
	EditText confirmPasswordEdit;
	String phoneNum;

	/**
	 * Validates the entered passwords and submits the new one for the phone number.
	 */
	static void submitNewPassword(ForgetPwd2Activity activity){
		// Both entries are trimmed, so leading and trailing spaces neither count toward the length
		// nor get submitted.
		String password = activity.newPasswordEdit.getText().toString().trim();
		if(activity.isPasswordValid(password, activity.confirmPasswordEdit.getText().toString().trim())){
			// The request uses the phone number read in onCreate; the result goes to
			// ForgetPwd2PasswordCallback.
			UserApi.setPassword(activity, activity.phoneNum, password, new ForgetPwd2PasswordCallback(activity));
		}
	}

	private void getIntentValues(){
		Intent intent = getIntent();
		// Left null when the extra is absent; it is passed on as is.
		phoneNum = intent.getStringExtra("phoneNum");
	}

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd2);
		getIntentValues();
		findViewById(R.id.title_back).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.title_text)).setText("找回密码");
		newPasswordEdit = (EditText)findViewById(R.id.forget_pwd2_first_pwd);
		confirmPasswordEdit = (EditText)findViewById(R.id.forget_pwd2_second_pwd);
		findViewById(R.id.forget_pwd2_cancel).setOnClickListener(clickListener);
		findViewById(R.id.forget_pwd2_ok).setOnClickListener(clickListener);
	}

	/**
	 * validate password
	 */
	final boolean isPasswordValid(String password, String confirmPassword){
		boolean isValid = false;
		// Checks run in order, and only the first failure shows a toast and returns false.
		// Example: "abc" passes the empty check, fails the 6–12 length check, and the length
		// message is shown.
		if(TextUtils.isEmpty(password)){
			ToastUtils.showShort(this, "密码不能为空");
		} else if (password.length() < 6 || password.length() > 12){
			ToastUtils.showLong(this, "请设置密码长度为6-12个字符");
		} else if ("111111".equalsIgnoreCase(password)) {
			ToastUtils.showShort(this, "新密码不能太简单");
		} else if(!PWUtil.isSame(password, confirmPassword)){
			ToastUtils.showShort(this, "两次输入的密码不一致");
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected String getTAG(){
		return ForgetPwd2Activity.class.getSimpleName();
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
