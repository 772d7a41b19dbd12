/*
 * Shows the signed-in teacher's profile: avatar, name, gender icon, phone and the list of classes.
 * onInit binds the views and, if AppPreferences holds a cached user-info string, parses it and
 * draws it at once. It then always asks TeacherApi for fresh data, passing this activity to
 * MyUserInfoCallback. setViewShow is the one routine that puts a UserAccount onto the views. The
 * header's right button gets EditUserInfoClickListener, and a RESULT_OK for request code 1 fetches
 * the profile again.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.ClassListAdapter;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.api.protocol.UserAccount;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.data.AppPreferences;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

public class UserInfoTeacherActivity extends HeaderBaseActivity {

	private ListView classListView;
	private com.b.a.b.f imageLoader;
	private d_2 displayOptions;
	UserAccount userInfo;
	private ImageView avatarView;
	private TextView nameView;
	private ImageView genderView;
	private TextView phoneView;

	/**
	 * Called from onInit and again from onActivityResult, so each call issues a new request with a
	 * new callback bound to this activity.
	 */
	private void loadUserInfo() {
		new TeacherApi(this).getMyUserInfo(new MyUserInfoCallback(this));
	}

	/**
	 * Static with an explicit activity argument so it can be called without an instance reference;
	 * the guide appears only while the preference store reports this key as not yet shown.
	 */
	static void showUserInfoGuide(UserInfoTeacherActivity activity) {
		if (!AppPreferences.getInstance().isGuideShow("is_user_teacher_info_guide_show")) {
			ViewUtils.showGuide(activity, "is_user_teacher_info_guide_show", 2130837781);
		}
	}

	/**
	 * Also writes the avatar into AccountManager as a side effect. The avatar string gets
	 * "!200.jpg" appended, so "abc" becomes "abc!200.jpg"; a null avatar becomes "null!200.jpg"
	 * through String.valueOf.
	 */
	final void setViewShow(UserAccount result) {
		AccountManager.getInstance().setAvatar(result.getAvatar());
		imageLoader.a(String.valueOf(result.getAvatar()) + "!200.jpg",
				avatarView, displayOptions);
		nameView.setText(result.getName());
		// An empty or null phone falls back to the login name and is also written back into
		// result, so the object carries the login name afterwards.
		if (TextUtils.isEmpty(result.getPhoneNumber())) {
			result.setPhoneNumber(AccountManager.getInstance().getLoginName());
			phoneView.setText(AccountManager.getInstance().getLoginName());
		} else {
			phoneView.setText(result.getPhoneNumber());
		}
		// Only genders 0 and 1 pick an icon; any other value leaves the gender view as it was.
		if (result.getGender() == 0) {
			genderView.setImageResource(2130838052);
		} else if (1 == result.getGender()) {
			genderView.setImageResource(2130838053);
		}
		// The list is shown only when the class list is non-null and non-empty; the height helper
		// runs after the adapter is set so it can see the rows.
		if (result.getClassesList() != null
				&& result.getClassesList().size() != 0) {
			ClassListAdapter adapter = new ClassListAdapter(
					this, result.getClassesList(), imageLoader,
					displayOptions);
			classListView.setAdapter(adapter);
			ViewUtils.setListViewHeightBasedOnChildren(classListView);
			classListView.setVisibility(View.VISIBLE);
		} else {
			classListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.userinfo_teacher;
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		avatarView = (ImageView) findViewById(R.id.imageView_avatar);
		nameView = (TextView) findViewById(R.id.textView_name);
		genderView = (ImageView) findViewById(R.id.imageView_gender);
		phoneView = (TextView) findViewById(R.id.textView_phone);
		classListView = (ListView) findViewById(R.id.listview_myclass);
		imageLoader = ImageLoaderFactory.getImageLoader(this, ImageLoaderFactory.DEFAULT_CONFIG);
		displayOptions = ImageLoaderFactory.getDefaultOptions();
		// The cached copy is drawn first so the screen has content while the request runs; a parse
		// or render exception is printed and skipped, and loadUserInfo still runs.
		try {
			String userInfo = AppPreferences.getInstance().getUserInfo();
			if (!TextUtils.isEmpty(userInfo)) {
				setViewShow(com.a.a.a_2.a(userInfo, UserAccount.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setHeaderTitle(TextView textView) {
		textView.setText("个人信息");
	}

	@Override
	protected void setRight1Event(ImageButton button) {
		button.setVisibility(View.VISIBLE);
		button.setBackgroundResource(R.drawable.nav_edit_selector);
		button.setOnClickListener(new EditUserInfoClickListener(this, (byte) 0));
		super.setRight1Event(button);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored here, and only request code 1 refetches;
		// super is called in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: {
				loadUserInfo();
			}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
