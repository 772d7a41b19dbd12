/*
 * Shows a talk's members, teachers in a grid and parents in a list, and offers rename, quit and
 * add-member actions. Members are first read from the local TalkMemberDao tables.
 * TalkApi.getTalkInfo then refreshes the views from the teacher (1) and parent (2) lists held in
 * ContactSelection. Adding members opens TalkAddTeacherActivity with type 2 and request code 1,
 * and a RESULT_OK there triggers a reload. Rename, quit and member deletion set RESULT_OK for the
 * caller, and ContactSelection is cleared when this screen is destroyed.
 */
package com.ralretec.banbantong.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.ContactSelection;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.TalkMember;
import com.ralretec.banbantong.api.model.TalkRecord;
import com.ralretec.banbantong.api.request.RequestListener;
import com.ralretec.banbantong.api.request.TalkApi;
import com.ralretec.banbantong.storage.db.TalkDao;
import com.ralretec.banbantong.storage.db.TalkMemberDao;
import com.ralretec.banbantong.storage.db.TalkSessionDao;
import com.ralretec.banbantong.storage.db.model.GroupInfo2;
import com.ralretec.banbantong.ui.adapter.MemberDeleteListener;
import com.ralretec.banbantong.ui.adapter.ParentMemberAdapter;
import com.ralretec.banbantong.ui.adapter.TalkTeacherAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomDialogBuilder;
import com.ralretec.banbantong.ui.widget.CustomGridView;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ShowUtils;
import com.ralretec.banbantong.util.StringUtil;
import com.ralretec.banbantong.util.ViewUtil;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.List;

public class TalkInfoActivity extends BaseActivity {
	int talkId;
	private d_2 parentOptions, teacherOptions;
	private TextView			titleView;
	private CustomGridView teacherGrid;
	private TalkTeacherAdapter teacherAdapter;
	private ListView				parentList;
	private ParentMemberAdapter	parentAdapter;
	private View				emptyView;

    /**
     * Marks the result as RESULT_OK whenever an adapter reports a deleted member, so the caller
     * can tell the talk changed.
     */
    private MemberDeleteListener memberDeleteListener = new MemberDeleteListener() {

        @Override
        public void onDelete(TalkMember member) {
            setResult(RESULT_OK);
        }
    };
	
    /**
     * 显示空
     */
	final void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Two checks: a null or empty name, then a name that becomes empty after trimming, such as "
	 * ", each with its own toast. The trimmed name is encoded with StringUtil.encode for the
	 * request. The dialog closes and the raw trimmed name is saved locally only after the server
	 * confirms.
	 */
	private void renameTalk(final Dialog dialog, String name) {
		if (TextUtils.isEmpty(name)) {
			ShowUtils.showToast(this, "讨论组名称不能为空");
		} else {
			final String trimmed = name.trim();
			if (TextUtils.isEmpty(trimmed)) {
				ShowUtils.showToast(this, "讨论组名称不能为空格字符串");
			} else {
				TalkApi.renameTalk(this, StringUtil.encode(trimmed), String.valueOf(talkId), new RequestListener() {
					@Override
					public void onError(int what, String reason) {
						ShowUtils.showToast(TalkInfoActivity.this, reason);
					}

					@Override
					public void onComplete(int what, Object result) {
						dialog.dismiss();
						saveTalkName(trimmed);
					}
				});
			}
		}
	}

	private void saveTalkName(String name) {
		// Stores the new name in TalkSessionDao and returns RESULT_OK with type 2, so the caller
		// can tell a rename from other changes.
		TalkSessionDao.getInstance(this).updateName(talkId, name);
		Intent intent = new Intent();
		intent.putExtra("type", 2);
		setResult(RESULT_OK, intent);
	}

	private void updateTitle(List<TalkRecord> members) {
		// Example: 5 records give the title "讨论组(5人)"; an empty list gives the plain title.
		if (members.size() > 0) {
			titleView.setText("讨论组" + "(" + members.size() + "人)");
		} else {
			titleView.setText("讨论组");
		}
	}

