/*
 * Shows a user's profile and lets the viewer add or change a remark name for that user. onCreate
 * fills the name, avatar and blank rows from Intent extras, then posts ParentInfoLoadTask.
 * showParentInfo fills gender, phone, address and children, and uses the fetched privacy flags to
 * decide which call and message buttons appear. A remark edit goes to the server through
 * modifyRemarkName, saveRemarkName stores it in UserPreferences, and updateRemarkName rewrites the
 * cached contact list. userId, name, remarkName and the two privacy flags are state shared by
 * these steps.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a_2;
import com.c.a.b.DisplayImageOptions;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiService;
import com.ralretec.banbantong.api.model.ChildInfo;
import com.ralretec.banbantong.api.model.LetterParents;
import com.ralretec.banbantong.api.model.ParentGroup;
import com.ralretec.banbantong.api.model.ParentInfo;
import com.ralretec.banbantong.api.model.ParentInfo2;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtils;
import com.ralretec.banbantong.util.ViewUtil;
import com.umeng.analytics.b_2;

import java.util.List;

/**
 * 家长资料
 */
public class ParentInfoActivity extends BaseActivity {
	
	DisplayImageOptions imageOptions;
	/**
	 * Both privacy flags start at 1, so the call and message controls and the phone and address
	 * values stay shown unless showParentInfo reads 0 from the fetched privacy settings.
	 */
	int selfInfoPublic = 1;
	int acceptParent = 1;
	String name;
	String remarkName;

	private int type = 0;// 0 people 1 enterprise
	private boolean interPlatform = false;
	
	LoadingDialog loadingDialog;
	
	/**
	 * Id of the profile being viewed, parsed in setupViews; comparing it with the logged-in
	 * account id hides the remark button and the privacy handling when users view their own
	 * profile.
	 */
	int userId ;
	
	ImageView ivAvatar;
	
	@Override
	protected String getTAG() {
		return ParentInfoActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_info);
		imageOptions = DisplayOptionsFactory.create(R.drawable.ic_welcome_image_default, 500);

		Intent intent = getIntent();
		if(intent != null) {
			// A missing extra gives 0; the value 1 skips the children section and makes
			// updateRemarkName edit the enterprise contacts list instead of the parent list.
			type = intent.getIntExtra("type", 0);
		}
		interPlatform = UserPreferences.isInterPlatformUser();
		setupActionbar();
		setupViews();

