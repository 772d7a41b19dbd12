/*
 * On any intent it receives, reloads every stored session through SessionDAO and passes them to
 * HomeActivity.updateMessageBadge; the intent's action and extras are never read.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;

/**
 * Messages were fetched: the message tab badge follows the stored sessions' unread counts.
 */
class MessageListUpdateReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	MessageListUpdateReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		HomeActivity.updateMessageBadge(activity, SessionDAO.getInstance(activity).getAll());
	}
}
