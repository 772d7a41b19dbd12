/*
 * Lets the user change the account password: onCreate builds the title bar and three labelled
 * input rows, and setupViews fills the three EditText fields that the static helpers read.
 * checkInput shows a toast, and for some rules highlights fields, at the first rule that fails.
 * modifyPassword trims both passwords and URL-encodes them as UTF-8. It then stores a new loading
 * dialog in the shared field and sends the request with a ModifyPasswordResponseListener built on
 * this activity. setupViews must run before either helper, because both dereference the fields it
 * fills.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.AppApi;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.EditTextUtil;
import com.ralretec.banbantong.util.ToastUtil;
import com.umeng.analytics.b_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyPasswordActivity extends BaseActivity {

	/**
	 * Each of the three fields is the R.id.info_edit view found inside its own row layout in
	 * setupViews, so all three stay null until setupViews has run.
	 */
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;

	/**
	 * Replaced with a freshly built dialog on every modifyPassword call.
	 */
	LoadingDialog loadingDialog;

	/**
	 * 校验输入的密码，全部通过时返回 true
	 */
	static boolean checkInput(ModifyPasswordActivity activity) {
		// Validation only goes on when isEditEmpty returns true, and each call gets the toast text
		// for its own field. The checks run in this order: old and new present, new length, the
		// one rejected value, confirm present, old differs from new, new equals confirm.
		if (EditTextUtil.isEditEmpty(activity, activity.oldPasswordEdit, "原密码不能为空")
				&& EditTextUtil.isEditEmpty(activity, activity.newPasswordEdit, "新密码不能为空")) {
			// Length is measured on the untrimmed text and must be 6 to 12 inclusive. For example
			// "abc12" (5 characters) or any 13-character entry falls to the else branch and its
			// toast, while "abc123" (6) goes on.
			if (activity.newPasswordEdit.getText().toString().length() >= 6
					&& activity.newPasswordEdit.getText().toString().length() <= 12) {
				// Only the exact string "111111" is rejected by this check.
				if ("111111".equalsIgnoreCase(activity.newPasswordEdit.getText().toString())) {
					ToastUtil.show(activity, "新密码不能太简单");
				} else if (EditTextUtil.isEditEmpty(activity, activity.confirmPasswordEdit, "确认密码不能为空")) {
					// Both comparisons go through isEditSame, so they ignore leading and trailing
					// spaces, while the length rule above counts them.
					if (activity.isEditSame(activity.oldPasswordEdit, activity.newPasswordEdit)) {
						EditTextUtil.highlightEdit(activity, activity.oldPasswordEdit);
						EditTextUtil.highlightEdit(activity, activity.newPasswordEdit);
						ToastUtil.show(activity, "输入的原密码和新密码相同");
					} else {
						if (activity.isEditSame(activity.newPasswordEdit, activity.confirmPasswordEdit)) {
							// This is the only path that returns true; every failed rule
							// highlights fields or toasts, then falls through to the final false.
							return true;
						}
						EditTextUtil.highlightEdit(activity, activity.newPasswordEdit);
						EditTextUtil.highlightEdit(activity, activity.confirmPasswordEdit);
						ToastUtil.show(activity, "输入的两次新密码不同");
					}
				}
			} else {
				ToastUtil.show(activity, "请设置新密码长度为6-12个字符");
			}
		}
		return false;
	}

	static void modifyPassword(ModifyPasswordActivity activity) {
		// Passwords are trimmed here, so surrounding spaces counted by the length check in
		// checkInput are not part of what is sent.
		String newPassword = activity.newPasswordEdit.getText().toString().trim();
		String oldPassword = activity.oldPasswordEdit.getText().toString().trim();
		String encodedNewPassword;
		try {
			oldPassword = URLEncoder.encode(oldPassword, "utf-8");
			encodedNewPassword = URLEncoder.encode(newPassword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedNewPassword = activity.newPasswordEdit.getText().toString().trim();
		}
		activity.loadingDialog = new LoadingDialogBuilder(activity).build();
		AppApi.modifyPassword(activity, oldPassword, encodedNewPassword,
				new ModifyPasswordResponseListener(activity));
	}

	/**
	 * 判断两个EditText是否相等
	 */
	final boolean isEditSame(EditText edit1, EditText edit2) {
		// Both values are trimmed before equals, so " abc" and "abc " count as the same, while
		// "ABC" and "abc" do not.
		boolean isSame = false;
		String value1 = edit1.getText().toString().trim();
		String value2 = edit2.getText().toString().trim();
		if (value1.equals(value2)) {
			isSame = true;
		}
		return isSame;
	}

	/**
	 * Sets the label of one input row; each row layout holds its own item_title_text view.
	 */
	private void setItem(View viewItem, String title) {
		TextView titleText = (TextView) viewItem.findViewById(R.id.item_title_text);
		titleText.setText(title);
	}

	/**
	 * Reuses the shared title bar: the right image is hidden and the right text becomes the submit
	 * button.
	 */
	private void setupActionbar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("修改密码");
		View backImage = findViewById(R.id.back_image);
		backImage.setOnClickListener(new ModifyPasswordBackClickListener(this));
		View moreImage = findViewById(R.id.right_image);
		moreImage.setVisibility(View.GONE);
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("提交");
		rightText.setOnClickListener(new ModifyPasswordSubmitClickListener(this));
	}

	private void setupViews() {
		View oldPasswordItem = findViewById(R.id.old_password_layout);
		setItem(oldPasswordItem, "原密码: ");
		oldPasswordEdit = (EditText) oldPasswordItem
				.findViewById(R.id.info_edit);

		View newPasswordItem = findViewById(R.id.new_password_layout);
		setItem(newPasswordItem, "新密码: ");
		newPasswordEdit = (EditText) newPasswordItem
				.findViewById(R.id.info_edit);

		View confirmPasswordItem = findViewById(R.id.confirm_password_layout);
		setItem(confirmPasswordItem, "确认密码: ");
		confirmPasswordEdit = (EditText) confirmPasswordItem
				.findViewById(R.id.info_edit);
	}

	@Override
	protected String getTAG() {
		return ModifyPasswordActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);

		setupActionbar();
		setupViews();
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