	/**
	 * The request flag is passed straight to TalkApi.getTalkInfo; onCreate uses true when there
	 * are no local members. On success the views are rebuilt from ContactSelection's teacher (1)
	 * and parent (2) lists, not from the result object. When both are empty, the empty view is
	 * shown instead.
	 */
	private void loadTalkInfo(final boolean request) {
		TalkApi.getTalkInfo(this, String.valueOf(talkId), request, new RequestListener() {
			@Override
			public void onError(int what, String reason) {
				
				ShowUtils.showToast(TalkInfoActivity.this, reason);
			}

			@Override
			public void onComplete(int what, Object result) {
				List<TalkMember> teacherList = ContactSelection.getInstance().getContactList(1);
				List<TalkMember> parentList = ContactSelection.getInstance().getContactList(2);
				if (teacherList.size() <= 0 && parentList.size() <= 0) {
					showEmptyView();
				} else {
					emptyView.setVisibility(View.GONE);
					setTeachersShow(teacherList);
					setParentsShow(parentList);
				}
				
			}
		});
	}

	private void showRenameDialog() {
		// The edit field starts with the talk's current name from TalkDao. The dialog cannot be
		// dismissed by touching outside it, and its width is set through ViewUtil.setDialogWidth
		// with 0.9F.
		String nameById = TalkDao.getInstance(this).getNameById(talkId);
		final Dialog dialog = new Dialog(this, 2131427328);
		View view = LayoutInflater.from(this).inflate(2130903162, null);
		dialog.setContentView(view);
		final EditText text = (EditText) view.findViewById(2131493283);
		text.setText(nameById);
		Button btnConfirm = (Button) view.findViewById(2131493279);
		Button btnCancel = (Button) view.findViewById(2131493278);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renameTalk(dialog, text.getText().toString());
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		ViewUtil.setDialogWidth(dialog, 0.9F);
		dialog.show();
	}

