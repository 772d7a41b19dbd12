/*
 * Lets the user pick parent accounts from class-grouped lists, then either adds them to an
 * existing talk or moves on to the teacher picker. Parent lists come from the cached
 * AppPreferences list, or from TalkApi.getParents when the cache is empty. showParents removes the
 * logged-in account, filters the list for talk type 2, sorts it and binds it to an expandable
 * adapter. Each child click toggles the account in the shared ContactSelection singleton and, for
 * types other than 0 and 3, also in selectedIds. addMembers sends those ids, and onDestroy removes
 * them from ContactSelection.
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
import com.ralretec.banbantong.ui.adapter.ParentExpandableAdapter2;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ListUtils;
import com.ralretec.banbantong.util.ShowUtils;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.List;

public class TalkAddParentActivity extends BaseActivity {

	/**
	 * Read from the "type" extra. Types 1 and 2 show the single add footer; type 3 chains to the
	 * teacher screen in nextStep; selectedIds is only filled when the type is neither 0 nor 3.
	 */
	int				talkType	= 0;
	int				talkId;
	private TextView	countView;
	ParentExpandableAdapter2	adapter;
	private ExpandableListView			listView;
	/**
	 * Account ids picked on this screen, kept as decimal strings and compared through
	 * Integer.parseInt. These are the ids sent by addMembers and removed from ContactSelection in
	 * onDestroy.
	 */
	List<String> selectedIds = new ArrayList<String>();
	private d_2 displayOptions;

	
	/**
	 * The top-right icon and the footer text button both end in addMembers; only the footer image
	 * button takes the nextStep path.
	 */
	private View.OnClickListener	clickListener	= new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													switch (v.getId()) {
														case R.id.topBarBackLayout:
														{
															finish();
														}
															break;
														case R.id.topBarRightIcon: {// 完成
															addMembers();
														}
															break;
														case R.id.footerImageButton:{//下一步
															nextStep();
														}
															break;
														case R.id.footerTextButton:{
															addMembers();
														}
															break;
													}
												}
											};
	
	/**
	 * Shared by the footer image button and the back key. For type 3 it opens the teacher screen
	 * with type 3 and no talk_id. In every case this screen is finished.
	 */
	final void nextStep() {
		if (talkType == 3) {
			
			Intent intent = new Intent(TalkAddParentActivity.this, TalkAddTeacherActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
		finish();
	};

	/**
	 * Shows the total from ContactSelection, so selections made on other screens are counted too.
	 * The null check skips layouts without a count view.
	 */
	private void updateCount(ContactSelection selection) {
		if (countView != null) {
			countView.setText(selection.getCount() + "人");
		}
	}

	/**
	 * A null list means re-read the cached parent list; every click refresh does this. Removal of
	 * the user's own account changes the member lists in place. For type 2, members checked in
	 * ContactSelection stay visible only if they are also in selectedIds. Example: accounts 5, 6
	 * and 7, with 6 and 7 checked and only 7 in selectedIds, display as 5 and 7.
	 */
	private void showParents(List<TalkClass> list) {
		if (list == null) {
			list = AppPreferences.getInstance().getTalkParentList();
		}
		if (list != null) {
			int loginUserId = UserPreferences.getInstance().getAccountId();
			for (int i = 0; i < list.size(); i++) {
				List<TalkMember> listClass = list.get(i).getMembers();
				for (int j = 0; j < listClass.size(); j++) {
					TalkMember currentUser = listClass.get(j);
					//删除自己
					if (currentUser.getAccountId() == loginUserId) {
						// Only the first matching member per class is removed. The break stops the
						// loop from reading past the shifted index.
						listClass.remove(j);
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
						//该成员没被选中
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
			// For types other than 2, or when the list has no classes, the unfiltered list is
			// shown as is.
			if (datas.isEmpty()) {
				datas = list;
			}
			ListUtils.sort(datas);
			// The adapter is built once; later refreshes only swap its data.
			if (adapter == null) {
				adapter = new ParentExpandableAdapter2(TalkAddParentActivity.this, datas, imageLoader, displayOptions);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(datas);
			}
			// Every group is expanded again on each refresh, so children stay visible after
			// setData.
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
	 * With nothing selected the screen just closes and sets no result. On success RESULT_OK tells
	 * the caller to reload. On error a toast is shown and the screen stays open.
	 */
	private void addMembers() {
		if (!selectedIds.isEmpty()) {
			TalkApi.addMembers(this, String.valueOf(talkId), selectedIds, new RequestListener() {
				@Override
				public void onError(int what, String reason) {
					ShowUtils.showToast(TalkAddParentActivity.this, reason);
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
		// The id may have been stored as a long or as an int. A long read of an int extra returns
		// the default -1, so the int read is tried next. Example: an int 42 gives -1 from the long
		// read, then 42.
		long id = intent.getLongExtra("talk_id", -1);
		if (id == -1) {
			id = intent.getIntExtra("talk_id", -1);
		}
		talkId = (int) id;
	}
	
	final void getParentsSession() {
		TalkApi.getParents(this, new TalkApi.TalkListCallback() {
			@Override
			public void onRequestError(int statusCode, String reason) {
				ShowUtils.showToast(TalkAddParentActivity.this, reason);
			}

			@Override
			public void onRequestTalkClass(int statusCode, String message, List<TalkClass> list) {
				showParents(list);
			}
		});
	}

	/**
	 * Linear scan that parses each stored string; returns on the first equal id.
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
		return TalkAddParentActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_parent);
		
		displayOptions = DisplayOptionsFactory.create(R.drawable.image_default_parent, 500);
		
		getIntentValue();
		
		TextView tvTitle = ((TextView) findViewById(R.id.topBarTitle));
		tvTitle.setText("添加家长");
		
		//返回按钮
		findViewById(R.id.topBarBackLayout).setOnClickListener(clickListener);
		//完成按钮
		ImageView ivRightIcon = (ImageView)findViewById(R.id.topBarRightIcon);
		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.icon_selected_activity_top);
		ivRightIcon.setOnClickListener(clickListener);
		
		countView = (TextView) findViewById(R.id.iconCount);
		listView = (ExpandableListView) findViewById(R.id.listView);
		View footerView = View.inflate(this, R.layout.footer_blank_qcontact, null);
		listView.addFooterView(footerView);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				TalkMember member = (TalkMember) adapter.getChild(groupPosition, childPosition);
				if(!ContactSelection.getInstance().isCheck(member.getAccountId())){
					// The 2 tags the account with the same category that TalkInfoActivity reads
					// back as parents through getContactList(2).
					ContactSelection.getInstance().check(member.getAccountId(), 2);
					if (talkType != 0 && talkType != 3) {
						selectedIds.add(String.valueOf(member.getAccountId()));
					}
				}else{
					ContactSelection.getInstance().uncheck(member.getAccountId());
					if(!selectedIds.isEmpty()){
						// Removes every copy of the id. The i-- keeps the loop from skipping the
						// element that shifts into the removed slot.
						for(int i=0; i<selectedIds.size(); i++){
							if(member.getAccountId() == Integer.parseInt(selectedIds.get(i))){
								selectedIds.remove(i);
								i--;
							}
						}
					}
				}
				updateCount(ContactSelection.getInstance());
				// Re-reading with null re-applies the type 2 filter to the new selection state.
				showParents(null);
				return true;
			}
		});
		// footer
		View footerBottom1 = findViewById(R.id.footer);
		View footer = findViewById(R.id.footer2);
		// Types 1 and 2 get the single add button in footer2. Other types get the two-button
		// footer, whose image button calls nextStep.
		if (talkType != 1 && talkType != 2) {
			footerBottom1.setVisibility(View.VISIBLE);
			footer.setVisibility(View.GONE);
			footerBottom1.findViewById(R.id.footerImageButton).setOnClickListener(clickListener);
			footerBottom1.findViewById(R.id.footerTextButton).setOnClickListener(clickListener);
		} else {
			footerBottom1.setVisibility(View.GONE);
			footer.setVisibility(View.VISIBLE);
			TextView ivNext = (TextView) footer.findViewById(R.id.footerTextButton);
			ivNext.setText("添加");
			ivNext.setOnClickListener(clickListener);
		}
		//获取家长
		List<TalkClass> list = AppPreferences.getInstance().getTalkParentList();
		if (list != null && !list.isEmpty()) {
			showParents(list);
		}
		else if(list == null || list.isEmpty()){
			getParentsSession();
		}
	}

	@Override
	protected void onDestroy() {
		// Only ids recorded on this screen are removed, so selections made elsewhere remain in
		// ContactSelection.
		if(!selectedIds.isEmpty()){
			ContactSelection.getInstance().removeAccounts(selectedIds);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			nextStep();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes this screen's tag to b_2 on pause, and to the matching call in onResume.
		b_2.b(getTAG());
	};

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
		// The count is refreshed on resume because another screen may have changed the shared
		// selection.
		updateCount(ContactSelection.getInstance());
	};
}
