/*
 * Second registration step: sets a password for the phone number passed in the extra
 * "register_phone_number". submitPassword checks the password in this order: not empty, 6 to 12
 * characters, not "111111", and matching the confirmation. It then sends the password to the
 * server with a callback that keeps the plain password. saveLoginInfo writes the token, the
 * password and the account into UserPreferences, and it returns the given result, or null if
 * anything along the way throws.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.LoginResult;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.PasswordValidator;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

/**
 * 描述：设置密码界面
 */
public class Register2Activity extends BaseActivity {
	@Override
	protected String getTAG() {
		return Register2Activity.class.getSimpleName();
	}

	EditText passwordInput;
	EditText confirmInput;
	String phoneNumber;

	/*
	 * save login info
	 */
	final LoginResult saveLoginInfo(LoginResult result, String password) {
		// Stays null if any step below throws, so a null return tells the caller that saving did
		// not finish.
		LoginResult loginResult = null;
		try {
			UserPreferences.getInstance().setAccessToken(result.getAccess_token());
			UserPreferences.getInstance().setPassword(password);
			UserPreferences.getInstance().setLoginPassword(password);

			// In the scsf case the account is "scfs_" plus the phone number. For phone 123 that
			// gives the account "scfs_123" and the account list "scfs_123,2; 123,1", with entries
			// split by ';' and a flag after each comma.
			if (result.isScsf()) {
				String scsfId = "scfs_" + phoneNumber;
				UserPreferences.getInstance().setAccount(scsfId);
				UserPreferences.getInstance().resetLoginState();

				StringBuilder sb = new StringBuilder(scsfId);
				sb.append(",2;");
				sb.append(" ").append(phoneNumber).append(",1");
				// trimToSize only shrinks the builder's buffer; the resulting string is unchanged.
				sb.trimToSize();
				UserPreferences.getInstance().setAccountList(sb.toString());
			} else {
				UserPreferences.getInstance().setAccount(phoneNumber);
			}
			loginResult = result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginResult;
	}

	// Checks the entered passwords and sends the new password to the server
	static void submitPassword(Register2Activity activity) {
		// Neither field is trimmed, so spaces count toward the length and are sent as part of the
		// password.
		String password = activity.passwordInput.getText().toString();
		String confirm = activity.confirmInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(activity, "密码不能为空");
		} else if (password.length() >= 6 && password.length() <= 12) {
			// Only this single string is rejected; for digits, equalsIgnoreCase behaves the same
			// as equals.
			if ("111111".equalsIgnoreCase(password)) {
				ToastUtils.show(activity, "新密码不能太简单");
			} else if (!PasswordValidator.matches(password, confirm)) {
				ToastUtils.show(activity, "两次输入的密码不一致");
			} else {
				ApiClient.setRegisterPassword(activity, activity.phoneNumber,
						password, new SetPasswordCallback(activity, password));
			}
		} else {
			ToastUtils.showLong(activity, "请设置密码长度为6-12个字符");
		}
	}

	private View.OnClickListener clickListener = new Register2ClickListener(
			this);

	private void getIntentValue() {
		// phoneNumber is null when the extra is absent, and nothing here checks for that.
		phoneNumber = getIntent().getStringExtra("register_phone_number");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		getIntentValue();

		findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.register);

		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmInput = (EditText) findViewById(R.id.et_confirm);

		ScrollView scrollView = (ScrollView) findViewById(R.id.text_top);
		scrollView.setScrollContainer(true);
		// The focus listener on the confirmation field receives the scroll view.
		confirmInput.setOnFocusChangeListener(new Register2FocusListener(this,
				scrollView));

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
