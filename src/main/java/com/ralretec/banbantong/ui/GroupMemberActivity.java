/*
 * Shows a group's members in two sections, teachers and parents, and filters both by keyword as
 * the user types. The group id comes from the launching intent. initViews ends by starting
 * LoadMembersTask, and getGroupMembers asks TeacherApi for one member type and passes the reply to
 * GroupMembersCallback. showMembers binds the teachers and parents fields to their own list views,
 * while searchMembers, fed by GroupSearchWatcher, swaps the scroll view for a single search list
 * built from those same two fields. Because of this, a search only finds members already loaded
 * into those fields.
 */
package com.ralretec.banbantong.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.MemberAdapter;
import com.ralretec.banbantong.adapter.SearchMemberAdapter;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.bean.GroupMember;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

import java.util.ArrayList;

public class GroupMemberActivity extends HeaderBaseActivity {

	/**
	 * 群的老师
	 */
	ArrayList<GroupMember> teachers = null;
	/**
	 * 群的家长
	 */
	ArrayList<GroupMember> parents = null;
	/**
	 * 搜索结果
	 */
	ArrayList<GroupMember> searchResults = null;
	/**
	 * 群成员数据适配器
	 */
	MemberAdapter teacherAdapter;
	/**
	 * Each section has its own adapter, created anew on every showMembers call and refreshed in
	 * place by onActivityResult.
	 */
	MemberAdapter parentAdapter;
	/**
	 * Created on the first search that finds someone, then reused for later searches with the
	 * refreshed list.
	 */
	SearchMemberAdapter searchAdapter;
	/**
	 * 群id
	 */
	int groupId;

	com.b.a.b.f imageLoader;
	d_2 displayOptions;
	ScrollView scrollView;
	EditText searchEdit;
	ListView searchList;
	TextView emptyView;

	ImageView teacherIcon;
	TextView teacherTitle;
	ListView teacherList;

	ImageView parentIcon;
	TextView parentTitle;
	ListView parentList;

	Dialog dialog = null;

	@Override
	protected void setHeaderTitle(TextView tvHeader) {
		tvHeader.setText("群成员");
	}

