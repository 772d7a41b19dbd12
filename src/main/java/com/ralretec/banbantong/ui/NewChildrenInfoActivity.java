/*
 * Shows the parent's children grouped by review status and keeps that list in step with results
 * from the add, edit and field-picker screens. onCreate renders any user info cached in
 * AppPreferences at once, then asks ApiClient.getUserInfo for fresh data. setContent rebuilds the
 * container from a ParentInfo on each call. Approved children come first, and their name and
 * gender rows get click listeners. Pending ones follow under a header, then rejected ones under a
 * red header with an edit button. onActivityResult patches the held userInfo or the name and
 * gender labels, then redraws.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.json.parser.JsonConverter;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ChildBasicInfo;
import com.ralretec.banbantong.api.model.ChildInfo;
import com.ralretec.banbantong.api.model.ParentInfo;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.PasswordValidator;
import com.ralretec.banbantong.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 子女信息
public class NewChildrenInfoActivity extends BaseActivity {

	private LinearLayout container;
	/**
	 * Last ParentInfo shown; onActivityResult changes its children list in place before passing it
	 * back to setContent.
	 */
	ParentInfo userInfo;
	LoadingDialog loadingDialog;
	/**
	 * Label that a returned name (request code 1) is written into; genderView receives a returned
	 * gender (request code 2) the same way.
	 */
	TextView nameView;
	TextView genderView;

	/**
	 * Copies only id, name and gender into a ChildBasicInfo; gender code 0 becomes male, as in the
	 * rows built by setContent.
	 */
	final ChildBasicInfo getChildInfo(ChildInfo childData) {
		ChildBasicInfo childInfo = new ChildBasicInfo();
		childInfo.setId(childData.getId());
		childInfo.setMale(childData.getGender() == 0);
		childInfo.setName(childData.getName());
		return childInfo;
	}

	final void setContent(ParentInfo data) {
		// Clearing first makes every call a full redraw, so adding or replacing an entry and
		// calling again never leaves duplicate rows.
		container.removeAllViews();
		List<ChildInfo> datas = data.getChildrens();
		List<ChildInfo> primaries = new ArrayList<ChildInfo>();
		List<ChildInfo> secondaries = new ArrayList<ChildInfo>();
		List<ChildInfo> rejects = new ArrayList<ChildInfo>();
		// The children list must not be null, since its size is read directly.
		int size = datas.size();

		for (int i = 0; i < size; i++) {
			ChildInfo item = datas.get(i);
			if (item == null) {
				continue;
			}

			// Each entry is sorted by its validation sign: "1" goes to primaries, "2" to
			// secondaries and "0" to rejects. Null entries, and signs matching none of these, are
			// not shown.
			String sign = item.getValidationSign();
			if (PasswordValidator.matches("1", sign)) {
				primaries.add(item);
			} else if (PasswordValidator.matches("2", sign)) {
				secondaries.add(item);
			} else if (PasswordValidator.matches("0", sign)) {
				rejects.add(item);
			}
		}

		// Approved rows are the only ones whose name and gender rows show the arrow and take
		// clicks; each listener holds its own ChildInfo.
		for (int index = 0; index < primaries.size(); index++) {
			ChildInfo info = primaries.get(index);

			// 审核通过的
			View itemView = LayoutInflater.from(this).inflate(R.layout.v_child_item, null);
			setItemContent(itemView.findViewById(R.id.id_name), "姓名:", info.getName(), false, true);
			itemView.findViewById(R.id.id_name).setOnClickListener(new ChildNameClickListener(this, info));
			setItemContent(itemView.findViewById(R.id.id_item_gender), "性别:", info.getGender() == 0 ? "男"
					: "女", false, true);
			itemView.findViewById(R.id.id_item_gender).setOnClickListener(new ChildGenderClickListener(this, info));
			String className = "";
			// The class label is filled only when both grade and class names are present;
			// otherwise it stays empty rather than showing half a name.
			if (!TextUtils.isEmpty(info.getGradeName()) && !TextUtils.isEmpty(info.getClassName())) {
				className = info.getGradeName() + info.getClassName();
			}
			setItemContent(itemView.findViewById(R.id.id_item_class), "班级:", className, false, false);
			setItemContent(itemView.findViewById(R.id.id_school), "学校:", info.getSchoolName(), false, false);
			setItemContent(itemView.findViewById(R.id.id_teacher), "班主任:", info.getTeacherName(), false, false);
			container.addView(itemView);
		}

		for (int index = 0; index < secondaries.size(); index++) {
			ChildInfo info = secondaries.get(index);

			// The header is added once, before the first pending row, so an empty group gets no
			// header.
			if (index == 0) {
				View spaceView = LayoutInflater.from(this).inflate(R.layout.v_space_item, null);
				spaceView.setPadding(0, ViewUtil.dpToPx(this, 20), 0, 0);
				TextView titleView = (TextView) spaceView.findViewById(R.id.id_space_title);
				titleView.setText("审核中");
				container.addView(spaceView);
			}
			// 等待审核
			View itemView = LayoutInflater.from(this).inflate(R.layout.v_child_item, null);
			setItemContent(itemView.findViewById(R.id.id_name), "姓名:", info.getName(), false, false);
			setItemContent(itemView.findViewById(R.id.id_item_gender), "性别:", info.getGender() == 0 ? "男"
					: "女", false, false);
			String className = "";
			if (!TextUtils.isEmpty(info.getGradeName()) && !TextUtils.isEmpty(info.getClassName())) {
				className = info.getGradeName() + info.getClassName();
			}
			setItemContent(itemView.findViewById(R.id.id_item_class), "班级:", className, false, false);
			setItemContent(itemView.findViewById(R.id.id_school), "学校:", info.getSchoolName(), false, false);
			setItemContent(itemView.findViewById(R.id.id_teacher), "班主任:", info.getTeacherName(), false, false);

			container.addView(itemView);
		}

		for (int index = 0; index < rejects.size(); index++) {
			// 失败的
			if (index == 0) {
				View spaceView = LayoutInflater.from(this).inflate(R.layout.v_space_item, null);
				spaceView.setPadding(0, ViewUtil.dpToPx(this, 20), 0, 0);
				TextView titleView = (TextView) spaceView.findViewById(R.id.id_space_title);
				titleView.setText("未通过审核");
				titleView.setTextColor(Color.RED);
				container.addView(spaceView);
			}
			ChildInfo info = rejects.get(index);
			View itemView = LayoutInflater.from(this).inflate(R.layout.v_child_item, null);
			setItemContent(itemView.findViewById(R.id.id_name), "姓名:", info.getName(), false, false);
			setItemContent(itemView.findViewById(R.id.id_item_gender), "性别:", info.getGender() == 0 ? "男"
					: "女", false, false);
			String className = "";
			if (!TextUtils.isEmpty(info.getGradeName()) && !TextUtils.isEmpty(info.getClassName())) {
				className = info.getGradeName() + info.getClassName();
			}
			setItemContent(itemView.findViewById(R.id.id_item_class), "班级:", className, false, false);
			setItemContent(itemView.findViewById(R.id.id_school), "学校:", info.getSchoolName(), false, false);
			setItemContent(itemView.findViewById(R.id.id_teacher), "班主任:", info.getTeacherName(), false, false);

			// Only rejected rows reveal the button bar and its edit view; the edit listener
			// carries the rejected ChildInfo.
			View buttonLine = itemView.findViewById(R.id.id_buttons);
			buttonLine.setVisibility(View.VISIBLE);
			View l2 = buttonLine.findViewById(R.id.id_button_line_2);
			l2.setVisibility(View.VISIBLE);
			View editView = l2.findViewById(R.id.id_edit);
			editView.setVisibility(View.VISIBLE);
			editView.setOnClickListener(new ChildEditClickListener(this, info));

			container.addView(itemView);
		}
	}

	/**
	 * Sets a row's title and either its text or its hint from content; showArrow can only make the
	 * next indicator visible and never hides it.
	 */
	private void setItemContent(View root, String title, String content, boolean isHint, boolean showArrow) {
		TextView titleView = (TextView) root.findViewById(R.id.id_item_title);
		TextView contentView = (TextView) root.findViewById(R.id.id_content);
		titleView.setText(title);
		if (isHint) {
			contentView.setHint(content);
		} else {
			contentView.setText(content);
		}
		if (showArrow) {
			root.findViewById(R.id.id_next_indicator).setVisibility(View.VISIBLE);
		}
	}

	private void setupActionbar() {
		TextView title = (TextView) findViewById(R.id.id_title);
		title.setText("子女信息");
		findViewById(R.id.id_back).setOnClickListener(new ChildrenInfoBackListener(this));
		// The add button stays hidden even though its icon and listener are still set.
		ImageView addButton = (ImageView) findViewById(R.id.id_right_btn1);
		addButton.setVisibility(View.GONE);
		addButton.setImageResource(R.drawable.icon_morechild);
		addButton.setOnClickListener(new ChildrenInfoAddListener(this));
	}

	private void setupViews() {
		container = (LinearLayout) findViewById(R.id.id_container);
		// Cached user info is parsed and shown before the request made in onCreate, so the screen
		// has content while that request runs.
		if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo())) {
			userInfo = JsonConverter.fromJson(AppPreferences.getInstance().getUserInfo(), ParentInfo.class);
			if (userInfo != null) {
				setContent(userInfo);
			}
		}
	}

	@Override
	protected String getTAG() {
		return NewChildrenInfoActivity.class.getSimpleName();
	}

	// 子女信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_child_info);
		setupActionbar();
		setupViews();
		loadingDialog = new LoadingDialogBuilder(this).build();
		ApiClient.getUserInfo(this, new SubmitChildCallback(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves the labels and
		// the list unchanged.
		if (resultCode == RESULT_OK) {
			ChildInfo newData = null;
			ChildInfo oldData = null;
			switch (requestCode) {
			// 姓名返回
			case 1:
				nameView.setText(data.getStringExtra("content"));
				break;
			// 性别
			case 2:
				boolean isMale = data.getBooleanExtra("isMale", true);
				genderView.setText(isMale ? "男" : "女");
				break;
			// 添加
			case 3:
				// A new child from the add screen is appended to the held list, creating an empty
				// ParentInfo first when none was cached, and then the whole list is redrawn.
				newData = (ChildInfo) data.getSerializableExtra("childData");
				if (userInfo == null) {
					userInfo = new ParentInfo();
				}
				userInfo.getChildrens().add(newData);
				setContent(userInfo);
				break;
			case 4:
				// 编辑未完成的子女信息
				newData = (ChildInfo) data.getSerializableExtra("childData");
				// The edit flow returns both the edited child and, as originData, the entry it
				// started from.
				oldData = (ChildInfo) data.getSerializableExtra("originData");
				List<ChildInfo> childrens = userInfo.getChildrens();
				int size = childrens.size();
				// Replaces the first rejected entry (sign "0") whose id equals the new one or
				// which equals the original. For example, a rejected entry with id 7 is swapped
				// for a newData with id 7. If nothing matches, the list is redrawn unchanged.
				for (int i = 0; i < size; i++) {
					ChildInfo item = childrens.get(i);
					if (item == null) {
						continue;
					}
					String validationSign = item.getValidationSign();
					if ("0".equals(validationSign)) {
						if (item.getId() == newData.getId() || item.equals(oldData)) {
							childrens.set(i, newData);
							break;
						}
					}
				}
				userInfo.setChildrens(childrens);
				setContent(userInfo);
				break;
			}
		}
	}
}
