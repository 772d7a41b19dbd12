/*
 * Lists system messages and keeps the list current. onCreate finds the list and marks all chat
 * records read. Each onResume starts a SystemMessageLoadTask on BackgroundTaskManager, and
 * registers, once, a receiver that starts another load whenever the ACTION_SYSTEM_MESSAGE_RECV
 * broadcast arrives. Loaded lists are applied through updateMessageList.
 */
package com.ralretec.banbantong.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.db.ChatRecordDao;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.adapter.SystemMessageAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 系统消息.
 */
public class SystemMessageActivity extends BaseActivity {

	private final int messageType = 2;

	ListView listView;
	SystemMessageAdapter adapter;
	Handler uiHandler = new SystemMessageUiHandler(this);
	LoadingDialog loadingDialog;

	private boolean firstLoad = true;

	private View.OnClickListener backClickListener = new SystemMessageBackListener(this);

	private BroadcastReceiver messageReceiver;

	/**
	 * The first call creates the adapter and attaches it to listView. Later calls only swap in the
	 * new list, so listView must already have been set in onCreate.
	 */
	static void updateMessageList(SystemMessageActivity activity, List list) {
		if (activity.adapter == null) {
			activity.adapter = new SystemMessageAdapter(activity, list);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.setData(list);
		}
	}

	@Override
	protected String getTAG() {
		return SystemMessageActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessage);
		findViewById(R.id.action_bar_left_view).setOnClickListener(backClickListener);
		((TextView) findViewById(R.id.action_bar_title)).setText("系统信息");
		listView = (ListView) findViewById(R.id.systemmessage_list);
		ChatRecordDao.getInstance(this).markAllRead();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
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
		// The loading dialog is built once, on the first resume, and is not shown here.
		if (firstLoad) {
			loadingDialog = new LoadingDialogBuilder(this).setCanCancel(false).setMessage("正在加载系统信息").build();
			firstLoad = false;
		}
		BackgroundTaskManager.getInstance().execute(new SystemMessageLoadTask(this));
		// The null check keeps a single registration across resumes. The receiver is removed only
		// in onDestroy, so broadcasts still trigger loads while the activity is paused.
		if (messageReceiver == null) {
			messageReceiver = new SystemMessageReceiver();
			registerReceiver(messageReceiver, new IntentFilter("com.ralretec.banbantong.ui.ACTION_SYSTEM_MESSAGE_RECV"));
		}
	}

	private class SystemMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BackgroundTaskManager.getInstance().execute(new SystemMessageLoadTask(SystemMessageActivity.this));
		}
	}

}
