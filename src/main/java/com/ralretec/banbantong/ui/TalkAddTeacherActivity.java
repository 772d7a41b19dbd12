/*
 * Lets the user pick teacher accounts from class-grouped lists, then either adds them to an
 * existing talk or moves on to the parent picker. Teachers come from the cached AppPreferences
 * list, or from TalkApi.getTeachers when the cache is empty. showTeachers removes the logged-in
 * account, filters the list for talk type 2, sorts it and binds it to an adapter whose item
 * listener toggles selection. Selections are kept in the shared ContactSelection singleton under
 * category 1 and, for types other than 0 and 3, in selectedIds. For types 0 and 3, leaving by the
 * top-bar back or the back key clears the whole shared selection.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.ContactSelection;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.TalkClass;
import com.ralretec.banbantong.api.model.TalkMember;
import com.ralretec.banbantong.api.request.RequestListener;
import com.ralretec.banbantong.api.request.TalkApi;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.adapter.OnChildItemClickListener;
import com.ralretec.banbantong.ui.adapter.TeacherExpandableAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ListUtils;
import com.ralretec.banbantong.util.ShowUtils;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.List;

public class TalkAddTeacherActivity extends BaseActivity {

	/**
	 * Read from the "type" extra. Types 0 and 3 are the creation flow that goes on to
	 * TalkAddParentActivity; other types add the picked members to talk talkId.
	 */
	int							talkType			= 0;
	int							talkId;
	private TextView			countView;
	private TeacherExpandableAdapter	adapter;
	private ExpandableListView	listView;
	/**
	 * Account ids, as strings, picked on this screen for the add flow. They are sent by addMembers
	 * and removed from ContactSelection on destroy.
	 */
	List<String>				selectedIds			= new ArrayList<String>();
	private d_2 displayOptions;
	
	/**
	 * Installed on the adapter rather than on the list view. It toggles the member in
	 * ContactSelection under category 1, which TalkInfoActivity reads as teachers, then refreshes
	 * the count and the list.
	 */
	private OnChildItemClickListener	childClickListener	= new OnChildItemClickListener() {
																@Override
																public void onClick(TalkMember member) {
																	if(!ContactSelection.getInstance().isCheck(member.getAccountId())){
																			ContactSelection.getInstance().check(member.getAccountId(), 1);
																			if (talkType != 0 && talkType != 3) {
																				selectedIds.add(String.valueOf(member.getAccountId()));
																			}
																	}else{
																			ContactSelection.getInstance().uncheck(member.getAccountId());
																			if(!selectedIds.isEmpty()){
																				// Removes every copy of the id. The i-- makes up for
																				// the shift after each removal.
																				for(int i=0; i<selectedIds.size(); i++){
																					if(member.getAccountId() == Integer.parseInt(selectedIds.get(i))){
																						selectedIds.remove(i);
																						i--;
																					}
																				}
																			}
																		}
																	updateCount(ContactSelection.getInstance());
																	showTeachers(null);
																}
															};
	
	private View.OnClickListener				clickListener		= new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	switch (v.getId()) {
																	case R.id.topBarBackLayout:
																			// In the creation flow, going back drops the whole
																			// shared selection, including picks made on other
																			// screens.
																			if (talkType == 0 || talkType == 3) {
																				ContactSelection.getInstance().clear();
																			}
																			finish();
																		break;
																	// The top-right icon and the footer button act the
																	// same way. For types 0 and 3 they forward the same
																	// type to the parent picker without a talk_id and
																	// close this screen; for other types they add
																	// members.
																	case R.id.topBarRightIcon: {// 完成
																			if (talkType != 0 && talkType != 3) {
																				addMembers();
																			} else {
																				Intent intent = new Intent(TalkAddTeacherActivity.this, TalkAddParentActivity.class);
																				intent.putExtra("type", talkType);
																				startActivity(intent);
																				finish();
																			}
																		}
																		break;
																	case R.id.footerTextButton: {// 下一步
																			if (talkType != 0 && talkType != 3) {
																				addMembers();
																			} else {
																				Intent intent = new Intent(TalkAddTeacherActivity.this, TalkAddParentActivity.class);
																				intent.putExtra("type", talkType);
																				startActivity(intent);
																				finish();
																			}
																		}
																		break;
																	}
																}
															};

	/**
	 * Shows the total count held in ContactSelection, not just this screen's picks.
	 */
	private void updateCount(ContactSelection selection) {
		if (countView != null) {
			countView.setText(selection.getCount() + "人");
		}
	}

	/**
	 * A null list means re-read the cached teacher list, as each click does. The own account is
	 * removed from the member lists in place, only the first match per class. For type 2, a member
	 * checked in ContactSelection is shown only if it is also in selectedIds. Example: accounts 3
	 * and 4 both checked, only 4 in selectedIds, so only 4 is displayed.
	 */
	private void showTeachers(List<TalkClass> list) {
		if (list == null) {
			list = AppPreferences.getInstance().getTalkTeacherList();
		}
		if (list != null) {
			int loginUserId = UserPreferences.getInstance().getAccountId();
			for (int i = 0; i < list.size(); i++) {
				List<TalkMember> listClass = list.get(i).getMembers();
				for (int j = 0; j < listClass.size(); j++) {
					TalkMember currentUser = listClass.get(j);
					//删除自己
					if (currentUser.getAccountId() == loginUserId) {
						listClass.remove(j);
						// The break stops the scan after the removal, so the shifted index is
						// never read.
						break;
					}
				}
			}
			List<TalkClass> datas = new ArrayList<TalkClass>();
			if (talkType == 2) {
				for (TalkClass cls : list) {
					List<TalkMember> members = cls.getMembers();
					TalkClass c = new TalkClass();
					c.setClassId(cls.getClassId());
					c.setClassName(cls.getClassName());
					List<TalkMember> mems = new ArrayList<TalkMember>();
					for (TalkMember m : members) {
						//该老师没被选中
						if (!ContactSelection.getInstance().isCheck(m.getAccountId())) {
							mems.add(m);
						} else {
							if (!selectedIds.isEmpty() && isAccountSelected(m.getAccountId())) {
								mems.add(m);
							}
						}
					}
					c.setMembers(mems);
					datas.add(c);
				}
			}
			// For types other than 2, or when there are no classes, the original list is displayed
			// unfiltered.
			if (datas.isEmpty()) {
				datas = list;
			}
			ListUtils.sort(datas);
			// The adapter and its click listener are set up on the first call only; later calls
			// replace its data.
			if (adapter == null) {
				adapter = new TeacherExpandableAdapter(TalkAddTeacherActivity.this, datas, imageLoader, displayOptions);
				adapter.setOnChildItemClickListener(childClickListener);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(datas);
			}
			// All groups are expanded after every refresh so members stay visible.
			if(!datas.isEmpty()){
				if (adapter != null && adapter.getGroupCount()>0) {
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listView.expandGroup(i);
					}
				}
			}
			
		}
	}

	/**
	 * An empty selection just closes the screen with no result. On success RESULT_OK lets
	 * TalkInfoActivity reload through its requestCode 1 path. On failure a toast is shown and the
	 * screen stays open.
	 */
	private void addMembers() {
		if (!selectedIds.isEmpty()) {
			TalkApi.addMembers(this, String.valueOf(talkId), selectedIds, new RequestListener() {
				@Override
				public void onError(int what, String reason) {
					ShowUtils.showToast(TalkAddTeacherActivity.this, reason);
				}

				@Override
				public void onComplete(int what, Object result) {
					setResult(RESULT_OK);
					finish();
				}
			});
		} else {
			finish();
		}
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		talkType = intent.getIntExtra("type", 0);
		// talk_id may arrive as a long or as an int. TalkInfoActivity puts an int, so the long
		// read gives -1 and the int read supplies the id.
		long id = intent.getLongExtra("talk_id", -1);
		if (id == -1) {
			id = intent.getIntExtra("talk_id", -1);
		}
		talkId = (int) id;
	}
	
	final void getTeachersSession() {
		TalkApi.getTeachers(this, new TalkApi.TalkListCallback() {
			@Override
			public void onRequestError(int statusCode, String reason) {
				ShowUtils.showToast(TalkAddTeacherActivity.this, reason);
			}

			@Override
			public void onRequestTalkClass(int statusCode, String message, List<TalkClass> list) {
				showTeachers(list);
			}
		});
	}

	/**
	 * Parses each stored id string and stops at the first match.
	 */
	private boolean isAccountSelected(int id) {
		boolean result = false;
		for (int i = 0; i < selectedIds.size(); i++) {
			if (Integer.parseInt(selectedIds.get(i)) == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	protected String getTAG() {
		return TalkAddTeacherActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the parent picker layout; only the footer2 button is shown below.
		setContentView(R.layout.activity_add_parent);
		
		displayOptions = DisplayOptionsFactory.create(R.drawable.image_default_teacher, 500);
		
		getIntentValue();
		
		TextView tvTitle = ((TextView)findViewById(R.id.topBarTitle));
		tvTitle.setText("添加老师");
		
		//返回按钮
		findViewById(R.id.topBarBackLayout).setOnClickListener(clickListener);
		//完成按钮
		ImageView ivRightIcon = (ImageView) findViewById(R.id.topBarRightIcon);
		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.icon_selected_activity_top);
		ivRightIcon.setOnClickListener(clickListener);
		
		//图标数量
		countView = ((TextView)findViewById(R.id.iconCount));
		listView = ((ExpandableListView) findViewById(R.id.listView));
		View footerView = View.inflate(this, R.layout.footer_blank_qcontact, null);
		listView.addFooterView(footerView);
		
		//全选和取消
		findViewById(R.id.footer).setVisibility(View.GONE);
		//下一步按钮
		View footer = findViewById(R.id.footer2);
		footer.setVisibility(View.VISIBLE);
		
		TextView btnNext = (TextView) footer.findViewById(R.id.footerTextButton);
		// The label follows the click behaviour: add for an existing talk, next step for types 0
		// and 3.
		if (talkType != 0 && talkType != 3) {
			btnNext.setText("添加");
		} else {
			btnNext.setText("下一步");
		}
		btnNext.setOnClickListener(clickListener);
		//获取老师
		List<TalkClass> list = AppPreferences.getInstance().getTalkTeacherList();
		if (list != null && !list.isEmpty()) {
			showTeachers(list);
		}
		else if(list == null || list.isEmpty()){
			getTeachersSession();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes only this screen's ids from the shared selection; other entries are kept.
		if(!selectedIds.isEmpty()){
			ContactSelection.getInstance().removeAccounts(selectedIds);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the top-bar back in the creation flow by clearing the shared selection. The key
		// still reaches the default handling, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (talkType == 0 || talkType == 3)) {
			ContactSelection.getInstance().clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	};

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
		// Refreshes the count because the shared selection may have changed while this screen was
		// paused.
		updateCount(ContactSelection.getInstance());
	};
}
