/*
 * Lists the user's teachers grouped by class, with one inflated section holding a grid for each
 * group. onResume uses the teacher groups cached in UserCache when present and otherwise requests
 * them through TeacherApi, whose callback receives this activity. showTeacherGroups sorts the
 * cached groups, drops the current account from each and rebuilds the container from scratch.
 * onRestart reloads when UserCache flags the list for checking. A result with request code 6
 * refreshes the last grid and can pass a chat return flag up to the caller.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.TeacherGridAdapter;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.api.protocol.Account;
import com.ralretec.banbantong.api.protocol.TeacherGroup;
import com.ralretec.banbantong.common.ImageLoaderHelper;
import com.ralretec.banbantong.common.ListSorter;
import com.ralretec.banbantong.common.UiUtils;
import com.ralretec.banbantong.data.AppPreferences;
import com.ralretec.banbantong.data.UserCache;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.FixedGridView;

import java.util.List;

/**
 * 老师列表
 */
public class TeacherListActivity extends HeaderBaseActivity {
    private LayoutInflater inflater;
    LinearLayout teacherContainer;
	/**
	 * Holds only the adapter of the last group built, and that is the one onActivityResult
	 * refreshes.
	 */
	private TeacherGridAdapter teacherAdapter;

    private com.b.a.b.f imageLoader;
    private d_2 displayOptions;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_teacher_list;
	}

	@Override
	protected void setHeaderTitle(TextView titleView) {
		titleView.setText("老师");		
	}
	
    @Override
    protected void setRight1Event(ImageButton right1Button) {
        right1Button.setVisibility(View.VISIBLE);;
        right1Button.setBackgroundResource(R.drawable.right_top_gridview);
        right1Button.setOnClickListener(new TeacherRightClickListener(this));        
    }

	@Override
	protected final void initActivity(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState);
		inflater = LayoutInflater.from(this);
		teacherContainer = (LinearLayout) findViewById(R.id.teacher_container);
    	imageLoader = ImageLoaderHelper.createImageLoader(this, ImageLoaderHelper.DEFAULT_LOADER_CONFIG);
    	displayOptions = ImageLoaderHelper.createDefaultDisplayOptions();
	}
	
	final void loadTeachers() {
		new TeacherApi(this).getTeachers(new TeachersCallback(this));
	}

	// Shows the guide picture once, depending on whether there are any recent groups
	static void showGuideIfNeeded(TeacherListActivity activity) {
		// No recent groups selects the empty-list guide, otherwise the teachers guide; each has
		// its own flag key and is shown only while UserCache reports that key as not yet shown.
		if (BanbantongApp.getInstance().getRecentGroups().size() == 0) {
			if (!UserCache.getInstance().isGuideShow("is_teacher_empty_guide_show")) {
				UiUtils.showGuide(activity, "is_teacher_empty_guide_show", R.drawable.guide_teacher_empty);
			}
		} else if (!UserCache.getInstance().isGuideShow("is_teachers_guide_show")) {
			UiUtils.showGuide(activity, "is_teachers_guide_show", R.drawable.guide_teachers);
		}
	}
	
	final void showTeacherGroups() {
		// Cleared first so that repeated calls, one on every onResume, do not stack duplicate
		// sections.
		teacherContainer.removeAllViews();
		
		List<TeacherGroup> teacherList = UserCache.getInstance().getTeacherList();
		if(teacherList != null) {
			
	        int myId = AppPreferences.getInstance().getAccountId();
	        // Sorting and the removal below act on the cached list itself, so their effects
	        // persist into later calls.
	        ListSorter.sort(teacherList);
	        
			for(int i = 0; i < teacherList.size(); i++){
				List<Account> teachers = teacherList.get(i).getAccounts();
				// The current user is not listed among the teachers
				for(int k = 0; k < teachers.size(); k++) {
					// Ids are compared with ==; at most one entry per group is removed, and the
					// break stops the loop straight after removal, before indexes shift.
					if(teachers.get(k).getId() ==  myId) {
						teachers.remove(k);
						break;
					}					
				}
				// Inflated without a parent, so the layout params below decide its size when it is
				// added.
				LinearLayout groupContainer = (LinearLayout) inflater.inflate(R.layout.item_teacher_group, null);
				TextView groupNameView = (TextView) groupContainer.findViewById(R.id.teacher_group_name);
				groupNameView.setText(teacherList.get(i).getClassName());

			    FixedGridView teacherGrid = (FixedGridView) groupContainer.findViewById(R.id.teacher_grid);
				teacherAdapter = new TeacherGridAdapter(this, teacherList.get(i).getAccounts(), imageLoader, displayOptions);
				teacherGrid.setAdapter(teacherAdapter);
				teacherGrid.setOnItemClickListener(new TeacherItemClickListener(this));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// Only the last section gets a bottom margin, sized from the large text dimension.
				if(i == teacherList.size() - 1) {
					layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.text_size_large);
}
				teacherContainer.addView(groupContainer, layoutParams);
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only when flagged, then resets the flag so later restarts reuse the cache.
		if(UserCache.getInstance().isFirstCheckTeacherList()) {
			teacherContainer.removeAllViews();
			loadTeachers();
			UserCache.getInstance().setTeacherListCheck(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The remark-name flag in preferences is cleared each time the screen resumes.
		AppPreferences.getInstance().setIsRemarkName(false);
		if(UserCache.getInstance().getTeacherList() == null) {
			loadTeachers();
		} else {
			showTeacherGroups();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 6:
				if (teacherAdapter != null) {
					teacherAdapter.notifyDataSetChanged();
				}
				// A child that returns back_from_chat as true makes this screen finish as well,
				// passing the same data up to its caller.
				if(data != null && data.getBooleanExtra("back_from_chat", false)) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
