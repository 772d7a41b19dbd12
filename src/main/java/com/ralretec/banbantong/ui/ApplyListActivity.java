/*
 * Lists join-request messages in a pull-to-refresh list backed by the local ApplyDao table.
 * onCreate marks every stored message read. onResume registers the update broadcast receiver once
 * and redraws from the database. A pull, or getApplyMessage, fetches from the server through
 * ApplyMessageListHandler. Tapping a pending message (status 1) opens ApplyDetailsActivity with
 * its ids; any other message only shows a dialog with its recorded outcome.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.g;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.service.ApplyApi;
import com.ralretec.banbantong.storage.db.ApplyDao;
import com.ralretec.banbantong.storage.db.model.ApplyInfo;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.adapter.ApplyListAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.util.AudioUtil;

import java.util.ArrayList;

/**
 * 信息审核
 */
public class ApplyListActivity extends BaseActivity {
	private View.OnClickListener itemClickListener = new ApplyListClickListener(this);

	@Override
	protected String getTAG() {
		return ApplyListActivity.class.getSimpleName();
	}

	/**
	 * Preference key under which the last refresh time is read to label the pull header.
	 */
	private final String lastRefreshKey = "ApplyListActivity.LAST_REFRESH_TIME";

	PullToRefreshListView pullToRefreshList;
	private ListView listView;
	ApplyListAdapter applyAdapter;

	private ApplyMessageUpdateReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_list_activity);

		findViewById(R.id.btn_back).setOnClickListener(itemClickListener);
		((TextView) findViewById(R.id.txt_title)).setText("信息审核");

		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.list);
		// Only a pull from the top of the list starts a refresh.
		pullToRefreshList.setMode(g.PULL_FROM_START);

		// 设置下拉刷新的时间标志
		AudioUtil.setLastUpdateTime(pullToRefreshList.getLoadingLayoutProxy(),
				AppPreferences.getInstance().getLastUpdateTime(lastRefreshKey));

		pullToRefreshList.setOnRefreshListener(new ApplyListRefreshListener(this));
		pullToRefreshList.setOnPullEventListener(new ApplyListPullEventListener(this));

		listView = pullToRefreshList.getRefreshableView();
		listView.setCacheColorHint(2131230728);
		listView.setSelector(2131230728);
		listView.setDividerHeight(0);

		listView.setOnItemClickListener(new ApplyListItemClickListener(this));

		// Runs once on create, so messages that arrive while the screen stays open are not marked
		// read by this call.
		ApplyDao.getInstance(this).markAllAsRead();
	}

	/**
	 * The extra keys must match those read in ApplyDetailsActivity.getIntentValue. For a finished
	 * request the content fills the sentence: content "已同意" gives "您已同意该申请。".
	 */
	static void openApplyMessage(ApplyListActivity activity, ApplyInfo info) {
		if (info.getStatus() == 1) {
			Intent intent = new Intent(activity, ApplyDetailsActivity.class);
			intent.putExtra("apply_message_id", info.getId());
			intent.putExtra("apply_message_parent_id", info.getParentId());
			intent.putExtra("apply_message_student_id", info.getStudentId());
			activity.startActivity(intent);
		} else {
			String message = "您" + info.getContent() + "该申请。";
			ApplyStatusDialogListener listener = new ApplyStatusDialogListener(activity);
			new ConfirmDialogBuilder(activity).setMessage(message).setPositiveButton("知道了", listener)
					.create().show();
		}
	}

	final void getApplyMessage() {
		ApplyApi.getApplyMessage(this, new ApplyMessageListHandler(this));
	}

	/**
	 * A null list means reload everything from the database. The adapter is created on the first
	 * call and only given new data after that, so the ListView keeps a single adapter.
	 */
	final void refreshList(ArrayList<ApplyInfo> list) {
		if (list == null) {
			list = ApplyDao.getInstance(this).getAllApplyMessages();
		}

		if (applyAdapter == null) {
			applyAdapter = new ApplyListAdapter(this, list);
			listView.setAdapter(applyAdapter);
		} else {
			applyAdapter.setData(list);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
		// The null check stops later onResume calls from registering a second receiver. The one
		// receiver stays registered until onDestroy.
		if (updateReceiver == null) {
			updateReceiver = new ApplyMessageUpdateReceiver(this, (byte) 0);
			registerReceiver(updateReceiver, new IntentFilter("com.ralretec.banbantong.ui.ApplyNoticeActivity.ApplyMessageUpdateReceiver"));
		}
		// Redraws from the database every time the screen returns, for example after a request was
		// handled in the detail screen.
		refreshList(null);
	}

	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}
}
