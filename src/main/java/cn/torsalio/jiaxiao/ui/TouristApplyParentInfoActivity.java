/*
 * First step of tourist registration: it collects the parent's name and mobile number. Two text
 * watchers toggle each field's clear button and enable next only while both fields are non-empty.
 * On next the number is checked by isMobileNumber, and only a match starts
 * TouristApplyChildInfoActivity with the "name" and "tel" extras; a failed check shows a toast.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游客-报名填写家长信息
 * 
 */
public class TouristApplyParentInfoActivity extends BaseActivity {

	private EditText nameInput, telInput;
	private TextView nextView;
	private ImageView cleanNameButton, cleanTelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_apply1);
		initViews();
		setListener();
	}

	@Override
	protected String getTAG() {
		return null;
	}

	/**
	 * 初始化
	 */
	protected void initViews() {
		titleView.setText(getString(R.string.apply));
		titleView.setVisibility(View.VISIBLE);
		nextView = (TextView) findViewById(R.id.tv_next);
		nameInput = (EditText) findViewById(R.id.et_name);
		telInput = (EditText) findViewById(R.id.et_tel);
		cleanNameButton = (ImageView) findViewById(R.id.iv_clean_name);
		cleanTelButton = (ImageView) findViewById(R.id.iv_clean_tel);
	}

	/**
	 * 设置事件监听
	 */
	@Override
	protected void setListener() {
		nextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phoneNumber = telInput.getText().toString();
				// Only the phone number is validated here; the name is only known to be non-empty
				// when next is enabled through the watchers.
				if (isMobileNumber(phoneNumber)) {
					Intent intent = new Intent(TouristApplyParentInfoActivity.this, TouristApplyChildInfoActivity.class);
					// The keys "name" and "tel" must match the ones read in
					// TouristApplyChildInfoActivity.onCreate.
					intent.putExtra("name", nameInput.getText().toString());
					intent.putExtra("tel", telInput.getText().toString());
					// This page is not finished here; TouristApplySucceedActivity later asks
					// AppManager to finish it.
					startActivity(intent);
				} else {
					ToastUtils.showToast(getApplicationContext(), "请输入正确的手机号码");
				}
			}
		});

		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (TextUtils.isEmpty(arg0)) {
					cleanNameButton.setVisibility(View.GONE);
				} else {
					cleanNameButton.setVisibility(View.VISIBLE);
				}

				// Each watcher checks its own new text together with the other field's current
				// text, so editing either field re-evaluates the next button.
				if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(telInput.getText())) {
					nextView.setEnabled(true);
				} else {
					nextView.setEnabled(false);
				}
			}
		});

		telInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (TextUtils.isEmpty(arg0)) {
					cleanTelButton.setVisibility(View.GONE);
				} else {
					cleanTelButton.setVisibility(View.VISIBLE);
				}

				// Mirrors the name watcher: both fields must be non-empty for next to be enabled.
				if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(nameInput.getText())) {
					nextView.setEnabled(true);
				} else {
					nextView.setEnabled(false);
				}
			}
		});

		cleanTelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text fires the watcher above, which hides this button and disables
				// next.
				telInput.setText("");
			}
		});

		cleanNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// As with the phone field, the name watcher reacts to the empty text by hiding
				// this button and disabling next.
				nameInput.setText("");
			}
		});
	}

	/**
	 * 是否是手机号
	 * 
	 * @param phone
	 * @return
	 */
	protected boolean isMobileNumber(String phone) {
		// Accepts only a whole string of 11 digits: a three-character prefix from the listed
		// groups followed by exactly eight digits, so a 10-digit input fails. The pattern is
		// compiled again on every call.
		Pattern pattern = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(17[0,7])|(18[^4,\\D]))\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		// matches() requires the entire input to fit the pattern, not just a part of it.
		return matcher.matches();
	}
}
