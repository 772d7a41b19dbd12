/*
 * Edits one text field of a parent's or child's profile, picked by the "edit_type" extra, and
 * sends the change to the server. onCreate reads the title, type, starting text and profile object
 * from the Intent before inflating the layout, so setupViews can prefill and limit the field. The
 * done button leads to onDoneClicked, which checks the trimmed text, writes it into parentInfo or
 * childInfo, opens a loading dialog and passes the request to ApiClient with a callback that holds
 * this activity. Types 1 to 3 share submitUserInfo, which resends every parent field, not only the
 * edited one.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ChildBasicInfo;
import com.ralretec.banbantong.http.RequestParams;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class TextEditActivity extends BaseActivity {
	// 1:家长姓名 2:电话 3:地址 4:孩子姓名
	int editType;
	/**
	 * Starting text for the field, taken from the "content" extra.
	 */
	String content;
	/**
	 * Set only for types 1 to 3; childInfo is set only for type 4, so one of the two stays null.
	 */
	ParentInfo parentInfo;
	ChildBasicInfo childInfo;
	EditText editText;
	/**
	 * A new dialog is built on each submission and kept here.
	 */
	LoadingDialog loadingDialog;

	private ImageView clearButton;

	@Override
	protected String getTAG() {
		return TextEditActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing extra gives -1, which matches no type, so neither profile object is read.
		editType = intent.getIntExtra("edit_type", -1);
		content = intent.getStringExtra("content");
		// For these types the "object" extra must be a ParentInfo, or the cast throws
		// ClassCastException.
		if (editType == 1
				|| editType == 2
				|| editType == 3) {
			parentInfo = (ParentInfo) intent.getSerializableExtra("object");
		} else if (editType == 4) {
			childInfo = (ChildBasicInfo) intent.getSerializableExtra("object");
		}
		// The layout must be set before setupActionbar and setupViews, because both look up views
		// in it.
		setContentView(R.layout.activity_text_edit);
		setupActionbar(title);
		setupViews();
	}

	private void setupActionbar(String title) {
		TextView titleView = (TextView) findViewById(R.id.tv_actionbar_title);
		titleView.setText(title);

		findViewById(R.id.tv_actionbar_back).setOnClickListener(new TextEditBackListener(this));

		findViewById(R.id.iv_actionbar_add).setVisibility(View.GONE);
		
		TextView btnRight = (TextView) findViewById(R.id.tv_actionbar_dialog_confirm);
		btnRight.setVisibility(View.VISIBLE);
		// The right-hand actionbar button is shown and relabelled as the done button.
		btnRight.setText("完成");
		btnRight.setOnClickListener(new TextEditDoneListener(this));
	}

	private void setupViews() {
		editText = (EditText) findViewById(R.id.et_edit_text);
		editText.setText(content);
		// Length cap per type: names (1 and 4) get 5 characters, the phone (2) gets 18 plus a
		// phone keyboard, and the address (3) gets 40.
		int maxlength = -1;
		switch (editType) {
		case 1:
		case 4:
			maxlength = 5;
			break;
		case 2:
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			maxlength = 18;
			break;
		case 3:
			maxlength = 40;
			break;
		}
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlength) });

		clearButton = (ImageView) findViewById(R.id.iv_edit_clear);
		clearButton.setOnClickListener(new TextEditClearListener(this));
	}

	/**
	 * 校验输入内容并提交
	 */
	static void onDoneClicked(TextEditActivity activity) {
		switch (activity.editType) {
		case 1:
			// A name passes when its trimmed length is 1 to 5; for example "张三" (2) is saved and
			// submitted, while a 6-character name shows the limit toast.
			if (activity.getEditString(activity.editText).length() < 6) {
				if (activity.getEditString(activity.editText).length() == 0) {
					ToastUtils.show(activity, "请输入名字");
					break;
				}
				// The value is written into parentInfo first, because submitUserInfo reads every
				// field from that object.
				activity.parentInfo.setName(activity.getEditString(activity.editText));
				activity.submitUserInfo();
				break;
			}
			ToastUtils.show(activity, "姓名限5个字");
			break;
		case 2:
			if (activity.getEditString(activity.editText).length() == 0) {
				ToastUtils.show(activity, "电话不能为空");
				break;
			}
			activity.parentInfo.setPhone(activity.getEditString(activity.editText));
			activity.submitUserInfo();
			break;
		case 3:
			// No check here, so an empty address is saved and submitted.
			activity.parentInfo.setAddress(activity.getEditString(activity.editText));
			activity.submitUserInfo();
			break;
		case 4:
			if (activity.getEditString(activity.editText).length() < 6) {
				if (activity.getEditString(activity.editText).length() == 0) {
					ToastUtils.show(activity, "请输入孩子姓名");
					break;
				}
				activity.childInfo.setName(activity.getEditString(activity.editText));
				// The child request sends id, the new name and isFemale, which is "0" when
				// isMale() is true and "1" otherwise.
				activity.loadingDialog = new LoadingDialogBuilder(activity).build();
				RequestParams entityParams = new RequestParams();
				entityParams.put("id", String.valueOf(activity.childInfo.getId()));
				entityParams.put("name", activity.childInfo.getName());
				entityParams.put("isFemale", activity.childInfo.isMale() ? "0" : "1");
				ApiClient.submitChildInfo(activity, entityParams, new SubmitChildInfoCallback(activity));
				break;
			}
			ToastUtils.show(activity, "姓名限5个字");
			break;
		default:
			break;
		}
	}

	/**
	 * Sends all four parent fields in one request; getGender is read as a male flag and turned
	 * into isFemale, so true gives "0".
	 */
	final void submitUserInfo() {
		loadingDialog = new LoadingDialogBuilder(this).build();
		RequestParams entityParams = new RequestParams();
		entityParams.put("userName", parentInfo.getName());
		boolean isMale = parentInfo.getGender();
		entityParams.put("isFemale", isMale?"0":"1");
		entityParams.put("phoneNumber", parentInfo.getPhone());
		entityParams.put("homeAddress", parentInfo.getAddress());
		ApiClient.submitUserInfo(this, entityParams, new SubmitUserInfoCallback(this));
	}

	final String getEditString(EditText editText) {
		// Trimming means input made only of spaces counts as empty in the length checks.
		return editText.getText().toString().trim();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page start and end are reported under getTAG, so each onResume is paired with the
		// following onPause.
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}

}