	@Override
	protected void setRight1Event(ImageButton right1Button) {
		right1Button.setVisibility(View.VISIBLE);
		right1Button
				.setBackgroundResource(R.drawable.title_right_btn_bg_selector);
		// The header's right button is handled by RightClickListener, which is given this
		// activity.
		right1Button.setOnClickListener(new RightClickListener(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.group_member_activity;
	}

	/**
	 * 获取群成员
	 * 
	 * @param groupId
	 */
	final void getGroupMembers(int groupId, String memberType) {
		// A new TeacherApi is made per request, and the members are handed to GroupMembersCallback
		// rather than returned, so the teachers and parents fields are not filled when this method
		// returns.
		TeacherApi api = new TeacherApi(this);
		api.getGroupMembers(groupId, memberType, new GroupMembersCallback(this));
	}

	/**
	 * 按关键字在老师和家长中搜索，关键字为空时显示全部成员
	 */
	void searchMembers(String keyword) {
		// An empty keyword brings back the sections. The scroll view is reshown only if teachers
		// or parents were loaded; otherwise its visibility stays as it was.
		if (TextUtils.isEmpty(keyword)) {
			if ((teachers != null && teachers.size() != 0)
					|| (parents != null && parents.size() != 0)) {
				scrollView.setVisibility(View.VISIBLE);
			}
			searchList.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.GONE);
			searchList.setVisibility(View.VISIBLE);
			// The result list is kept between searches and cleared here, so every keystroke
			// rebuilds it from scratch. The adapter is given this same list object.
			if (searchResults == null) {
				searchResults = new ArrayList<GroupMember>();
			}
			searchResults.clear();
			// Matching is a case-sensitive substring test on name or nickname, and teachers are
			// added before parents. For example, the keyword 王 picks a teacher named 王芳 first,
			// then a parent nicknamed 小王.
			if (teachers != null && teachers.size() != 0) {
				for (int i = 0; i < teachers.size(); i++) {
					if (teachers.get(i).getName().contains(keyword)
							|| teachers.get(i).getNickname().contains(keyword)) {
						searchResults.add(teachers.get(i));
					}
				}
			}
			if (parents != null && parents.size() != 0) {
				for (int i = 0; i < parents.size(); i++) {
					if (parents.get(i).getName().contains(keyword)
							|| parents.get(i).getNickname().contains(keyword)) {
						searchResults.add(parents.get(i));
					}
				}
			}
			// With no match, the empty text replaces the search list. Otherwise the adapter is
			// built once and fed the refreshed list on later searches.
			if (searchResults.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				if (searchAdapter == null) {
					searchAdapter = new SearchMemberAdapter(this, searchResults,
							imageLoader, displayOptions);
					searchList.setAdapter(searchAdapter);
				} else {
					searchAdapter.setSearchMembers(searchResults);
				}
			}
		}
	}

	/**
	 * 显示老师和家长成员列表
	 */
	void showMembers() {
		// Returns to the section view. Setting the search text to empty after hiding the keyboard
		// also fires the text watcher attached in initViews.
		scrollView.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		ViewUtils.hideSoftInput(this, searchEdit);
		searchEdit.setText("");
		// The title carries the count: 12 teachers gives 老师成员/12人. An empty section has its icon,
		// title and list hidden.
		if (teachers != null && teachers.size() > 0) {
			teacherTitle.setText("老师成员/" + teachers.size() + "人");
			teacherAdapter = new MemberAdapter(this, teachers, imageLoader,
					displayOptions);
			teacherList.setAdapter(teacherAdapter);
			// The list's height is set from its rows, since the list sits inside the scroll view.
			ViewUtils.setListViewHeightBasedOnChildren(teacherList);
		} else {
			teacherIcon.setVisibility(View.GONE);
			teacherTitle.setVisibility(View.GONE);
			teacherList.setVisibility(View.GONE);
		}
		if (parents != null && parents.size() > 0) {
			parentTitle.setText("家长成员/" + parents.size() + "人");
			parentAdapter = new MemberAdapter(this, parents, imageLoader,
					displayOptions);
			parentList.setAdapter(parentAdapter);
			ViewUtils.setListViewHeightBasedOnChildren(parentList);
		} else {
			parentIcon.setVisibility(View.GONE);
			parentTitle.setVisibility(View.GONE);
			parentList.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		Intent intent = getIntent();
		// Stays -1 when the launching intent has no groupId extra.
		groupId = intent.getIntExtra("groupId", -1);

		imageLoader = ImageLoaderFactory.createImageLoader(this,
				ImageLoaderFactory.IMAGE_CONFIG);
		displayOptions = ImageLoaderFactory.createDisplayOptions(
				R.drawable.loading_bitmap, ImageLoaderFactory.DISPLAY_TYPE);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		searchEdit = (EditText) findViewById(R.id.search_bar_top);
		searchList = (ListView) findViewById(R.id.search_list);

		teacherIcon = (ImageView) findViewById(R.id.teacher_group);
		parentIcon = (ImageView) findViewById(R.id.parent_group);

		teacherTitle = (TextView) findViewById(R.id.teacher);
		parentTitle = (TextView) findViewById(R.id.parent);

		teacherList = (ListView) findViewById(R.id.teacher_list);
		parentList = (ListView) findViewById(R.id.parent_list);

		emptyView = (TextView) findViewById(R.id.empty);

		// The second argument tells the shared click listener which list fired: 1 for teachers, 2
		// for parents, 3 for search results.
		teacherList
				.setOnItemClickListener(new GroupMemberItemClickListener(this,
						1));
		parentList
				.setOnItemClickListener(new GroupMemberItemClickListener(this,
						2));
		searchList
				.setOnItemClickListener(new GroupMemberItemClickListener(this,
						3));

		// Hidden until members are shown. searchMembers only makes it visible again once either
		// list is non-empty.
		scrollView.setVisibility(View.GONE);

		searchEdit.addTextChangedListener(new GroupSearchWatcher(this));
		new LoadMembersTask(this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 redraws the teacher list and code 2 the parent list. Both also set this
		// activity's own result to OK for its caller.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK);
				teacherAdapter.notifyDataSetChanged();
				break;
			case 2:
				setResult(RESULT_OK);
				parentAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity. Repeated events from holding the key
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onPause() {
    	// Whenever the screen leaves the foreground, any loading indicator is cancelled and
    	// AccountManager's remark-name flag is cleared.
    	ViewUtils.cancelLoading(GroupMemberActivity.this);
        AccountManager.getInstance().setIsRemarkName(false);
        super.onPause();
    }
}
