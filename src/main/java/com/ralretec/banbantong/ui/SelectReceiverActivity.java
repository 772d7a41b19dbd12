/*
 * Shows classes as a checklist of message receivers, pre-checking those whose ids the caller
 * passed in the "receiver_selected" extra. initActivity wires the confirm button, reads that extra
 * and then posts LoadReceiversRunnable to a Handler instead of loading at once. The class list
 * arrives through ClassListCallback, and showReceivers marks and displays it. checkedMap, keyed by
 * row position, is handed to ReceiverAdapter. Back, from either the key or the header, sets
 * RESULT_CANCELED before the screen finishes.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.ReceiverAdapter;
import com.ralretec.banbantong.api.ClassApi;
import com.ralretec.banbantong.api.protocol.ClassInfo;
import com.ralretec.banbantong.common.ListSorter;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectReceiverActivity extends HeaderBaseActivity {
	ListView receiverListView;
	ReceiverAdapter receiverAdapter;
	List<ClassInfo> classList = new ArrayList<ClassInfo>();
	/**
	 * Maps row position to checked state; positions refer to classList after it has been sorted.
	 */
	HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	/**
	 * Replaced from the intent and null when the extra is missing, which showReceivers checks
	 * before use.
	 */
	List<Integer> selectedIds = new ArrayList<Integer>();

	static void loadClassList(SelectReceiverActivity activity) {
		new ClassApi(activity).getClassList(new ClassListCallback(activity));
	}

	// Marks the classes whose ids were passed in as already selected, then shows the list
	static void showReceivers(SelectReceiverActivity activity) {
		// The list is sorted first, as shown, so the positions below are those of the shown rows.
		ListSorter.sort(activity.classList);
		for (int i = 0; i < activity.classList.size(); i++) {
			// Every row is reset to unchecked before the passed-in ids are applied.
			activity.checkedMap.put(i, false);
		}
		if (activity.selectedIds != null && activity.selectedIds.size() != 0) {
			for (int i = 0; i < activity.classList.size(); i++) {
				ClassInfo classInfo = activity.classList.get(i);
				for (int j = 0; j < activity.selectedIds.size(); j++) {
					// Ids are compared with equals; for example, selected ids [3, 7] check exactly
					// the rows whose class id is 3 or 7.
					if (classInfo.getId().equals(activity.selectedIds.get(j))) {
						activity.checkedMap.put(i, true);
					}
				}
			}
		}
		// The list view is looked up and a new adapter is built on each call.
		activity.receiverListView = (ListView) activity.findViewById(R.id.receiver_list);
		activity.receiverAdapter = new ReceiverAdapter(activity, activity.classList, activity.checkedMap);
		activity.receiverListView.setAdapter(activity.receiverAdapter);
	}

    private void getIntentValue() {
        Intent intent = getIntent();
        selectedIds = intent.getIntegerArrayListExtra("receiver_selected");
    }
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_receiver;
	}
	
	@Override
	protected void setHeaderTitle(TextView titleView) {
		titleView.setText("接收对象");		
	}
	
	@Override
	protected boolean isBackEventToFinish() {
		setResult(Activity.RESULT_CANCELED);
		return true;
	}
	
	@Override
	protected final void initActivity(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState);
		
        ImageButton rightButton = (ImageButton) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(new ReceiverConfirmClickListener(this));
		
		getIntentValue();
		
		// initActivity returns before loading starts, since the runnable is only queued here.
		new Handler().post(new LoadReceiversRunnable(this));
	} 
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
}
