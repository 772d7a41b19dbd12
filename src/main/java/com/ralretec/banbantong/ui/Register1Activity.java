/*
 * First registration step: the user enters a phone number, asks for a captcha, and then submits
 * the captcha for server verification. getCaptcha and checkCaptcha both trim the phone number and
 * check it with PhoneValidator before any network call. checkCaptcha also requires the captcha to
 * be exactly six characters. The click listener and the countdown handler are built with this
 * activity when its fields are initialised. A result with request code 1 and RESULT_OK closes this
 * screen.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.PhoneValidator;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

/**
 * 描述：输入手机号界面
 */
public class Register1Activity extends BaseActivity {

	EditText phoneInput;
	TextView captchaButton;
	EditText captchaInput;
	TextView submitButton;

	private View.OnClickListener clickListener = new Register1ClickListener(this);

	final private int firstStep = 1;
	final private int secondStep = 2;
	Handler countdownHandler = new CaptchaCountdownHandler(this);

	// Validates phone number and 6-digit captcha, then verifies them with the server
	static void checkCaptcha(Register1Activity activity) {
		String phoneNumber = activity.phoneInput.getText().toString().trim();
		if (!PhoneValidator.isValid(phoneNumber)) {
			ToastUtils.show(activity, "请输入正确的手机号");
		} else {
			String captcha = activity.captchaInput.getText().toString().trim();
			// Only the trimmed length is checked, not which characters are used. For example,
			// "123456" passes, while " 12345 " trims to five characters and gets the error toast.
			if (!TextUtils.isEmpty(captcha) && captcha.length() == 6) {
				ApiClient.verifyCaptcha(activity, phoneNumber, captcha,
						new VerifyCaptchaCallback(activity, activity, phoneNumber));
			} else {
				ToastUtils.show(activity, "请输入正确的验证码");
			}
		}
	}

	/*
	 * captcha handle methods
	 */
	final void getCaptcha() {
		// The phone number is trimmed the same way as in checkCaptcha, so a number with
		// surrounding spaces is still accepted.
		String phoneNumber = phoneInput.getText().toString().trim();
		if (!PhoneValidator.isValid(phoneNumber)) {
			ToastUtils.show(this, "请输入正确的手机号");
		} else {
			ApiClient.sendCaptcha(this, phoneNumber, new CaptchaCallback(this,
					this));
		}
	}

	@Override
	protected String getTAG() {
		return Register1Activity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result code leaves this screen open. super is called in every
		// case.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);

		findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.register);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		captchaButton = (TextView) findViewById(R.id.tv_captcha);
		captchaButton.setOnClickListener(clickListener);
		captchaInput = (EditText) findViewById(R.id.et_captcha);
		ScrollView scrollView = (ScrollView) findViewById(R.id.text_top);
		scrollView.setScrollContainer(true);
		// The focus listener on the captcha field receives the scroll view it works with.
		captchaInput.setOnFocusChangeListener(new Register1FocusListener(this,
				scrollView));
		submitButton = (TextView) findViewById(R.id.tv_next);

		// The same clickListener serves the back button, the captcha button and submit.
		findViewById(R.id.tv_submit).setOnClickListener(clickListener);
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
