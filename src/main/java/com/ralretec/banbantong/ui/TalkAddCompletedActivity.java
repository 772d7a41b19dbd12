/*
 * Final step of building a discussion group: it shows the teachers and parents held in the shared
 * ContactSelection, lets members be removed and sends the create request. onResume rebuilds both
 * lists from ContactSelection each time the screen returns. createTalkGroup calls
 * TalkRequest.createTalk with the selected account ids, and onTalkGroupCreated stores the result,
 * closes the member-picking activities and opens the chat. clearSelectionOnDestroy decides whether
 * leaving this screen wipes the shared selection.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.AppManager;
import com.ralretec.banbantong.ContactSelection;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.TalkGroup;
import com.ralretec.banbantong.api.model.TalkMember;
import com.ralretec.banbantong.api.request.TalkRequest;
import com.ralretec.banbantong.storage.db.ChatRecordDao;
import com.ralretec.banbantong.storage.db.TalkGroupDao;
import com.ralretec.banbantong.storage.db.model.BoardRecord;
import com.ralretec.banbantong.storage.db.model.TalkGroupRecord;
import com.ralretec.banbantong.storage.preferences.UserPreferences;
import com.ralretec.banbantong.ui.adapter.MemberDeleteListener;
import com.ralretec.banbantong.ui.adapter.ParentMemberAdapter;
import com.ralretec.banbantong.ui.adapter.TalkTeacherAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.ui.widget.CustomGridView;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtil;
import com.ralretec.banbantong.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 新建讨论组,完成添加.
 *
 */
public class TalkAddCompletedActivity extends BaseActivity {

	private TextView selectedCountView;
	private View createButton;
	private TextView addedCountView;
	private CustomGridView teacherGrid;
	private TalkTeacherAdapter teacherAdapter;
	private ListView parentList;
	private ParentMemberAdapter parentAdapter;
	private d_2 teacherAvatarOptions;
	private d_2 parentAvatarOptions;
	/**
	 * 是否清除选中的联系人
	 */
	boolean clearSelectionOnDestroy = false;

	private MemberDeleteListener deleteMemberListener = new TalkAddCompletedDeleteListener(this);

	private View.OnClickListener clickListener = new TalkAddCompletedClickListener(this);

	/**
	 * selectedCountView shows getCount() followed by 人, so 3 selected gives "3人". addedCountView
	 * changes only when getSelectedContactsCount() is above zero, so at zero it keeps its earlier
	 * text.
	 */
	final void updateSelectedCount() {
		ContactSelection contactSelection = ContactSelection.getInstance();
		if (selectedCountView != null) {
			selectedCountView.setText(new StringBuilder().append(contactSelection.getCount())
					.append("人").toString());
		}
		int selectedCount = contactSelection.getSelectedContactsCount();
		if (selectedCount > 0) {
			addedCountView.setText("已添加" + selectedCount + "人");
		}
	}

	/**
	 * Saves the server's group as a TalkGroupRecord, updates the matching board record, then
	 * finishes the three add-member activities. The flag is set before finish(), and
	 * clearSelection() is also called at once, because onDestroy runs only later. The chat opens
	 * with the group id, its name and type 4.
	 */
	static void onTalkGroupCreated(TalkAddCompletedActivity activity, TalkGroup talkGroup) {
		TalkGroupRecord talkGroupRecord = TalkGroupRecord.fromTalkGroup(talkGroup);
		TalkGroupDao.getInstance(activity).save(talkGroupRecord);
		ChatRecordDao.getInstance(activity).updateBoardRecord(BoardRecord.fromTalkGroupRecord(talkGroupRecord));
		AppManager.getAppManager();
		AppManager.finishActivity(TalkAddTeacherActivity.class);
		AppManager.getAppManager();
		AppManager.finishActivity(TalkAddParentActivity.class);
		AppManager.getAppManager();
		AppManager.finishActivity(TalkAddContactActivity.class);
		activity.clearSelectionOnDestroy = true;
		activity.finish();
		ContactSelection.getInstance().clearSelection();
		Intent intent = new Intent();
		intent.putExtra("id", talkGroup.getId());
		intent.putExtra("name", talkGroup.getName());
		intent.putExtra("type", 4);
		intent.setClass(activity, ChatActivity.class);
		activity.startActivity(intent);
	}

	static void markClearSelectionOnDestroy(TalkAddCompletedActivity activity) {
		activity.clearSelectionOnDestroy = true;
	}

