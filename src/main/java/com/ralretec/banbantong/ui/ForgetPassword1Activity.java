/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * and then submits the code. Both requests read the trimmed field text and go through a new
 * PasswordApi with a callback bound to this activity. isCounting and countdownSeconds, which
 * starts at 60, are kept on the activity next to the handler that receives them.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.PasswordApi;
import com.ralretec.banbantong.core.task.TaskExecutor;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

public class ForgetPassword1Activity extends HeaderBaseActivity {

	EditText phoneEdit;
	EditText codeEdit;
	Button getCodeButton;
	TextView tipView;
	boolean isCounting = false;
	int countdownSeconds = 60;
	Handler countdownHandler = new CountdownHandler(this);

	static void requestVerifyCode(ForgetPassword1Activity activity) {
		// Trimmed phone text is sent as-is; no format check happens here.
		new PasswordApi(activity).getVerifyCode(activity.phoneEdit.getText()
				.toString().trim(), new VerifyCodeCallback(activity));
	}

	static void checkVerifyCode(ForgetPassword1Activity activity) {
		new PasswordApi(activity).checkVerifyCode(activity.phoneEdit.getText()
				.toString().trim(), activity.codeEdit.getText().toString()
				.trim(), new CheckCodeCallback(activity));
	}

	static void startVerifyTask(ForgetPassword1Activity activity) {
		// VerifyCodeTask receives this activity and runs through the TaskExecutor singleton.
		TaskExecutor.getInstance().execute(new VerifyCodeTask(activity));
	}

	@Override
	protected void setHeaderTitle(TextView headerTitle) {
		headerTitle.setText("找回密码");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.forgetpassword1;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		phoneEdit = (EditText) this.findViewById(R.id.fp_tv_phonenumber);
		codeEdit = (EditText) this.findViewById(R.id.fp_tv_verificationcode);
		tipView = (TextView) this.findViewById(R.id.fp_tv_tip);
		getCodeButton = (Button) this
				.findViewById(R.id.fp_button_getverificationcode);
		Button nextButton = (Button) this.findViewById(R.id.fp_button_next);
		// Both buttons get the same listener type built the same way.
		getCodeButton.setOnClickListener(new CodeClickListener(this, (byte) 0));
		nextButton.setOnClickListener(new CodeClickListener(this, (byte) 0));
	}
}
