/*
 * Collects a name and an ID card number and registers them together with the class invite code and
 * the student name read from the intent extras "classInviteCode" and "studentName". submitIdCard
 * checks that both fields are present, then checks the ID number with IdcardUtils, and only then
 * calls the server with IdCardRegisterCallback.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.IdcardUtils;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

/**
 * 描述：注册(输入姓名和身份证号)
 */
public class RegisterDifferentNetworkActivity extends BaseActivity {
	@Override
	protected String getTAG() {
		return RegisterDifferentNetworkActivity.class.getSimpleName();
	}

	private View.OnClickListener clickListener = new RegisterDifferentNetworkClickListener(
			this);
	EditText idCardInput;
	EditText nameInput;

	String classInviteCode;
	String studentName;

	// Validates the ID card number and name before registering
	static void submitIdCard(RegisterDifferentNetworkActivity activity) {
		String idCard = activity.idCardInput.getText().toString();
		String name = activity.nameInput.getText().toString();
		// Neither value is trimmed here, so input made only of spaces counts as non-empty.
		boolean idCardEmpty = TextUtils.isEmpty(idCard);
		boolean nameEmpty = TextUtils.isEmpty(name);
		// Emptiness is checked before format, so a blank ID card reports "empty" rather than
		// "incorrect".
		if (idCardEmpty && nameEmpty) {
			ToastUtils.show(activity, "姓名和身份证号不能为空.");
		} else if (idCardEmpty) {
			ToastUtils.show(activity, "身份证号不能为空.");
		} else if (nameEmpty) {
			ToastUtils.show(activity, "姓名不能为空.");
		} else if (!IdcardUtils.isValidatedAllIdcard(idCard)) {
			ToastUtils.show(activity, "身份证号不正确.");
		} else {
			// The invite code and student name are forwarded exactly as read from the extras and
			// may be null.
			ApiClient.registerWithIdCard(activity, idCard, name,
					activity.classInviteCode, activity.studentName,
					new IdCardRegisterCallback(activity, activity));
		}
	}

	private void getIntentValues() {
		Intent intent = getIntent();
		// Without an intent, both fields stay null.
		if (intent != null) {
			classInviteCode = intent.getStringExtra("classInviteCode");
			studentName = intent.getStringExtra("studentName");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register4different_network);

		getIntentValues();
		
		findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.register);

		idCardInput = (EditText) findViewById(R.id.et_idCard);
		nameInput = (EditText) findViewById(R.id.et_name);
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