	/**
	 * Goes straight to TalkAddContactActivity when stored talk contacts exist. A null or empty
	 * list shows a confirm dialog first, and its listeners decide what follows.
	 */
	static void addFromContacts(TalkAddCompletedActivity activity) {
		List<TalkMember> talkContacts = UserPreferences.getInstance().getTalkContacts();
		if (talkContacts != null && !talkContacts.isEmpty()) {
			activity.startActivity(new Intent(activity, TalkAddContactActivity.class));
		} else {
			new ConfirmDialogBuilder(activity)
					.setMessage("看看手机通讯录里谁在使用家校即时通？（不保存通讯录的任何资料，仅使用特征码作匹配识别）")
					.setPositiveButton("确定", new TalkAddCompletedContactConfirmListener(activity))
					.setNegativeButton("取消", new TalkAddCompletedContactCancelListener(activity)).build().show();
		}
	}

	/**
	 * Opens the parent picker with type 3 and talk_id 0, and finishes this screen without setting
	 * clearSelectionOnDestroy, so the current selection survives into the picker.
	 */
	static void addParents(TalkAddCompletedActivity activity) {
		Intent intent = new Intent(activity, TalkAddParentActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("talk_id", 0);
		activity.startActivity(intent);
		activity.finish();
	}

	static void createTalkGroup(TalkAddCompletedActivity activity) {
		// An empty selection shows a toast and sends no request.
		if (ContactSelection.getInstance().getCount() <= 0) {
			ToastUtil.show(activity, "请添加成员,然后再创建讨论组.");
		} else {
			TalkRequest.createTalk(activity, ContactSelection.getInstance().getAccountIds(),
					new TalkAddCompletedCreateCallback(activity));
		}
	}
	
	@Override
	protected String getTAG() {
		return TalkAddCompletedActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkaddcompleted);

		teacherAvatarOptions = DisplayOptionsFactory.create(R.drawable.contact_teacher_default_portrait, 500);
		parentAvatarOptions = DisplayOptionsFactory.create(R.drawable.contact_student_parents_default_portrait, 500);
		TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarTitle.setText("讨论组");
		View backButton = findViewById(R.id.action_bar_left_view);
		backButton.setOnClickListener(clickListener);
		selectedCountView = (TextView) findViewById(R.id.talkaddcompleted_select_count);
		createButton = findViewById(R.id.talkaddcompleted_add);
		addedCountView = (TextView) findViewById(R.id.talkaddcompleted_added_count);
		teacherGrid = (CustomGridView) findViewById(R.id.talkaddcompleted_teacher_grid);
		parentList = (ListView) findViewById(R.id.talkaddcompleted_parent_list);

		createButton.setOnClickListener(clickListener);
		
		// The back button, create button, content area and bottom bar all share one listener.
		findViewById(R.id.common_content).setOnClickListener(clickListener);
		
		findViewById(R.id.talkaddcompleted_bottom).setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		// Clears the selection before super.onDestroy(). When the flag is false, as after
		// addParents, the selection is kept for the next screen.
		if (clearSelectionOnDestroy) {
			ContactSelection.getInstance().clearSelection();
		}
		super.onDestroy();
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
		// Adapters are built on the first resume and given new lists afterwards, so members
		// changed on another screen appear when the user returns.
		List<TalkMember> teachers = ContactSelection.getInstance().getTeachers();
		if (teacherAdapter == null) {
			teacherAdapter = new TalkTeacherAdapter(this, teachers, imageLoader, teacherAvatarOptions, 0);
			teacherAdapter.setOnDeleteTalkMemberListener(deleteMemberListener);
			teacherGrid.setAdapter(teacherAdapter);
		} else {
			teacherAdapter.setData(teachers);
		}
		List<TalkMember> parents = ContactSelection.getInstance().getParents();
		if (parentAdapter == null) {
			parentAdapter = new ParentMemberAdapter(this, parents, imageLoader, parentAvatarOptions, 0);
			parentAdapter.setOnDeleteTalkMemberListener(deleteMemberListener);
			parentList.setAdapter(parentAdapter);
		} else {
			parentAdapter.setData(parents);
		}

		// Resizes the parent list to fit its rows after its data has changed.
		ViewUtil.setListViewHeightBasedOnChildren(parentList);
		updateSelectedCount();
	}

}
