/*
 * Lets the user pick male or female for either a parent profile or a child record, then sends the
 * choice to the server. onCreate reads three things from the launching Intent: the edit type, the
 * starting gender and the object being edited. It then builds the title bar and the two-row
 * chooser. The `male` field holds the current choice. submitGender turns that choice into a
 * request, shows a loading dialog, and sends the update with a response handler built around this
 * activity.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ChildBasicInfo;
import com.ralretec.banbantong.common.RequestParams;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.umeng.analytics.b_2;

public class ChooseGenderActivity2 extends BaseActivity {
	/**
	 * Set only when editType is 2; otherwise null, and only case 2 of submitGender reads it.
	 */
	ChildBasicInfo student;
	/**
	 * Set only when editType is 1, the parent branch.
	 */
	ParentInfo userInfo;
	/**
	 * 1 means parent info and 2 means child info; -1 when the Intent has no "edit_type", in which
	 * case submitGender sends nothing.
	 */
	int editType;
	/**
	 * Gender passed in by the caller; it decides which icon starts hidden in setupViews.
	 */
	boolean initialMale;
	/**
	 * Current selection, copied from initialMale in onCreate.
	 */
	boolean male = true;
	ImageView maleIcon;
	ImageView femaleIcon;
	LoadingDialog loadingDialog;

	// 按编辑类型提交性别：1 为家长信息，2 为孩子信息
	static void submitGender(ChooseGenderActivity2 activity) {
		switch (activity.editType) {
		case 1: {
			// Stored on the activity, replacing any earlier dialog reference.
			activity.loadingDialog = new LoadingDialogBuilder(activity).show();
			RequestParams params = new RequestParams();
			// The parent update resends name, phone and address from the passed-in object along
			// with the new gender.
			params.put("userName", activity.userInfo.getName());
			// The server field is a female flag, so male true becomes "0" and false becomes "1".
			params.put("isFemale", activity.male ? "0" : "1");
			params.put("phoneNumber", activity.userInfo.getPhone());
			params.put("homeAddress", activity.userInfo.getAddress());
			ApiClient.updateUserInfo(activity, params, new UpdateUserGenderHandler(activity));
			break;
		}
		case 2: {
			activity.loadingDialog = new LoadingDialogBuilder(activity).show();
			RequestParams params = new RequestParams();
			// The child id is sent as a string, and the name is resent with the new gender.
			params.put("id", String.valueOf(activity.student.getId()));
			params.put("isFemale", activity.male ? "0" : "1");
			params.put("name", activity.student.getName());
			ApiClient.updateChildInfo(activity, params, new UpdateChildGenderHandler(activity));
			break;
		}
		// Any other edit type, such as the -1 default, shows no dialog and sends no request.
		default:
			break;
		}
	}

	private void setupActionbar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("性别");
		findViewById(R.id.left_button).setOnClickListener(new GenderBackClickListener(this));
		findViewById(R.id.middle_button).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.right_button);
		right.setText("完成");
		right.setOnClickListener(new GenderDoneClickListener(this));
	}

	private void setupViews() {
		View male = findViewById(R.id.male);
		View female = findViewById(R.id.female);

		maleIcon = (ImageView) male.findViewById(R.id.icon);
		femaleIcon = (ImageView) female.findViewById(R.id.icon);

		TextView maleText = (TextView) findViewById(R.id.male).findViewById(R.id.text);
		maleText.setText("男");
		TextView femaleText = (TextView) findViewById(R.id.female).findViewById(R.id.text);
		femaleText.setText("女");
		// Only one icon is visible at a time; the hidden one marks the gender that is not
		// selected.
		if (initialMale) {
			femaleIcon.setVisibility(View.INVISIBLE);
		} else {
			maleIcon.setVisibility(View.INVISIBLE);
		}

		male.setOnClickListener(new MaleClickListener(this));
		female.setOnClickListener(new FemaleClickListener(this));
	}

	@Override
	protected String getTAG() {
		return ChooseGenderActivity2.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// -1 when the extra is absent.
		editType = intent.getIntExtra("edit_type", -1);
		// Defaults to male when "content" is missing.
		initialMale = intent.getBooleanExtra("content", true);
		male = initialMale;
		// The "object" extra is cast to the type matching editType; any other edit type leaves
		// both fields null.
		if (editType == 1) {
			userInfo = (ParentInfo) intent.getSerializableExtra("object");
		} else if (editType == 2) {
			student = (ChildBasicInfo) intent.getSerializableExtra("object");
		}

		// The layout must be set before setupActionbar and setupViews, which look up views in it.
		setContentView(R.layout.choose_one_layout);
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
