/*
 * Shows a screen with two rows that each open a confirm dialog, then a progress dialog that cannot
 * be cancelled, then a background task that deletes stored records. The helpers are static and
 * take the activity explicitly. The listener, handler and task objects created here are each given
 * the same activity. Clearing message records and clearing bulletin records each reset a
 * complementary subset of sessions: those whose text does not contain the new-bulletin or
 * new-homework markers, and those whose text does. Both helpers finish by notifying the app once
 * that sessions changed.
 */
package com.ralretec.banbantong.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.bean.SessionItem;
import com.ralretec.banbantong.common.FileUtils;
import com.ralretec.banbantong.core.task.TaskExecutor;
import com.ralretec.banbantong.data.BulletinDao;
import com.ralretec.banbantong.data.MessageDao;
import com.ralretec.banbantong.data.SessionDao;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.MessageDialogBuilder;

import java.util.ArrayList;

/**
 * 清空缓存界面
 *
 */
public class ClearCacheActivity extends HeaderBaseActivity {
	int status = 0;
	/**
	 * Created on the first showClearingDialog call and reused afterwards, so repeated clears share
	 * one dialog instance.
	 */
	AlertDialog clearingDialog;
	Handler handler = new ClearCacheHandler(this);

	@Override
	protected void setHeaderTitle(TextView headerTitle) {
		headerTitle.setText("清空缓存");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.personsetting_clearcache;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		LinearLayout clearall = (LinearLayout) this
				.findViewById(R.id.clearcache_clearall);
		LinearLayout clearprovate = (LinearLayout) this
				.findViewById(R.id.clearcache_clearprivate);

		clearall.setOnClickListener(new ClearClickListener(this, (byte) 0));
		clearprovate.setOnClickListener(new ClearClickListener(this, (byte) 0));
	}

	// type 0：消息记录，1：公告记录
	static void showClearConfirmDialog(ClearCacheActivity activity, int type) {
		// Any type other than 0 or 1 leaves the message unset, but the dialog is still built and
		// shown with both buttons.
		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		if (type == 0) {
			builder.setMessage("确认清除消息记录？");
		} else if (type == 1) {
			builder.setMessage("确认清除公告记录？");
		}
		builder.setPositiveButton(2131099657, new ClearConfirmListener(activity));
		builder.setNegativeButton(2131099658, new ClearCancelListener(activity));
		builder.build().show();
	}

	static void showClearingDialog(ClearCacheActivity activity) {
		// Built only once; it cannot be cancelled by back or by touching outside while clearing
		// runs.
		if (activity.clearingDialog == null) {
			activity.clearingDialog = new AlertDialog.Builder(activity).create();
			activity.clearingDialog.setCancelable(false);
			activity.clearingDialog.setCanceledOnTouchOutside(false);
		}
		activity.clearingDialog.show();
		// The content view is set after show() so it replaces the layout the AlertDialog installs
		// when first shown; the TextView lookup below depends on this layout being in place.
		activity.clearingDialog.setContentView(2130903111);
		((TextView) activity.clearingDialog.findViewById(2131296546))
				.setText("正在清除缓存...");
	}

	static void startClearTask(ClearCacheActivity activity) {
		// What gets cleared is decided by ClearCacheTask, which receives this activity.
		TaskExecutor.getInstance().execute(new ClearCacheTask(activity));
	}

	static void clearMessageRecords(ClearCacheActivity activity) {
		// Image and media files are removed first, then the message rows and private sessions in
		// the database.
		FileUtils.deleteDir(BanbantongApp.getInstance().getImageDir());
		FileUtils.deleteDir(BanbantongApp.getInstance().getMediaDir());
		MessageDao.getInstance(activity).deleteAll();
		SessionDao.getInstance(activity).deletePrivateSessions();
		ArrayList<SessionItem> sessions = SessionDao.getInstance(activity)
				.getSessionList();
		for (int i = 0; i < sessions.size(); i++) {
			SessionItem session = sessions.get(i);
			// 公告和作业会话保留
			if (!session.getText().contains("新公告")
					&& !session.getText().contains("新作业")) {
				// Sessions whose text contains neither marker are blanked in place: text "", time
				// null, unread 0. Each one is persisted one at a time. Example: a chat showing
				// "hello" is blanked, while one showing "新公告 …" is left untouched.
				session.setText("");
				session.setTime(null);
				session.setUnread(0);
				SessionDao.getInstance(activity).update(session);
			}
		}
		BanbantongApp.getInstance().notifySessionsChanged();
	}

	static void clearBulletinRecords(ClearCacheActivity activity) {
		// Deletes bulletin rows and the bulletin directory, then walks getAllSessions rather than
		// getSessionList.
		BulletinDao.getInstance(activity).deleteAll();
		FileUtils.deleteDir(BanbantongApp.getInstance().getBulletinDir());
		ArrayList<SessionItem> sessions = SessionDao.getInstance(activity)
				.getAllSessions();
		for (int i = 0; i < sessions.size(); i++) {
			SessionItem session = sessions.get(i);
			// Only sessions whose text contains either marker are reset here, the exact complement
			// of clearMessageRecords.
			if (session.getText().contains("新公告")
					|| session.getText().contains("新作业")) {
				session.setText("");
				session.setTime(null);
				session.setUnread(0);
				SessionDao.getInstance(activity).update(session);
			}
		}
		BanbantongApp.getInstance().notifySessionsChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			setResult(RESULT_OK);
		}
		// Returns true for every key, so all key events are consumed; back also finishes this
		// activity with RESULT_OK.
		return true;
	}
}
