/*
 * Second step of password recovery: the user types a new password twice. isEditValid checks the
 * two fields. submitPassword URL-encodes the trimmed password and sends it with the phone number
 * from the "phoneNum" intent extra through PasswordApi. Text watchers tagged 1 and 2 correspond to
 * the two fields that setEditText can rewrite.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.PasswordApi;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 找回密码界面2：输入重置密码
 * 
 */
public class ForgetPassword2Activity extends HeaderBaseActivity {

	EditText passwordEdit;
	EditText confirmPasswordEdit;
	private Button submitButton;
	private Button confirmButton;
	LinearLayout passwordLayout;

	String phoneNumber;

	static void setTextAndCursor(EditText view, String text, int cursor) {
		// Focuses the field and moves the cursor only when the text is non-empty. The cursor must
		// lie within 0 and text.length(), or setSelection throws IndexOutOfBoundsException.
		view.setText(text);
		view.requestFocus();
		if (text.length() > 0) {
			view.setSelection(cursor);
		}
	}

	// which 1：密码输入框，2：确认密码输入框
	static void setEditText(ForgetPassword2Activity activity, int which,
			String text, int cursor) {
		// Any value other than 1 or 2 is ignored.
		switch (which) {
		case 1:
			setTextAndCursor(activity.passwordEdit, text, cursor);
			break;
		case 2:
			setTextAndCursor(activity.confirmPasswordEdit, text, cursor);
			break;
		default:
			break;
		}
	}

	static void submitPassword(ForgetPassword2Activity activity) {
		String password = activity.passwordEdit.getText().toString().trim();
		String encodedPassword;
		try {
			// Encoding as UTF-8 means, for example, "ab c&1" is sent as "ab+c%261". On the
			// exception path, the raw trimmed text is sent instead.
			encodedPassword = URLEncoder.encode(password, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedPassword = activity.passwordEdit.getText().toString().trim();
		}
		new PasswordApi(activity).setPassword(activity.phoneNumber,
				encodedPassword, new SetPasswordCallback(activity));
	}

	@Override
	protected void setHeaderTitle(TextView headerTitle) {
		headerTitle.setText("找回密码");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.forgetpassword2;
	}

	private void getIntentValue() {
		Intent from = getIntent();
		// phoneNumber stays null when the extra is missing.
		phoneNumber = from.getStringExtra("phoneNum");
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		passwordLayout = (LinearLayout) this.findViewById(R.id.fp_lv_password);
		passwordEdit = (EditText) this.findViewById(R.id.fp_tv_username);
		confirmPasswordEdit = (EditText) this.findViewById(R.id.fp_tv_password);
		// passwordEdit ends up with two watchers: this one tagged 1, and the PasswordTextWatcher
		// added below.
		passwordEdit.addTextChangedListener(new InputTextWatcher(this, 1));
		passwordEdit.setKeyListener(new PasswordKeyListener());
		confirmPasswordEdit.addTextChangedListener(new InputTextWatcher(this, 2));
		confirmPasswordEdit.setKeyListener(new PasswordKeyListener());

		submitButton = (Button) this.findViewById(R.id.lp_loginbutton);
		confirmButton = (Button) this.findViewById(R.id.fp_button_next);

		submitButton.setOnClickListener(new ForgetPasswordClickListener(this, (byte) 0));
		confirmButton.setOnClickListener(new ForgetPasswordClickListener(this, (byte) 0));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		getIntentValue();
	}

	/**
	 * 校验两个密码
	 */
	final boolean isEditValid() {
		boolean isMatch = false;
		// A false result from ViewUtils.isEditEmpty ends validation with false, passing the
		// empty-password message.
		if (!ViewUtils.isEditEmpty(this, passwordEdit, "密码不能为空")) {
			return isMatch;
		} else if (passwordEdit.getText().toString().length() < 6
				|| passwordEdit.getText().toString().length() > 12) {
			ViewUtils.showToast(this, "请设置密码长度为6-12个字符");
		} else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString()
				.trim())
				|| !confirmPasswordEdit.getText().toString().trim()
						.equals(passwordEdit.getText().toString().trim())) {
			ViewUtils.showToast(this, "再次输入密码与密码不一致");
		} else {
			isMatch = true;
		}
		return isMatch;
	}

}
