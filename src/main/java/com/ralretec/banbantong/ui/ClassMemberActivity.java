/*
 * Shows a group's members in two sections: a grid of teachers or managers and a list of the other
 * members, with a name search over both. onCreate reads the group id from the Intent, wires up the
 * views and starts LoadMembersTask. showMembers is the one place that sets section visibility,
 * count labels and adapters. search redraws either the full teachers and members lists or filtered
 * copies of them. Returning from a started activity sets needRefresh and then either reruns the
 * current search or reloads.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.client.AsyncApiClientResponseHandler;
import com.ralretec.banbantong.api.client.GroupApi;
import com.ralretec.banbantong.storage.db.model.GroupMember;
import com.ralretec.banbantong.storage.preference.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomGridView;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.util.ViewUtil;
import com.ralretec.banbantong.util.ViewUtils;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级成员
 */
public class ClassMemberActivity extends BaseActivity {
	EditText searchEdit;
	private CustomGridView teacherGrid;
	private TextView teacherCountText;// 管理员数量
	private com.ralretec.banbantong.ui.adapter.GroupMemberAdapter teacherAdapter;
	private ListView memberList;// 成员
	private TextView memberCountText;//成员数量
	private com.ralretec.banbantong.ui.adapter.GroupMemberAdapter memberAdapter;
	private TextView emptyText;

	/**
	 * Cast down from the long extra in onCreate.
	 */
	int groupId;
	/**
	 * Full lists that every search filters from; search builds new lists and never changes these.
	 */
	List<GroupMember> teachers;
	List<GroupMember> members;
	LoadingDialog loadingDialog;
	/**
	 * From UserPreferences.isInterPlatformUser; switches the count labels between manager wording
	 * and teacher/parent wording.
	 */
	private boolean isManager;
	boolean isInterPlatformGroup;
	/**
	 * Set after every returned activity result; clearNeedRefresh resets it.
	 */
	boolean needRefresh = false;

	// 事件--

	private AdapterView.OnItemClickListener itemClickListener = new MemberItemClickListener(this);

	private View.OnClickListener clickListener = new MemberClickListener(this);
	// 事件---

	static void showAllMembers(ClassMemberActivity activity, List<GroupMember> teacherList, List<GroupMember> memberList) {
		activity.showMembers(teacherList, memberList, false);
	}

	/**
	 * With fromTextWatcher false, as after an activity result, the keyboard is hidden first; with
	 * true it stays open.
	 */
	final void search(CharSequence s, boolean fromTextWatcher) {
		if (!fromTextWatcher)
			ViewUtil.hideSoftInputFromView(ClassMemberActivity.this, searchEdit);

		// Blank or whitespace-only text shows the full lists; s must not be null.
		if (TextUtils.isEmpty(s.toString().trim())) {
			showMembers(teachers, members, false);
		} else {
			List<GroupMember> tmpTeachers = getMatchedGroupMembers(teachers, s);
			List<GroupMember> tmpMembers = getMatchedGroupMembers(members, s);
			showMembers(tmpTeachers, tmpMembers, true);
		}
	}

