/*
 * Collects the reason for rejecting a join request and sends it. The intent supplies the message,
 * parent and student ids and the childParent text. The click listener calls selectReason when one
 * of the three options is tapped and submitReason when 提交 is tapped. submitReason turns the chosen
 * option into text and sends it through ApplyDetailsActivity.sendApplyMessage.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.ToastUtil;
import com.ralretec.banbantong.util.ViewUtils;

/**
 * 信息审核-拒绝理由
 */
public class ApplyRefuseReasonActivity extends BaseActivity {

	private View.OnClickListener clickListener = new ApplyRefuseReasonClickListener(this);

	@Override
	protected String getTAG() {
		return ApplyRefuseReasonActivity.class.getSimpleName();
	}

	int applyMessageId;
	int applyParentId;
	int applyStudentId;
	String childParent;

	/**
	 * 1 and 2 are the preset reasons and 3 is free text. It starts at 1, so submitting without
	 * tapping an option sends the first preset.
	 */
	int selectedReason = 1;
	ImageView reasonIcon1;
	ImageView reasonIcon2;
	ImageView reasonIcon3;
	EditText reasonEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_refuse_reason_activity);
		getIntentValue();
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		ViewUtils.findTextView(this, R.id.txt_title).setText("拒绝理由");
		TextView submitText = ViewUtils.findTextView(this, R.id.txt_menu);
		submitText.setVisibility(View.VISIBLE);
		submitText.setText("提交");
		submitText.setOnClickListener(clickListener);
		findViewById(R.id.reason_normal).setOnClickListener(clickListener);
		reasonIcon1 = ViewUtils.findImageView(this, R.id.reason_normal_icon);
		findViewById(R.id.reason_fitness).setOnClickListener(clickListener);
		reasonIcon2 = ViewUtils.findImageView(this, R.id.reason_fitness_icon);
		findViewById(R.id.reason_input).setOnClickListener(clickListener);
		reasonIcon3 = ViewUtils.findImageView(this, R.id.reason_input_icon);
		reasonEdit = (EditText) findViewById(R.id.reason_input_edit);
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		applyMessageId = intent.getIntExtra("apply_message_id", 0);
		applyParentId = intent.getIntExtra("apply_message_parent_id", 0);
		applyStudentId = intent.getIntExtra("apply_message_student_id", 0);
		// Null when the extra is absent; the value is passed on unchanged.
		childParent = intent.getStringExtra("apply_message_child_parent");
	}

	/**
	 * Presets always give non-empty text. For option 3, empty input shows a toast and sends
	 * nothing. An unknown selection leaves text "", so it is stopped by the same toast. The option
	 * 2 text ends with a space, and that space is sent as is.
	 */
	static void submitReason(ApplyRefuseReasonActivity activity) {
		String text = "";
		switch (activity.selectedReason) {
		case 1:
			text = "您填写的信息缺失或有误，请核对后重新提交。";
			break;
		case 2:
			text = "您申请加入的班级有误，请确认后重新申请。 ";
			break;
		case 3:
			text = activity.reasonEdit.getText().toString();
			break;
		default:
			break;
		}
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showToast(activity, "请填写拒绝理由后提交");
		} else {
			// Every rejection from this screen is sent with validation type 3.
			ApplyDetailsActivity.sendApplyMessage(activity, activity.applyMessageId, activity.applyParentId,
					activity.applyStudentId, 3, text, activity.childParent);
		}
	}

	/**
	 * Stores the choice first, then gives the chosen icon edit_pastno and the others n_btn_nor.
	 * The edit box is shown and focused only for option 3. Any other value changes selectedReason
	 * but no icons.
	 */
	static void selectReason(ApplyRefuseReasonActivity activity, int reason) {
		activity.selectedReason = reason;
		switch (reason) {
		case 1:
			activity.reasonIcon1.setImageResource(R.drawable.edit_pastno);
			activity.reasonIcon2.setImageResource(R.drawable.n_btn_nor);
			activity.reasonIcon3.setImageResource(R.drawable.n_btn_nor);
			activity.reasonEdit.setVisibility(View.GONE);
			break;
		case 2:
			activity.reasonIcon1.setImageResource(R.drawable.n_btn_nor);
			activity.reasonIcon2.setImageResource(R.drawable.edit_pastno);
			activity.reasonIcon3.setImageResource(R.drawable.n_btn_nor);
			activity.reasonEdit.setVisibility(View.GONE);
			break;
		case 3:
			activity.reasonIcon1.setImageResource(R.drawable.n_btn_nor);
			activity.reasonIcon2.setImageResource(R.drawable.n_btn_nor);
			activity.reasonIcon3.setImageResource(R.drawable.edit_pastno);
			activity.reasonEdit.setVisibility(View.VISIBLE);
			activity.reasonEdit.requestFocus();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}
}
