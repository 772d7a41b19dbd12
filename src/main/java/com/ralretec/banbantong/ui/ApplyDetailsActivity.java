/*
 * Shows one join request to a teacher's class and lets the teacher accept or reject it. onCreate
 * reads the message id and the parent and student ids from the intent, then loads the stored
 * message from ApplyDao. Only a message with status 1 is marked read and triggers a server request
 * for details. The response handler later calls showApplyDetails to fill the views, or
 * handleApplyError when the request fails. childParent is cut from the subject and passed through
 * sendApplyMessage to ApplyMessageHandler along with the accept or reject request.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.ralretec.banbantong.ActivityManager2;
import com.ralretec.banbantong.AppException;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.ApplyDetail;
import com.ralretec.banbantong.api.service.ApplyApi;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.ui.widget.MessageDialog;
import com.ralretec.banbantong.storage.db.model.ApplyInfo;
import com.ralretec.banbantong.storage.db.ApplyDao;
import com.ralretec.banbantong.util.LogUtil;
import com.ralretec.banbantong.util.ViewUtil;
import com.ralretec.banbantong.util.ViewUtils;

/**
 * 信息审核-申请详情
 */
public class ApplyDetailsActivity extends BaseActivity {

	/**
	 * The listener is given this activity, so clicks on back, reject and accept all go through one
	 * object that reads the activity's fields.
	 */
	private View.OnClickListener clickListener = new ApplyDetailsClickListener(this);

	@Override
	protected String getTAG() {
		return ApplyDetailsActivity.class.getSimpleName();
	}

	/**
	 * Set from the intent extras. showApplyDetails later replaces parentId and studentId with the
	 * server's values, and validationType comes only from the server detail.
	 */
	int applyMessageId;
	int parentId;
	int studentId;
	int validationType;
	TextView messageText;
	ImageView avatarImage;
	TextView parentNameText;
	TextView parentGenderText;
	TextView relationText;
	TextView unitText;
	TextView phoneText;

	View parentInfoLayout;
	TextView studentNameText;
	TextView studentGenderText;
	TextView identityCardText;
	TextView studentNumberText;

