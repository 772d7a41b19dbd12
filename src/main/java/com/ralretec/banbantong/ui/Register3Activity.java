/*
 * Third registration step: the user enters a class invite code and a student name. The submit
 * button starts disabled with a disabled background and is handed to the agreement checkbox
 * listener. submitInviteCode rejects blank fields. With phoneType 1 it shows a non-cancelable fee
 * dialog whose confirm listener holds the code and the name. Any other phoneType opens
 * RegisterDifferentNetworkActivity for a result. requestJoinClass sends the join-class request.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomDialog;
import com.ralretec.banbantong.ui.widget.CustomDialogBuilder;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

/**
 * 描述：输入邀请码和孩子姓名
 */
public class Register3Activity extends BaseActivity {
	@Override
	protected String getTAG() {
		return Register3Activity.class.getSimpleName();
	}

	EditText inviteCodeInput;
	EditText studentNameInput;

	int phoneType;

	private View.OnClickListener clickListener = new Register3ClickListener(
			this);

	// Checks the inputs; phone type 1 asks to confirm the fee, others go to the ID card step
	static void submitInviteCode(Register3Activity activity) {
		String inviteCode = activity.inviteCodeInput.getText().toString();
		String studentName = activity.studentNameInput.getText().toString();
		// A field counts as empty when it is empty or whitespace only. For example, "   " is
		// treated as empty.
		boolean inviteCodeEmpty = TextUtils.isEmpty(inviteCode)
				|| TextUtils.isEmpty(inviteCode.trim());
		boolean studentNameEmpty = TextUtils.isEmpty(studentName)
				|| TextUtils.isEmpty(studentName.trim());
		// Both fields being empty is checked first, so the user sees one combined message instead
		// of two separate ones.
		if (inviteCodeEmpty && studentNameEmpty) {
			ToastUtils.showLong(activity, "班级邀请码和学生姓名不能为空.");
		} else if (inviteCodeEmpty) {
			ToastUtils.showLong(activity, "班级邀请码不能为空.");
		} else if (studentNameEmpty) {
			ToastUtils.show(activity, "学生姓名不能为空.");
		} else if (activity.phoneType == 1) {
			// Here the code and name go to the confirm listener untrimmed. The other branch below
			// trims them before putting them in the intent.
			CustomDialog dialog = new CustomDialogBuilder(activity)
					.setMessage("本软件每月收取10月功能费,确定继续吗?")
					.setPositiveButton("确定", new FeeConfirmClickListener(activity,
							activity, inviteCode, studentName))
					.setNegativeButton("取消", new FeeCancelClickListener(activity))
					.create();
			// Not cancelable, so the dialog closes only through one of its two buttons.
			dialog.setCancelable(false);
			dialog.show();
		} else {
			Intent intent = new Intent(activity,
					RegisterDifferentNetworkActivity.class);
			intent.putExtra("classInviteCode", inviteCode.trim());
			intent.putExtra("studentName", studentName.trim());
			// Request code 1; the trimmed values travel as the extras "classInviteCode" and
			// "studentName".
			activity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Takes the context separately from the activity and hands both to the join callback.
	 */
	static void requestJoinClass(Register3Activity activity, Context context,
			String inviteCode, String studentName) {
		ApiClient.joinClass(context, inviteCode, studentName,
				new JoinClassCallback(activity, context));
	}

	private void getIntentValues() {
		// Defaults to 1 when the extra is missing, which leads to the fee dialog branch in
		// submitInviteCode.
		phoneType = getIntent().getIntExtra("phoneType", 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);

		getIntentValues();

		findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.register);

		inviteCodeInput = (EditText) findViewById(R.id.et_invite_code);

		studentNameInput = (EditText) findViewById(R.id.et_student_name);

		ScrollView scrollView = (ScrollView) findViewById(R.id.text_top);
		scrollView.setScrollContainer(true);
		studentNameInput.setOnFocusChangeListener(new Register3FocusListener(
				this, scrollView));

		TextView submitButton = (TextView) findViewById(R.id.tv_submit);
		// The button starts disabled; from here on only the agreement checkbox listener holds a
		// reference to it.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(clickListener);
		submitButton.setBackgroundResource(R.drawable.bg_button_disable);

		CheckBox agreeCheck = (CheckBox) findViewById(R.id.ck_agree);
		agreeCheck.setOnCheckedChangeListener(new AgreementCheckListener(this,
				submitButton));
		findViewById(R.id.tv_xieyi).setOnClickListener(clickListener);
		TextView tv_no_invite = (TextView) findViewById(R.id.tv_no_invite);
		// Underlined through HTML u tags.
		tv_no_invite.setText(Html.fromHtml("<u>没有邀请码，随便看看<u>"));
		tv_no_invite.setOnClickListener(clickListener);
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
