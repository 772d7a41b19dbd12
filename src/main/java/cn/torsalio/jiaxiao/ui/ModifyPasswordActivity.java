/*
 * A settings screen for changing the signed-in user's password. Tapping the action bar's right
 * button hides the keyboard and runs local checks; only when they pass does it send the MD5 hash
 * of the new password, with the stored login token, to the UC service. The old password is checked
 * against the copy held in AppPreferences. On a success code that copy is replaced with the new
 * password and the screen closes. initView must run before setListener, because the click handler
 * reads the input fields that initView assigns.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.MD5;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText originalPasswordInput;
	private View originalDivider;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Context context;
	private String form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_modifypassword);

		form= getIntent().getStringExtra("form");

		initView();
		setListener();
		// Sets result code 2 at creation, so the caller receives it whether the screen closes by
		// back or by finish after a successful change.
		setResult(2, new Intent());
	}


	@Override
	protected void setListener() {
		actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiHelper.hideSoftInput(ModifyPasswordActivity.this);
				String config = getMessage();
				if (TextUtils.isEmpty(config)) {
					String newPwd = newPasswordInput.getText().toString();
					updatePassword(newPwd);
				} else {
					ToastUtils.show(context, config);
				}
			}
		});
	}

	/**
	 * Returns the message of the first failing check, in a fixed order, or an empty string when
	 * every check passes; the click handler treats empty as valid. Example: old password matches,
	 * new and confirm are both "abc12", so the checks reach the length test, 5 is below 6, and the
	 * length tip is returned.
	 */
	private String getMessage() {
		String oldPwd = originalPasswordInput.getText().toString();
		String newPwd = newPasswordInput.getText().toString();
		String rPwd = confirmPasswordInput.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			return "原密码不能为空";
		} else if (!oldPwd.equals(AppPreferences.getInstance().getPassword())) {
			return "原密码错误";
		} else if (TextUtils.isEmpty(newPwd)) {
			return "新密码不能为空";
		} else if (TextUtils.isEmpty(rPwd)) {
			return "请再次输入新密码";
		} else if (!newPwd.equals(rPwd)) {
			return "两次密码输入不一致，请重新输入";
		} else if (newPwd.length() < 6 || newPwd.length() > 16) {
			return getResources().getString(R.string.password_length_tip_2);
		}

		return "";
	}

	@Override
	protected String getTAG() {
		return ModifyPasswordActivity.class.getSimpleName();
	}


	@Override
	protected void initData() {
	}

	private void updatePassword(final String newPassword) {


		HttpRequestT requestT = HttpRequestT.getInstance();
		Map map = new HashMap();
		// Only the hash of the new password goes into the request body; the old password is
		// checked locally and not sent.
		map.put("newPwd", MD5.getMD5(newPassword));
		requestT.setData(map) ;

		String token = AppPreferences.getInstance().getLoginToken();

		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().modifyPassword(token, requestT, new RetrofitCallback<Object>((Activity) context, false, false, "") {

			@Override
			public void onResponse(ResponseT<Object> responseT) {
				LogUtils.debug("Login", "result.toString() :" + responseT.getBizData());
				// Any code other than this exact string counts as failure, so the stored password
				// is replaced only here.
				if (responseT.getRtnCode().equals("0000000")) {
					// Stores the field's plain text as read at response time, not the hashed value
					// that was sent, so the next old-password check compares plain text.
					AppPreferences.getInstance().setPassword(newPasswordInput.getText().toString());
							ToastUtils.show(context, R.string.string_update_password_success);
							finish();
				} else {
					ToastUtils.show(context, R.string.string_update_password_fail);
				}
			}

			@Override
			public void onError(final RetrofitError error) {

			}
		});
	}

	@Override
	protected void initView() {
		backTitle.setText(R.string.string_settings);
		actionbarTitle.setText(getResources().getString(R.string.string_modifypassword));
		actionbarRightTextButton.setText(R.string.string_save);
		actionbarRightTextButton.setVisibility(View.VISIBLE);
		originalPasswordInput = (EditText) findViewById(R.id.et_original_password);
		originalDivider = findViewById(R.id.diliver_original_password);
		newPasswordInput = (EditText) findViewById(R.id.et_new_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_new_password_confirm);
		SpannableString confirm_rt = new SpannableString(getString(R.string.input_new_password));
		// A size of 16 with true is in dip, and the span covers the whole hint; wrapping it in
		// SpannedString keeps that size on the hint rather than following the field's text size.
		AbsoluteSizeSpan confirm_rt_AbSizeSpan = new AbsoluteSizeSpan(16, true);
		confirm_rt.setSpan(confirm_rt_AbSizeSpan, 0, confirm_rt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		newPasswordInput.setHint(new SpannedString(confirm_rt));
		SpannableString password = new SpannableString(getString(R.string.input_new_rpassword));
		AbsoluteSizeSpan passowrd_AbSizeSpan = new AbsoluteSizeSpan(16, true);// true：以dip为单位，false：以像素为单位
		password.setSpan(passowrd_AbSizeSpan, 0, password.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		confirmPasswordInput.setHint(new SpannedString(password));
	}


}