	/**
	 * A null or empty list hides that section's label and view. The empty message appears only
	 * when both labels end up hidden.
	 */
	final void showMembers(List<GroupMember> teacherList, List<GroupMember> memberList, boolean isSearch) {
		if (teacherList == null || teacherList.size() <= 0) {
			teacherGrid.setVisibility(View.GONE);
			teacherCountText.setVisibility(View.GONE);
		} else {
			teacherGrid.setVisibility(View.VISIBLE);
			teacherCountText.setVisibility(View.VISIBLE);
			// With three teachers and isManager true, the label reads "管理员/3人".
			if (isManager) {
				teacherCountText.setText("管理员/" + teacherList.size() + "人");
			} else {
				teacherCountText.setText("老师成员/" + teacherList.size() + "人");
			}
			// The adapter is created once and then reused with new data.
			if (teacherAdapter == null) {
				teacherAdapter = new com.ralretec.banbantong.ui.adapter.GroupMemberAdapter(this, teacherList, imageLoader);
				teacherGrid.setAdapter(teacherAdapter);
			} else {
				teacherAdapter.setData(teacherList);
			}
		}
		if (memberList == null || memberList.size() <= 0) {
			memberCountText.setVisibility(View.GONE);
			this.memberList.setVisibility(View.GONE);
		} else {
			memberCountText.setVisibility(View.VISIBLE);
			this.memberList.setVisibility(View.VISIBLE);
			if (isManager) {
				memberCountText.setText("成员/" + memberList.size() + "人");
			} else {
				memberCountText.setText("家长成员/" + memberList.size() + "人");
			}
			if (memberAdapter == null) {
				memberAdapter = new com.ralretec.banbantong.ui.adapter.GroupMemberAdapter(this, memberList, imageLoader);
				this.memberList.setAdapter(memberAdapter);
			} else {
				memberAdapter.setData(memberList);
			}
			// Runs after the adapter holds the new rows, so the height matches the current count.
			ViewUtil.setListViewHeightBasedOnChildren(this.memberList);
		}
		// This tests label visibility, so it must come after both branches above have set it.
		if (teacherCountText.getVisibility() == View.GONE && memberCountText.getVisibility() == View.GONE) {
			emptyText.setVisibility(View.VISIBLE);
			if (isSearch) {
				emptyText.setText("无搜索结果");
			} else {
				emptyText.setText("没有成员.");
			}
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	final void getGroupMembers(int groupId, boolean showProgressBar) {
		AsyncApiClientResponseHandler handler = new GroupMembersResponseHandler(this);
		// showProgressBar decides whether the handler shows a progress dialog during the request.
		handler.setIsShowProgressDialog(showProgressBar);
		GroupApi.getGroupMembers(this, groupId, handler);
	}

	/**
	 * Case-sensitive substring match on name or nickname, so both must be non-null. A null or
	 * empty source gives an empty list, never null.
	 */
	private List<GroupMember> getMatchedGroupMembers(List<GroupMember> originalMembers, CharSequence s) {
		List<GroupMember> tmp = new ArrayList<GroupMember>();
		if (originalMembers == null || originalMembers.isEmpty()) {
			return tmp;
		}
		for (GroupMember member : originalMembers) {
			if (member.getName().contains(s) || member.getNickname().contains(s))
				tmp.add(member);
		}
		return tmp;
	}

	static void clearNeedRefresh(ClassMemberActivity activity) {
		activity.needRefresh = false;
	}

	@Override
	protected String getTAG() {
		return ClassMemberActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both handled request codes only pass RESULT_OK on to this activity's caller; other codes
		// and cancelled results set nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK);
				break;
			case 2:
				setResult(RESULT_OK);
				break;
			default:
				break;
			}
		}
		// Marked for refresh whatever the result code.
		needRefresh = true;
		// A non-blank search box reruns the search on the lists already held instead of loading
		// again.
		if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
			search(searchEdit.getText().toString().trim(), false);
		} else {
			new LoadMembersTask(this).execute();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_class_members);

		isManager = UserPreferences.isInterPlatformUser();
		Intent intent = getIntent();
		// The id may arrive as a long or an int extra. For an int extra of 42, getLongExtra
		// returns the -1 default and the int lookup below then yields 42.
		long chatId = intent.getLongExtra("groupId", -1);
		isInterPlatformGroup = intent.getBooleanExtra("isInterPlatformGroup", false);
		if (chatId == -1)
			chatId = intent.getIntExtra("groupId", -1);
		// A long beyond int range would be truncated by this cast.
		this.groupId = (int) chatId;

		findViewById(R.id.left_button).setOnClickListener(clickListener);
		ViewUtils.findTextView(ClassMemberActivity.this, R.id.title).setText("群成员");
		searchEdit = (EditText) findViewById(R.id.search_key_word);
		searchEdit.setHint("请输入成员名字查找");
		findViewById(R.id.search_btn_cancel).setOnClickListener(clickListener);
		teacherCountText = (TextView) findViewById(R.id.teacher_member_count);
		teacherGrid = (CustomGridView) findViewById(R.id.teacher_member_list);
		teacherGrid.setOnItemClickListener(itemClickListener);
		memberCountText = (TextView) findViewById(R.id.member_count);
		memberList = (ListView) findViewById(R.id.member_list);
		memberList.setOnItemClickListener(itemClickListener);
		emptyText = (TextView) findViewById(R.id.empty_text);
		searchEdit.addTextChangedListener(new MemberSearchWatcher(this));
		// Members load only after all views and listeners are in place.
		new LoadMembersTask(this).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from a held key fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Every pause hides the keyboard and resets the remark-name flag in UserPreferences.
		ViewUtil.hideSoftInput(this);
		b_2.b(getTAG());
		UserPreferences.getInstance().setIsRemarkName(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}

}