	/**
	 * Asks for confirmation before quitting; only the positive button calls quitTalk.
	 */
	private void showQuitDialog() {
		new CustomDialogBuilder(this)
				.setMessage("退出后不再接收该讨论组的消息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						quitTalk();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	private void quitTalk() {
		// On success the result is RESULT_OK and the screen closes; on error only a toast is
		// shown.
		TalkApi.quitTalk(this, String.valueOf(talkId), new RequestListener() {
			@Override
			public void onError(int what, String reason) {
				ShowUtils.showToast(TalkInfoActivity.this, reason);
			}

			@Override
			public void onComplete(int what, Object result) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		// talk_id may be stored as a long or as an int. Here a missing int falls back to 0, not
		// -1.
		long id = intent.getLongExtra("talk_id", -1);
		if (id == -1) {
			id = intent.getIntExtra("talk_id", 0);
		}
		talkId = (int) id;
	}
	
	/**
	 * 显示家长
	 * @param list
	 */
	final void setParentsShow(List<TalkMember> list) {
		// Each call also adds the list to ContactSelection. After binding, the list's height is
		// recalculated from its rows.
		ContactSelection.getInstance().addMembers(list);
		if (parentAdapter == null) {
			parentAdapter = new ParentMemberAdapter(TalkInfoActivity.this, list, imageLoader, parentOptions, talkId);
			parentAdapter.setOnDeleteTalkMemberListener(memberDeleteListener);
			parentList.setAdapter(parentAdapter);
		} else {
			parentAdapter.setData(list);
		}
		ViewUtil.setListViewHeightBasedOnChildren(parentList);
	}

	/**
	 * 显示老师
	 * @param list
	 */
	final void setTeachersShow(List<TalkMember> list) {
		// Adds the teacher list to ContactSelection as well, then creates the grid adapter once
		// and only swaps its data afterwards.
		ContactSelection.getInstance().addMembers(list);
		if (teacherAdapter == null) {
			teacherAdapter = new TalkTeacherAdapter(TalkInfoActivity.this, list, imageLoader, teacherOptions, talkId);
			teacherAdapter.setOnDeleteTalkMemberListener(memberDeleteListener);
			teacherGrid.setAdapter(teacherAdapter);
		} else {
			teacherAdapter.setData(list);
		}
	}

	@Override
	protected String getTAG() {
		return TalkInfoActivity.class.getSimpleName();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the add-teacher launch. The reload passes false as the request flag.
		if (resultCode == RESULT_OK && requestCode == 1) {
			
			loadTalkInfo(false);
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topBarBackLayout:
				//消失布局
				finish();
				break;
			// Type 2 puts the picker in add-to-existing-talk mode. talkId is put as an int, which
			// the picker reads through its int fallback.
			case R.id.topBarSettingLayout: {// 进入加老师讨论组
				Intent intent = new Intent(TalkInfoActivity.this, TalkAddTeacherActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("talk_id", talkId);
				startActivityForResult(intent, 1);
			}
				break;
			case 2131493201:
				showRenameDialog();
				break;
			case 2131493203:
				showQuitDialog();
				break;
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_info);

		teacherOptions = DisplayOptionsFactory.create(R.drawable.image_default_teacher, 500);
		parentOptions = DisplayOptionsFactory.create(R.drawable.image_default_parent, 500);

		getIntentValue();

		findViewById(R.id.topBarBackLayout).setOnClickListener(clickListener);

		titleView = ((TextView) findViewById(R.id.topBarTitle));
		titleView.setText("讨论组");

		findViewById(R.id.topBarSettingLayout).setOnClickListener(clickListener);
		findViewById(2131493201).setOnClickListener(clickListener);

		teacherGrid = ((CustomGridView) findViewById(R.id.gridView));
		parentList = ((ListView) findViewById(2131493198));
		View footerView = View.inflate(this, R.layout.footer_blank_qcontact, null);
		parentList.addFooterView(footerView);

		emptyView = findViewById(R.id.emptyTalkAll);
		findViewById(2131493203).setOnClickListener(clickListener);

		//查询成员
		List<TalkRecord> members = TalkMemberDao.getInstance(TalkInfoActivity.this).getMembers(talkId);

		GroupInfo2 groupSession = TalkDao.getInstance(TalkInfoActivity.this).getTalk(talkId);
		// A talk found in TalkDao with no stored members shows the empty view before the server
		// reload.
		if (groupSession != null && (members == null || members.isEmpty())) {
			groupSession.getType();
			showEmptyView();
		}

		//查询数据库
		if (members == null || members.isEmpty()) {

			loadTalkInfo(true);

		} else {

			updateTitle(members);

			//显示老师布局
			ArrayList<TalkRecord> teachers = TalkMemberDao.getInstance(this).getMembersByType(talkId, 1);
			List<TalkMember> teacherList = teachers == null ? new ArrayList<TalkMember>() : TalkMember
					.fromRecords(teachers);
			//家长成员
			ArrayList<TalkRecord> parents = TalkMemberDao.getInstance(this).getMembersByType(talkId, 2);
			List<TalkMember> parentList = parents == null ? new ArrayList<TalkMember>() : TalkMember.fromRecords(parents);

			// Clearing first means the two set calls below fill ContactSelection only with this
			// talk's stored members.
			ContactSelection.getInstance().clear();

			//加载图标
			setTeachersShow(teacherList);
			//加载家长视图
			setParentsShow(parentList);
			
			loadTalkInfo(false);

		}
	}

	@Override
	protected void onDestroy() {
		// Drops all shared selection state, including entries added by the set calls.
		ContactSelection.getInstance().clear();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Gives b_2 this screen's tag on pause, and the paired call in onResume.
		b_2.b(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}
}
