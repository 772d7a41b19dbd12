/*
 * Maps each of four tab-message actions to the tag of its home tab, then either lights that tab's
 * badge directly or asks the home screen to recount its badges.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tab badges of the home screen. Each ACTION_TAB_MESSAGE_* broadcast with the extra isShow=true
 * lights its tab's badge; one without it (sent after the user has read the news) makes the home
 * screen recount the badges from what is stored.
 */
class MessageReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	MessageReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String tag;
		if ("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG".equals(action)) {
			tag = "message";
		} else if ("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_NOTICE".equals(action)) {
			tag = "blackboard";
		} else if ("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_GROWUP".equals(action)) {
			tag = "growup";
		} else if ("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_ME".equals(action)) {
			tag = "me";
		} else {
			// Unknown actions return before the isShow extra is read, so they neither light a
			// badge nor trigger a recount.
			return;
		}

		// A missing isShow extra reads as false and so takes the recount path.
		if (intent.getBooleanExtra("isShow", false)) {
			activity.showTabBadge(tag);
		} else {
			activity.updateBadges();
		}
	}
}