		loadingDialog = new LoadingDialogBuilder(this).build();
		// The posted task is queued on the main thread's message queue, so it runs after onCreate
		// returns, when loadingDialog and every view already exist.
		new Handler().post(new ParentInfoLoadTask(this));
	}
	
	final void showChildren(ParentInfo parent) {
		// Inter-platform users and type 1 never get a children section, even when the fetched data
		// contains children.
		if (interPlatform || type == 1) {
			return;
		}
		LinearLayout content = (LinearLayout) findViewById(R.id.llContent);
		List<ChildInfo> list = parent.getChildrens();
		if (list == null || list.size() == 0) {
			return;
		}

		View childTitle = findViewById(R.id.item_ParentInfo_child_title);
		childTitle.setVisibility(View.VISIBLE);
		childTitle.setPadding(0, ViewUtil.dipToPx(this, 10), 0, 0);
		((TextView) childTitle.findViewById(R.id.parent_title_txtTitle))
				.setText("孩子信息");
		for (int i = 0; i < list.size(); i++) {
			ChildInfo info = list.get(i);
			if (info == null) {
				continue;
			}
			View child = LayoutInflater.from(this).inflate(R.layout.item_parentinfo_child, null);
			// Only cards after the first show top_view, so it appears between cards and never
			// above the first one.
			if (i == 0) {
				child.findViewById(R.id.top_view).setVisibility(View.GONE);
			} else {
				child.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
			}
			setItemContent(child.findViewById(R.id.item_parentInfo_name), "姓名:", info.getName(), false, false);
			// Gender 0 maps to 男 and any other value to 女.
			setItemContent(child.findViewById(R.id.item_parentInfo_sex), "性别:", info.getGender() == 0 ? "男" : "女", false, false);
			String clazz = "";
			// The class text is shown only when both parts are non-empty; grade "G3" with class
			// "C2" gives "G3C2", and a missing part leaves the row empty.
			if (!TextUtils.isEmpty(info.getGradeName()) && !TextUtils.isEmpty(info.getClassName())) {
				clazz = info.getGradeName() + info.getClassName();
			}
			setItemContent(child.findViewById(R.id.item_parentInfo_class), "班级:", clazz, false, false);
			content.addView(child);
		}
	}

	static void modifyRemarkName(ParentInfoActivity activity, Context context, int friendId, String remarkName,
			RemarkNameCallback callback) {
		// The new remark name goes to the response handler along with the callback, so the handler
		// has the value to apply once the server answers.
		ApiService.modifyRemarkName(context, friendId, remarkName,
				new RemarkNameResponseHandler(activity, context, callback, remarkName));
	}

	static void showParentInfo(ParentInfoActivity activity, ParentInfo parent) {
		activity.imageLoader.displayImage(parent.getAvatar() + "!200.jpg", activity.ivAvatar, activity.imageOptions);
		activity.name = parent.getName();
		activity.remarkName = parent.getAnotherName();
		activity.setItemContent(activity.findViewById(R.id.item_parentInfo_name), "姓名:",
				activity.getNameString(activity.remarkName, activity.name), false, true);
		activity.setItemContent(activity.findViewById(R.id.item_parentInfo_sex), "性别:",
				parent.getGender() == 0 ? "男" : "女", false, false);
		int accountId = UserPreferences.getInstance().getAccountId();
		// Privacy flags and contact buttons are applied only when viewing someone else; on one's
		// own profile the operate bar keeps its layout default.
		if (activity.userId != accountId) {
			// 隐私设置只对非 1 类账号生效
			if (UserPreferences.getInstance().getAccountType() != 1 && parent.getUserPrivacyDto() != null) {
				activity.selfInfoPublic = parent.getUserPrivacyDto().getIsPubSelfInfo();
				activity.acceptParent = parent.getUserPrivacyDto().getIsAcceptParent();
			}
			// If both flags are 0, the whole operate bar is hidden. The divider appears only when
			// both the call and message buttons are shown.
			if (activity.selfInfoPublic == 0 && activity.acceptParent == 0) {
				activity.findViewById(R.id.layout_parentInfo_operate).setVisibility(View.GONE);
			} else {
				activity.findViewById(R.id.layout_parentInfo_operate).setVisibility(View.VISIBLE);
				if (activity.selfInfoPublic != 0 && activity.acceptParent != 0) {
					activity.findViewById(R.id.view_parentInfo_divider).setVisibility(View.VISIBLE);
				} else {
					activity.findViewById(R.id.view_parentInfo_divider).setVisibility(View.GONE);
				}
				if (activity.selfInfoPublic == 0) {
					activity.findViewById(R.id.layout_parentInfo_call).setVisibility(View.GONE);
				} else {
					activity.findViewById(R.id.layout_parentInfo_call).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.layout_parentInfo_call)
							.setOnClickListener(new ParentCallClickListener(activity));
				}
				if (activity.acceptParent == 0) {
					activity.findViewById(R.id.layout_parentInfo_message).setVisibility(View.GONE);
				} else {
					activity.findViewById(R.id.layout_parentInfo_message).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.layout_parentInfo_message)
							.setOnClickListener(new ParentMessageClickListener(activity, parent));
				}
			}
		}
		// When selfInfoPublic is 0, "对方已屏蔽" is set as a hint and the text stays as the empty
		// string from setupViews. Any flag value other than 0 or 1 leaves the row unchanged.
		if (!TextUtils.isEmpty(parent.getPhoneNumber())) {
			if (activity.selfInfoPublic == 0) {
				activity.setItemContent(activity.findViewById(R.id.item_parentInfo_phone), "电话:", "对方已屏蔽", true,
						false);
			} else if (1 == activity.selfInfoPublic) {
				activity.setItemContent(activity.findViewById(R.id.item_parentInfo_phone), "电话:",
						parent.getPhoneNumber(), false, false);
			}
		} else if (activity.selfInfoPublic == 0) {
			activity.setItemContent(activity.findViewById(R.id.item_parentInfo_phone), "电话:", "对方已屏蔽", true,
					false);
		}
		// Address follows the same rule as phone: a hint when blocked, the real value only when
		// the flag is 1.
		if (!TextUtils.isEmpty(parent.getAddress())) {
			if (activity.selfInfoPublic == 0) {
				activity.setItemContent(activity.findViewById(R.id.item_parentInfo_address), "地址:", "对方已屏蔽", true,
						false);
			} else if (1 == activity.selfInfoPublic) {
				activity.setItemContent(activity.findViewById(R.id.item_parentInfo_address), "地址:",
						parent.getAddress(), false, false);
			}
		} else if (activity.selfInfoPublic == 0) {
			activity.setItemContent(activity.findViewById(R.id.item_parentInfo_address), "地址:", "对方已屏蔽", true,
					false);
		}
		// Children are added last, after the privacy state is set; showChildren has its own early
		// exits.
		activity.showChildren(parent);
	}

	static void saveRemarkName(ParentInfoActivity activity, String remarkName) {
		// The remark is stored locally as a flag plus an id/name pair, and then
		// RemarkNameUpdateTask receives it on the shared background task manager.
		UserPreferences.getInstance().setIsRemarkName(true);
		UserPreferences.getInstance().setRemarkFriendIdandNikename(activity.userId, remarkName);
		BackgroundTaskManager.getInstance().execute(new RemarkNameUpdateTask(activity, remarkName));
	}

	static void callPhone(ParentInfoActivity activity) {
		// The number is read back from the displayed row rather than from the model. When blocked,
		// the row holds only a hint and empty text, so the isEmpty check stops the dial.
		String phone = ((TextView) activity.findViewById(R.id.item_parentInfo_phone)
				.findViewById(R.id.txt_itemContent)).getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			try {
				// ACTION_DIAL opens the dialer with the number filled in without placing the call.
				// The catch covers devices where no app handles the intent.
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			} catch (Exception e) {
				ToastUtils.showWarning(activity, "请检查您的设备是否有拨打电话的功能");
				e.printStackTrace();
			}
		}
	}
	
	final String getNameString(String remarkName, String name) {
		// Remark "A" with name "B" gives "A(B)"; an empty or null remark gives the plain name.
		if(!TextUtils.isEmpty(remarkName)) {
			return remarkName + "(" + name + ")";
		}
		return name;
	}

	final void setItemContent(View baseView, String key, String value, boolean isHint, boolean canChangeRemark) {
		TextView tvTitle = (TextView) baseView.findViewById(R.id.txt_itemtitle);
		final TextView tvContent = (TextView) baseView.findViewById(R.id.txt_itemContent);
		
		tvTitle.setText(key);
		// A hint shows only while the text is empty, so it can mark a blocked value without
		// placing anything in getText.
		if(isHint) {
			tvContent.setHint(value);
		} else {
			tvContent.setText(value);
		}
		
		// The remark button shows only on rows that ask for it (the name row) and only for another
		// user's profile.
		if (userId != UserPreferences.getInstance().getAccountId() && canChangeRemark) {
			final Button btnChangeRemark = (Button) baseView.findViewById(R.id.btnChangeRemark);
			btnChangeRemark.setVisibility(View.VISIBLE);
			// A "(" in the value means getNameString added a remark, so the label becomes 修改备注;
			// otherwise it is 添加备注.
			if(value.contains("(")) {
				btnChangeRemark.setText("修改备注");
			} else {
				btnChangeRemark.setText("添加备注");
			}
			
			btnChangeRemark.setOnClickListener(new RemarkButtonClickListener(this, tvContent, btnChangeRemark));
		}
	}
	
	private void setupActionbar() {
		((TextView) findViewById(R.id.tvTitle)).setText("个人信息");
		
		findViewById(R.id.ivBack).setOnClickListener(new ParentInfoBackClickListener(this));
		
		findViewById(R.id.btnRight).setVisibility(View.GONE);
	}
	
	private void setupViews() {
		final Intent intent = getIntent();
		final String nameString = intent.getStringExtra("name");
		final String avatarUrl = intent.getStringExtra("avatar");
		remarkName = intent.getStringExtra("remarkName");
		
		long id = intent.getLongExtra("id", -1);
		// getLongExtra returns -1 when "id" was stored as an int, so the int extra is read next;
		// for example, an int extra of 42 gives userId 42.
		userId = (int) (id == -1 ? intent.getIntExtra("id", -1) : id);
		
		ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
		imageLoader.displayImage(avatarUrl, ivAvatar, imageOptions);
		
		// The rows are filled before the load finishes, so name and avatar come from the extras,
		// and sex, phone and address start empty until showParentInfo fills them.
		setItemContent(findViewById(R.id.item_parentInfo_name), "姓名:", getNameString(remarkName, nameString), false, true);
		
		setItemContent(findViewById(R.id.item_parentInfo_sex), "性别:", "", false, false);
		setItemContent(findViewById(R.id.item_parentInfo_phone), "电话:", "", false, false);
		setItemContent(findViewById(R.id.item_parentInfo_address), "地址:", "", false, false);
		
		View parentTitle = findViewById(R.id.item_ParentInfo_parent_title);
		TextView tvTitle = (TextView) parentTitle.findViewById(R.id.parent_title_txtTitle);
		// The section title depends on the interPlatform flag, which onCreate reads before calling
		// setupViews.
		tvTitle.setText(interPlatform ? "个人信息" : "家长信息");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}
	
	public final void updateRemarkName(int LuserId, String remarkName) {
		List<ParentGroup> list = null;
		boolean isParentList;
		// Any type other than 1 edits the parent list.
		switch (type) {
		case 1: // 学校
			list = AppPreferences.getInstance().getEnterpriseContactsList();
			isParentList = false;
			break;
		default: // 家长
			list = AppPreferences.getInstance().getParentList();
			isParentList = true;
			break;
		}

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ParentGroup sortParent = list.get(i);
				List<LetterParents> sortParentGroupList = sortParent.getParentInfos();
				// The cache is nested: groups hold letter buckets, and buckets hold parents. The
				// search compares each parent id with LuserId.
				for (int j = 0; j < sortParentGroupList.size(); j++) {
					LetterParents parentGroup = sortParentGroupList.get(j);
					List<ParentInfo2> parentList = parentGroup.getParents();
					for (int k = 0; k < parentList.size(); k++) {
						ParentInfo2 parent = parentList.get(k);
						if (parent.getId().intValue() == LuserId) {
							parent.setAnotherName(remarkName);
							// The whole list, not just the edited entry, goes to a_2.a, and its
							// result replaces the stored list under the key matching the list's
							// source.
							String parentJson = a_2
									.a(list);
							if (isParentList) {
								AppPreferences.getInstance()
										.saveParentList(parentJson);
							} else {
								AppPreferences.getInstance()
										.saveEnterpriseContactsList(parentJson);
							}
							
							// The method stops at the first match, so a parent listed more than
							// once is updated only in the first place found.
							return;
						}
					}
				}
			}
		}
	}
}
