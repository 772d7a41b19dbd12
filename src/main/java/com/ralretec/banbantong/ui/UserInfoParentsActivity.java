/*
 * Shows the signed-in user's profile and the list of children. onInitView binds the views and
 * click listeners, then renders any cached JSON from AppPreferences at once. After that,
 * loadUserInfo asks TeacherApi.getMyUserInfo for fresh data, which arrives through
 * UserInfoCallback. setViewShow stores the avatar in AccountManager, fills the header fields and
 * rebuilds the children adapter each time it runs. Results from request codes 1 and 2 trigger
 * another load.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.a_2;
import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.ChildrenAdapter;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.api.protocol.UserAccount;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.data.AppPreferences;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

/**
 * 用户个人信息界面
 */
public class UserInfoParentsActivity extends HeaderBaseActivity {

	private ImageView avatarView;
	private TextView nameView;
	private ImageView genderView;
	private TextView phoneView;
	private LinearLayout payLayout;
	private TextView payNumberView;
	private LinearLayout editLayout;
	private LinearLayout accountLayout;
	private com.b.a.b.f imageLoader;
	private d_2 displayOptions;
	UserAccount parentInfo;
	ListView childrenList;
	private ChildrenAdapter childrenAdapter;

	private void loadUserInfo() {
		TeacherApi teacherApi = new TeacherApi(this);
		teacherApi.getMyUserInfo(new UserInfoCallback(this));
	}

	/**
	 * 未显示过引导时显示引导图
	 */
	static void showGuideIfNeeded(UserInfoParentsActivity activity) {
		// The guide shows only when this preference key is not yet marked as shown; the same key
		// is passed to showGuide.
		if (!AppPreferences.getInstance().isGuideShow("is_user_parent_info_guide_show")) {
			ViewUtils.showGuide(activity, "is_user_parent_info_guide_show", 2130837780);
		}
	}

	/**
	 * 显示用户信息
	 * @param userAccount
	 */
	final void setViewShow(UserAccount userAccount) {
		// The avatar is saved in AccountManager before it is displayed, so it is recorded even if
		// the image fails to load.
		AccountManager.getInstance()
				.setAvatar(userAccount.getAvatar());
	
		//加载头像
		imageLoader.a(userAccount.getAvatar()+"!200.jpg", avatarView, displayOptions);
		nameView.setText(userAccount.getName());
		
		// An empty phone number is replaced by the login name, and that name is also written back
		// into the account object.
		if(TextUtils.isEmpty(userAccount.getPhoneNumber())){
			//如果手机为空，就取登录帐号
			userAccount.setPhoneNumber(AccountManager.getInstance().getLoginName());
			phoneView.setText(AccountManager.getInstance().getLoginName());
		}else{
			phoneView.setText(userAccount.getPhoneNumber());
		}

		String pay = userAccount.getPayNumber();
		// This method only makes the pay row visible; it never hides it.
		if (!TextUtils.isEmpty(pay)) {
			payLayout.setVisibility(View.VISIBLE);
			payNumberView.setText(pay);
		}

		int gender = userAccount.getGender();
		switch (gender) {
		case 0:
			genderView.setImageResource(2130838052);
			break;
		case 1:
			genderView.setImageResource(2130838053);
			break;
		default:
			UserInfoParentsActivity.class.getSimpleName();
			String msg = "unknown gender: " + gender;
			break;
		}

		// A null or empty children list hides the list. Otherwise a new adapter is built on every
		// call, and the list height is set from its children before the list is shown.
		if(userAccount.getChildrens()==null||userAccount.getChildrens().size()==0){
			childrenList.setVisibility(View.GONE);
		}else{
			childrenAdapter = new ChildrenAdapter(this,userAccount.getChildrens(),imageLoader,displayOptions);
			childrenList.setAdapter(childrenAdapter);
			ViewUtils.setListViewHeightBasedOnChildren(childrenList);
			childrenList.setVisibility(View.VISIBLE);
		}
		
		//获得焦点
		nameView.setFocusable(true);
		nameView.setFocusableInTouchMode(true);
		nameView.requestFocus();
	}

	@Override
	protected final void onInitView(Bundle savedInstanceState) {
		super.onInitView(savedInstanceState);

		avatarView = (ImageView) findViewById(R.id.user_avatar_view);
		nameView = (TextView) findViewById(R.id.user_nick_name_text);
		genderView = (ImageView) findViewById(R.id.user_gender_image_view);
		phoneView = (TextView) findViewById(R.id.user_phone_number);
		payNumberView = (TextView) findViewById(R.id.pay_text);
		payLayout = (LinearLayout) findViewById(R.id.other_message_layout);
		accountLayout=(LinearLayout)findViewById(R.id.pay_account_layout);
		childrenList = (ListView) findViewById(R.id.user_center_list_view);
		editLayout = (LinearLayout) findViewById(R.id.edit_user_info_layout);
		editLayout.setOnClickListener(new ParentsClickListener(this, (byte) 0));
		accountLayout.setOnClickListener(new ParentsClickListener(this, (byte) 0));
		imageLoader = ImageLoaderFactory.createImageLoader(UserInfoParentsActivity.this, ImageLoaderFactory.DEFAULT_TYPE);
		displayOptions = ImageLoaderFactory.getAvatarDisplayOptions();
		// A cached JSON value that fails to parse is only logged; the network load below still
		// runs.
		try {
			String json = AppPreferences.getInstance().getUserInfo();
			if (!TextUtils.isEmpty(json)) {
				UserAccount userInfo = a_2.a(json, UserAccount.class);
				setViewShow(userInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// Runs after the cached render, so cached data appears first and the callback's result
		// then replaces it.
		loadUserInfo();
	}

	@Override
	protected int getLayoutId() {
		return 2130903177;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Requests 1 and 2 both reload the profile when they return OK; other codes and
			// cancelled results do nothing here.
			case 1:
				loadUserInfo();
				break;
			case 2:
				loadUserInfo();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void setHeaderTitle(TextView titleView) {
		titleView.setText("个人信息");
	}
}
