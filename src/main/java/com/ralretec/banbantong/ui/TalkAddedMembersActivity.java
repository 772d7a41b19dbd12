/*
 * Shows the members picked so far for a new discussion group, as a teacher grid and a parent list,
 * and creates the group on the server. The selection lives in the GroupChatCreateRoom singleton,
 * which the picker screens share. This screen re-reads it in initActivity and again in onResume,
 * so changes made elsewhere appear on return. createTalkGroup sends the selected account ids.
 * onTalkGroupCreated saves the group and its chat session, closes the picker activities and opens
 * the chat. The shared selection is cleared on destroy only after clearSelectionOnDestroy has been
 * set.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.AppManager;
import com.ralretec.banbantong.GroupChatCreateRoom;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.TalkParentAdapter;
import com.ralretec.banbantong.adapter.TalkTeacherAdapter;
import com.ralretec.banbantong.api.TalkApi;
import com.ralretec.banbantong.api.protocol.TalkContact;
import com.ralretec.banbantong.api.protocol.TalkGroupInfo;
import com.ralretec.banbantong.bean.ChatSession;
import com.ralretec.banbantong.bean.TalkGroup;
import com.ralretec.banbantong.common.ImageLoaderHelper;
import com.ralretec.banbantong.common.UiUtils;
import com.ralretec.banbantong.data.AppPreferences;
import com.ralretec.banbantong.data.ChatSessionDao;
import com.ralretec.banbantong.data.TalkGroupDao;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.DialogBuilder;
import com.ralretec.banbantong.ui.widget.FixedGridView;

import java.util.List;

public class TalkAddedMembersActivity extends HeaderBaseActivity {
	private LinearLayout addedContainer;
	private TextView addedCountView;
	private TextView countView;
	
	private com.b.a.b.f imageLoader;
    private d_2 displayOptions;
    
    private TalkTeacherAdapter teacherAdapter;
	private TalkParentAdapter parentAdapter;
	private FixedGridView teacherGrid;
	private ListView parentList;
	
	/**
	 * Set when the group is created or through setClearSelectionOnDestroy; while it stays false,
	 * leaving this screen keeps the shared selection for the pickers.
	 */
	boolean clearSelectionOnDestroy = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_talk_member;
	}
	
	@Override
	protected void setHeaderTitle(TextView titleView) {
		titleView.setText("讨论组");		
	}
	
	@Override
    protected void setBackEvent(ImageButton backButton){
    	// The header back button uses its own listener instead of the base class behaviour.
    	backButton.setOnClickListener(new TalkMembersBackListener(this));
    }
	
	/**
	 * Back leads to the parent picker, started with type 3 and talk id 0, rather than to the
	 * previous screen, and this screen then finishes.
	 */
	final void backToAddParent() {
		Intent intent;
		intent = new Intent(this, TalkAddParentActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("talk_id", 0);
		startActivity(intent);
		finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToAddParent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected final void initActivity(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState);
		
    	imageLoader = ImageLoaderHelper.createImageLoader(this, ImageLoaderHelper.DEFAULT_LOADER_CONFIG);
    	displayOptions = ImageLoaderHelper.createDisplayOptions(R.drawable.default_head, ImageLoaderHelper.DEFAULT_DISPLAY_CONFIG);
		
		countView = (TextView) this.findViewById(R.id.talk_member_count);

        addedContainer = (LinearLayout) findViewById(R.id.member_added_container);
        addedCountView = (TextView) findViewById(R.id.member_added_count);
        teacherGrid = (FixedGridView) this.findViewById(R.id.teacher_name_grid);
        parentList = (ListView) this.findViewById(R.id.parent_name_list);
        Button okButton = (Button) findViewById(R.id.btn_ok);
        Button addButton = (Button) findViewById(R.id.btn_add);
        
        // The container, the ok button and the add button share one listener class, each instance
        // built with the same byte argument.
        addedContainer.setOnClickListener(new MemberActionClickListener(this, (byte) 0));
        okButton.setOnClickListener(new MemberActionClickListener(this, (byte) 0));
        addButton.setOnClickListener(new MemberActionClickListener(this, (byte) 0));
        
        // Counts are drawn before the member lists are bound; both read the same singleton.
        refreshCountViews();
        setTeachersShow();
        setParentsShow();
        
	}

    final void refreshCountViews() {
        GroupChatCreateRoom gcc = GroupChatCreateRoom.getInstance();

        if (countView != null) {
        	// Total member count followed by a suffix, so a count of 5 shows "5人".
        	countView.setText(gcc.getCount() + "人");
        }
        
        // The added-count label is shown only when at least one contact is selected, and the
        // highlighted span is the text without its brackets: for 2, "(已添加2人)" is shown with
        // "已添加2人" highlighted.
        if (gcc.getSelectedContactsCount() > 0) {
            if (addedCountView != null) {
                String text = "(已添加" + gcc.getSelectedContactsCount() + "人)";
                addedCountView.setText(UiUtils.highlightText(text, "已添加" + gcc.getSelectedContactsCount() + "人"));
                addedCountView.setVisibility(View.VISIBLE);
            }
        } else {
            if (addedCountView != null) {
            	addedCountView.setVisibility(View.GONE);
            }
        }
    }

	// Saves the newly created group, closes the member pickers and opens its chat
	static void onTalkGroupCreated(TalkAddedMembersActivity activity, TalkGroupInfo groupInfo) {
		// The group is converted and saved first, and the chat session is then built from that
		// same TalkGroup object.
		TalkGroup talkGroup = TalkGroup.fromProtocol(groupInfo);
		TalkGroupDao.getInstance(activity).save(talkGroup);
		ChatSessionDao.getInstance(activity).save(ChatSession.fromTalkGroup(talkGroup));
		// getAppManager is called before each static finishActivity; the three picker screens are
		// closed by class so they do not remain behind the chat.
		AppManager.getAppManager();
		AppManager.finishActivity(TalkAddTeacherActivity.class);
		AppManager.getAppManager();
		AppManager.finishActivity(TalkAddParentActivity.class);
		AppManager.getAppManager();
		AppManager.finishActivity(TalkAddContactActivity.class);
		// The flag is set before finish so onDestroy also clears the selection, in addition to the
		// direct clear below.
		activity.clearSelectionOnDestroy = true;
		activity.finish();
		GroupChatCreateRoom.getInstance().clear();
		Intent intent = new Intent();
		intent.putExtra("id", groupInfo.getId());
		intent.putExtra("name", groupInfo.getName());
		// The chat opens with the new group's id and name and type 4.
		intent.putExtra("type", 4);
		intent.setClass(activity, ChatActivity.class);
		activity.startActivity(intent);
	}

	// Without cached contacts the user is asked first whether the address book may be matched
	static void showAddFromContacts(TalkAddedMembersActivity activity) {
		List<TalkContact> talkContacts = AppPreferences.getInstance().getTalkContacts();
		// A non-null, non-empty contact cache leads straight to the contact picker; otherwise a
		// confirmation dialog is shown, and its buttons are handled by separate listener classes.
		if (talkContacts != null && !talkContacts.isEmpty()) {
			activity.startActivity(new Intent(activity, TalkAddContactActivity.class));
		} else {
			new DialogBuilder(activity)
					.setMessage("\u770b\u770b\u624b\u673a\u901a\u8baf\u5f55\u91cc\u8c01\u5728\u4f7f\u7528\u5bb6\u6821\u5373\u65f6\u901a\uff1f\uff08\u4e0d\u4fdd\u5b58\u901a\u8baf\u5f55\u7684\u4efb\u4f55\u8d44\u6599\uff0c\u4ec5\u4f7f\u7528\u7279\u5f81\u7801\u4f5c\u5339\u914d\u8bc6\u522b\uff09")
					.setPositiveButton("\u786e\u5b9a", new ContactsMatchConfirmListener(activity))
					.setNegativeButton("\u53d6\u6d88", new ContactsMatchCancelListener(activity)).create().show();
		}
	}

	static void createTalkGroup(TalkAddedMembersActivity activity) {
		// With zero members only a toast is shown and no request is sent.
		if (GroupChatCreateRoom.getInstance().getCount() <= 0) {
			UiUtils.showToast(activity,
					"\u8bf7\u6dfb\u52a0\u6210\u5458,\u7136\u540e\u518d\u521b\u5efa\u8ba8\u8bba\u7ec4.");
		} else {
			new TalkApi(activity)
					.createTalk(GroupChatCreateRoom.getInstance().getAccountIds(), new CreateTalkCallback(activity));
		}
	}

	static void setClearSelectionOnDestroy(TalkAddedMembersActivity activity) {
		activity.clearSelectionOnDestroy = true;
	}

    /**
     * One listener instance serves both adapters; it is created when the activity is constructed,
     * before initActivity passes it on.
     */
    private OnDeleteTalkMemberListener deleteMemberListener = new TalkMemberDeleteListener(this);
    
    private void setParentsShow(){
    	List<TalkContact> parents = GroupChatCreateRoom.getInstance().getParents();
    	if(parentAdapter == null){
    		// The adapter is built once and later only given a new member list; the 0 and null
    		// arguments are passed as they stand.
    		parentAdapter = new TalkParentAdapter(this, parents, 0, imageLoader, displayOptions, null);
    		parentAdapter.setOnDeleteTalkMemberListener(deleteMemberListener);
        	parentList.setAdapter(parentAdapter);
    	} else {
    		parentAdapter.setMembers(parents);
    	}
    	
    	// The list height is recalculated after each update so that it fits all its rows.
    	UiUtils.setListViewHeightBasedOnChildren(parentList);
    }
    
    private void setTeachersShow(){
    	List<TalkContact> teachers = GroupChatCreateRoom.getInstance().getTeachers();
    	if(teacherAdapter == null){
    		teacherAdapter = new TalkTeacherAdapter(this, teachers, 0, imageLoader, displayOptions, null);
    		teacherAdapter.setOnDeleteTalkMemberListener(deleteMemberListener);
        	teacherGrid.setAdapter(teacherAdapter);
    	} else {
    		teacherAdapter.setMembers(teachers);
    	}
    }
	
    @Override
    protected void onResume() {
    	// Re-reading here shows members added or removed on other screens before this one comes
    	// back.
    	refreshCountViews();
        setTeachersShow();
        setParentsShow();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Without the flag, the shared selection outlives this activity.
        if(clearSelectionOnDestroy) {
        	GroupChatCreateRoom.getInstance().clear();
        }
        super.onDestroy();
    }
}