	/**
	 * Built once in onCreate and passed as the third argument of imageLoader.a when the avatar is
	 * loaded.
	 */
	d_2 imageLoader2;
	/**
	 * The applicant text taken from the message subject by getChildParent. It is empty when the
	 * subject lacks the marker.
	 */
	String childParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_details_activity);
		imageLoader2 = new e_2().b()
				.a(R.drawable.uploadphoto_icon)
				.b(R.drawable.uploadphoto_icon)
				.c(R.drawable.uploadphoto_icon)
				.c().e().f()
				.a(Bitmap.Config.RGB_565)
				.a(new com.c.a.b.c.b_2())
				.a(new com.c.a.b.c.c(20)).g();
		// Must run before the ApplyDao lookup and the parentId/studentId check below, because both
		// read the fields it sets.
		getIntentValue();
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		ViewUtils.findTextView(this, R.id.txt_title).setText("信息审核");
		messageText = ViewUtils.findTextView(this, R.id.message_text);

		avatarImage = ViewUtils.findImageView(this, R.id.avatar_image);
		parentNameText = ViewUtils.findTextView(this, R.id.name_text);
		parentGenderText = ViewUtils.findTextView(this, R.id.gender_text);
		relationText = ViewUtils.findTextView(this, R.id.relation_text);
		unitText = ViewUtils.findTextView(this, R.id.unit_text);
		phoneText = ViewUtils.findTextView(this, R.id.phone_text);
		studentNameText = ViewUtils.findTextView(this, R.id.student_name_text);
		studentGenderText = ViewUtils.findTextView(this, R.id.student_gender_text);
		identityCardText = ViewUtils.findTextView(this, R.id.identity_card_text);
		studentNumberText = ViewUtils.findTextView(this, R.id.student_number_text);

		parentInfoLayout = findViewById(R.id.parent_info_layout);
		parentInfoLayout.findViewById(R.id.btn_reject).setOnClickListener(clickListener);
		parentInfoLayout.findViewById(R.id.btn_accept).setOnClickListener(clickListener);
		// Stays hidden until showApplyDetails sees validation type 2. A message that is not
		// pending, or whose details never arrive, never shows the accept and reject buttons.
		parentInfoLayout.setVisibility(View.GONE);

		// The result is dereferenced right away, so a message with applyMessageId must already
		// exist in the local table.
		ApplyInfo applyInfo = ApplyDao.getInstance(this).getApplyMessage(applyMessageId);
		messageText.setText(applyInfo.getSubject());
		childParent = getChildParent(applyInfo.getSubject());
		// Only pending messages (status 1) are marked read and fetch details. Any other status
		// leaves just the subject on screen.
		if (applyInfo.getStatus() == 1) {
			ApplyDao.getInstance(this).updateReadStatus(applyMessageId);
			// Zero is the getIntExtra default, so a missing id extra leads to the refresh hint
			// instead of a request.
			if (parentId != 0 && studentId != 0) {
				getApplyDetails(studentId, parentId);
			} else {
				ViewUtil.showMessage(this, "审核数据有误，请刷新消息列表后再试。");
			}
		}
	}

	/**
	 * Returns the text before the last "申请加入". For example, "张三的父亲申请加入一年级" gives "张三的父亲". A null
	 * or empty subject, or one without the marker, gives "". Because the search uses lastIndexOf,
	 * a subject with the marker twice is cut at the second one.
	 */
	public static String getChildParent(String subject2) {
		String childParent;
		if(TextUtils.isEmpty(subject2)) {
			childParent = "";
		}else {
			int index = subject2.lastIndexOf("申请加入");
			if(index == -1) {
				childParent = "";
			}else {
				childParent = subject2.substring(0, index);
			}
		}
		return childParent;
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		applyMessageId = intent.getIntExtra("apply_message_id", 0);
		parentId = intent.getIntExtra("apply_message_parent_id", 0);
		studentId = intent.getIntExtra("apply_message_student_id", 0);
	}

	private void getApplyDetails(int studentId, int parentId) {
		// The argument order changes here: ApplyApi takes parentId first, while this method takes
		// studentId first.
		ApplyApi.getApplyDetails(this, parentId, studentId, new ApplyDetailsHandler(this));
	}

	/**
	 * Called with the server's detail. It copies the ids and validation type into the activity, so
	 * a later accept or reject uses the server's values. Each text view is written only when its
	 * value is non-empty, so missing fields keep whatever text the layout had.
	 */
	static void showApplyDetails(ApplyDetailsActivity activity, ApplyDetail detail) {
		activity.parentId = detail.getParentId();
		activity.studentId = detail.getStudentId();
		activity.validationType = detail.getValidationType();
		// the accept / reject buttons are only offered for validation type 2
		if (activity.validationType == 2) {
			activity.parentInfoLayout.setVisibility(View.VISIBLE);
		} else {
			activity.parentInfoLayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(detail.getRelation())) {
			// Replaces the subject shown in onCreate. When no relation is given, it uses the
			// generic 家长 wording.
			activity.messageText.setText(detail.getStudentName() + "的家长请求加入您的班级");
		} else {
			activity.messageText.setText(detail.getStudentName() + "的" + detail.getRelation() + "请求加入您的班级");
		}
		if (!TextUtils.isEmpty(detail.getImageUrl())) {
			// The avatar is loaded only when a URL is present; otherwise the view keeps its layout
			// image.
			activity.imageLoader.a(detail.getImageUrl(), activity.avatarImage, activity.imageLoader2);
		}
		if (!TextUtils.isEmpty(detail.getParentName())) {
			activity.parentNameText.setText(detail.getParentName());
		}
		String parentGenderCode = detail.getParentGenderCode();
		if (!TextUtils.isEmpty(parentGenderCode)) {
			// Codes "1" and "2" map to 男 and 女. Any other non-empty code leaves the view
			// unchanged, and the student gender below follows the same rule.
			if ("1".equals(parentGenderCode)) {
				activity.parentGenderText.setText("男");
			} else if ("2".equals(parentGenderCode)) {
				activity.parentGenderText.setText("女");
			}
		}
		if (!TextUtils.isEmpty(detail.getRelation())) {
			activity.relationText.setText(detail.getRelation());
		}
		if (!TextUtils.isEmpty(detail.getUnit())) {
			activity.unitText.setText(detail.getUnit());
		}
		if (!TextUtils.isEmpty(detail.getPhoneNumber())) {
			activity.phoneText.setText(detail.getPhoneNumber());
		}
		if (!TextUtils.isEmpty(detail.getStudentName())) {
			activity.studentNameText.setText(detail.getStudentName());
		}
		String studentGender = detail.getStudentGender();
		if (!TextUtils.isEmpty(studentGender)) {
			if ("1".equals(studentGender)) {
				activity.studentGenderText.setText("男");
			} else if ("2".equals(studentGender)) {
				activity.studentGenderText.setText("女");
			}
		}
		if (!TextUtils.isEmpty(detail.getIdentityCardNumber())) {
			activity.identityCardText.setText(detail.getIdentityCardNumber());
		}
		if (!TextUtils.isEmpty(detail.getStudentNumber())) {
			activity.studentNumberText.setText(detail.getStudentNumber());
		}
	}

	// error code 15111 is shown in a dialog and reported as handled
	static boolean handleApplyError(ApplyDetailsActivity activity, AppException exception) {
		// Stays false for every code except 15111, which leaves the error to be handled by the
		// code that called this method.
		boolean handled = false;
		String message = "code: " + exception.getExCode() + ", msg: " + exception.getExMessage();
		LogUtil.e();
		if (exception.getExCode() == 15111) {
			handled = true;
			MessageDialog dialog = new ConfirmDialogBuilder(activity)
					.setMessage(exception.getExMessage())
					.setPositiveButton("知道了", new ApplyErrorClickListener(activity))
					.create();
			// Cancelling the dialog and pressing 知道了 each have their own listener bound to the
			// activity, so both ways of closing it are handled.
			dialog.setOnCancelListener(new ApplyErrorCancelListener(activity));
			dialog.show();
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts here, and only when no HomeActivity is alive. It then
		// starts HomeActivity and finishes this screen instead of leaving an empty task. Repeats
		// and the normal case fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& !ActivityManager2.getAppManager().isActivityExists(HomeActivity.class)) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so ApplyRefuseReasonActivity can send a rejection through it too. The handler
	 * receives messageId, validationType and childParent so it can act on the response.
	 */
	public static void sendApplyMessage(Activity activity, int messageId, int parentId, int studentId, int validationType, String reason, String childParent) {
		ApplyApi.setApplyMessage(activity, parentId, studentId, validationType, reason,
				new ApplyMessageHandler(activity, messageId, validationType, childParent));
	}

	public static void showHighlightedDialog(Activity activity, String id, int color, String name) {
		MessageDialog dialog;
		// The format string takes id and then name. Only the first occurrence of id gets coloured,
		// so the formatted text must contain id; otherwise indexOf gives -1 and setSpan throws.
		String message = String.format(activity.getResources().getString(R.string.dialog_down_delete_phone), id, name);
		int[] indexs = new int[2];
		indexs[0] = message.indexOf(id);
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
				message);
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(color),
				indexs[0], indexs[0] + id.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		HighlightDialogListener listener = new HighlightDialogListener(activity);
		dialog = new ConfirmDialogBuilder(activity)
				.setMessage(mSpannableStringBuilder)
				.setPositiveButton("知道了", listener)
				.create();
		// Not cancelable, so the dialog can only be closed with 知道了, which runs
		// HighlightDialogListener.
		dialog.setCancelable(false);
		dialog.show();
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
