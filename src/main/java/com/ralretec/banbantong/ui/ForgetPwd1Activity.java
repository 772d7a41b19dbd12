/*
 * First step of password recovery: the user enters a phone number, asks for a verification code,
 * then submits both. getCaptcha checks the phone and asks AccountApi to send a code. verifyCaptcha
 * checks both phone and code, then asks the server to confirm them. A single click listener serves
 * the back, get-code and next buttons, and a ForgetPwdHandler is built with this activity.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.client.AccountApi;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.PhoneValidator;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

/**
 * 找回密码
 */
public class ForgetPwd1Activity extends BaseActivity {

	EditText phoneEdit;
	EditText captchaEdit;
	TextView captchaButton;
	TextView tipText;
	private View.OnClickListener clickListener = new ForgetPwdClickListener(this);

	private final int stepOne = 1;
	private final int stepTwo = 2;
	Handler handler = new ForgetPwdHandler(this);

	// 校验手机号和 6 位验证码后提交验证
	static void verifyCaptcha(ForgetPwd1Activity activity) {
		String phone = activity.phoneEdit.getText().toString().trim();
		if (PhoneValidator.isMobileNumber(phone)) {
			// The code is not trimmed, unlike the phone.
			String captcha = activity.captchaEdit.getText().toString();
			if (!TextUtils.isEmpty(captcha) && captcha.length() == 6) {
				// The checked phone goes to the response handler together with the activity.
				AccountApi.checkVerifyCode(activity, phone, captcha, new CheckVerifyCodeResponseHandler(activity, phone));
			} else {
				ToastUtils.show(activity, "请输入正确的验证码");
			}
		} else {
			ToastUtils.show(activity, "请输入正确的手机号");
		}
	}

	final void getCaptcha() {
		String phone = phoneEdit.getText().toString().trim();
		// Same phone check as verifyCaptcha; no request is sent for an invalid number.
		if (PhoneValidator.isMobileNumber(phone)) {
			AccountApi.getVerifyCode(this, phone, new VerifyCodeResponseHandler(this));
		} else {
			ToastUtils.show(this, "请输入正确的手机号");
		}
	}

	@Override
	protected String getTAG() {
		return ForgetPwd1Activity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd_step1);

		findViewById(R.id.left_button).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.title)).setText("找回密码");
		phoneEdit = (EditText) findViewById(R.id.userphone);
		captchaEdit = (EditText) findViewById(R.id.captcha);
		// Typed input is limited to the ten digits.
		captchaEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		captchaButton = (TextView) findViewById(R.id.captcha_button);
		captchaButton.setOnClickListener(clickListener);
		tipText = (TextView) findViewById(R.id.email_tv);
		findViewById(R.id.next_btn).setOnClickListener(clickListener);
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
