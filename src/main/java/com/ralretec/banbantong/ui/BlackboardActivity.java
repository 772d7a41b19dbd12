/*
 * Shows bulletins as a swipeable gallery with a page counter. onCreate takes a relation id, a
 * starting position and two flags from the intent. When opened from the bulletin list it shows
 * every stored bulletin; otherwise it shows the stored bulletins for the relation and asks the
 * server for more through loadBulletins, with isLoading set while a request is out. Back saves
 * read positions. Pausing while finishing in an inter-platform group sends the collected board ids
 * as one comma-separated string.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.service.ApiResponseHandler;
import com.ralretec.banbantong.api.service.BulletinApi;
import com.ralretec.banbantong.storage.db.DatabaseHelper;
import com.ralretec.banbantong.storage.db.model.BulletinRecord;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.adapter.BlackboardAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomBlackboardGallery;
import com.ralretec.banbantong.util.ViewUtil;

import java.util.List;
import java.util.Set;

public class BlackboardActivity extends BaseActivity {

	static final String LOG_TAG = BlackboardActivity.class.getSimpleName();
	/**
	 * -1 when the extra is missing.
	 */
	long relationId;
	int curBoardPos;
	List<BulletinRecord> boardList;
	/**
	 * When not opened from the bulletin list, this is the stored count for the relation rather
	 * than the list size.
	 */
	int boardCount;
	CustomBlackboardGallery gallery;
	BlackboardAdapter galleryAdapter;
	private TextView pageIndicator;
	private boolean isInterPlatformGroup;
	private boolean isFromBulletinList;

	private void getIntentValue() {
		Intent intent = getIntent();
		relationId = intent.getLongExtra("relation_id", -1);
		curBoardPos = intent.getIntExtra("curBoardPos", 0);
		isInterPlatformGroup = intent.getBooleanExtra("is_inter_platform_group",
				false);
		isFromBulletinList = intent.getBooleanExtra("isFromBulletinListActivity", false);
	}

	/**
	 * Counts from the end of the list. With 5 boards and curPos 1 it shows "4"; a negative
	 * position clears the counter.
	 */
	final void setPageShow(int curPos) {
		if (curPos >= 0) {
			pageIndicator.setText(String.valueOf(boardList.size() - curPos));
		} else {
			pageIndicator.setText("");
		}
	}

	@Override
	protected String getTAG() {
		return BlackboardActivity.class.getSimpleName();
	}

	boolean isLoading = false;

	/**
	 * Static, so helper classes holding the activity can clear the flag once a load ends.
	 */
	static void resetLoading(BlackboardActivity activity) {
		activity.isLoading = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blackboard_activity);
		getIntentValue();
		gallery = (CustomBlackboardGallery) findViewById(R.id.gallery);
		pageIndicator = (TextView) findViewById(R.id.page_indicator);

		// boardList is still null here. The real list is passed through setData after the database
		// read below.
		galleryAdapter = new BlackboardAdapter(
				BlackboardActivity.this, boardList, isInterPlatformGroup);

		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(new BlackboardItemSelectedListener(this));

		gallery.setOnItemClickListener(new BlackboardItemClickListener(this));
		// The gallery only asks for more data when the screen was not opened from the bulletin
		// list.
		if(!isFromBulletinList){
			gallery.setLoadBlackboardDataListener(new BlackboardLoadDataListener(this));
		}	
		if(isFromBulletinList){
			boardList =  DatabaseHelper.getInstance(BlackboardActivity.this).getAllBulletins();
			boardCount = boardList.size();	
		}else{
			boardList = DatabaseHelper.getInstance(BlackboardActivity.this).getBulletinsByRelation(
					relationId);
			boardCount = AppPreferences.getInstance().getBulletinCount(
					relationId);
			loadBulletins(-1);
		}

		galleryAdapter.setData(boardList);
		// Gallery positions run opposite to curBoardPos. With 5 boards, curBoardPos 0 selects
		// position 4 and curBoardPos 4 selects position 0.
		gallery.setSelection(boardList.size() - curBoardPos - 1);
	}

	// -1 loads from the current time, otherwise from the first board's time
	final void loadBulletins(int timestamp) {
		// Set before the request goes out and cleared through resetLoading.
		isLoading = true;
		long beginTs;
		if (timestamp == -1) {
			beginTs = System.currentTimeMillis();
		} else {
			// Any value other than -1 needs a non-empty list. The update time is used when
			// present, otherwise the creation time.
			BulletinRecord first = boardList.get(0);
			beginTs = (first.getUpdateTime() == null) ? first.getTime().getTime()
					: first.getUpdateTime().getTime();
		}
		ApiResponseHandler handler = new BlackboardBulletinHandler(this, timestamp);
		// Loads run in the background without a progress dialog.
		handler.setIsShowProgressDialog(false);
		// relationId is narrowed to int for the API call.
		BulletinApi.getBulletin2(BlackboardActivity.this,
				(int) relationId, beginTs, 20, 2, handler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys change the music stream and show the system volume UI. Back saves read
		// state before the default back handling runs.
		AudioManager AM;
		AM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			AM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);// 调大音量
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			AM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);// 调小音量
			break;
		case KeyEvent.KEYCODE_BACK:
			if (galleryAdapter != null) {
				// Holds whenever curBoardPos is zero or more. For example, with 5 boards and
				// curBoardPos 2, 3 <= 5 saves position 2. Only a negative curBoardPos takes the
				// other branch.
				if(boardList.size() - curBoardPos <= boardList.size()){
					ViewUtil.saveBoardReadState(BlackboardActivity.this, curBoardPos, 	galleryAdapter.getmBoardHasReadSet());
				}else{
					ViewUtil.saveBoardReadState(BlackboardActivity.this, curBoardPos - 2, 	galleryAdapter.getmBoardHasReadSet());
				}
			}
			break;
		}
		super.onKeyDown(keyCode, event);
		// Returns true for every key, even after the default handling has run.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
		if (galleryAdapter != null)
			galleryAdapter.reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
		if (galleryAdapter != null)
			galleryAdapter.reset();
		// Continues only for an inter-platform group that is finishing and still has an adapter.
		if (!isInterPlatformGroup || !isFinishing() || galleryAdapter == null) {
			return;
		}
		Set<String> mSet = galleryAdapter.getmBoardIdSet();
		BoardIdsHandler asyncHandler = new BoardIdsHandler(this);
		if (mSet == null || mSet.isEmpty()) {
			return;
		}
		// Joins the ids and drops the trailing comma, so {"a","b"} becomes "a,b". The empty-set
		// check above guarantees there is a character to delete.
		StringBuilder sb = new StringBuilder();
		for (String s : mSet) {
			sb.append(s).append(",");
		}
		sb.trimToSize();
		sb.deleteCharAt(sb.length() - 1);
		sb.trimToSize();
		ApiClient.submitBoardIds(sb.toString(), asyncHandler);
	}

}
