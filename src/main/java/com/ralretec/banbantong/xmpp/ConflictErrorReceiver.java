/*
 * Handles broadcasts that end the XMPP session: each one first clears the connection manager's
 * session, then a login-conflict action resets the conflict-notified flag and shows the conflict
 * notice, while an unauthorized action shows the unauthorized notice.
 */
package com.ralretec.banbantong.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.ViewUtil;

/**
 * 错误操作处理广播类
 * 
 * @类名 ConflictErrorReceiver.java
 *
 */
public class ConflictErrorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.init();
		
		// Runs before the action is checked, so a broadcast with an empty or unrecognised action
		// still clears the session.
		XmppConnectionManager.getInstance(context).clearSession();

		// 情况一：下线提醒
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {

			if ("com.ralretec.banbantong.xmpp.ACTION_LOGIN_CONFICT".equals(action) || 
					"com.ralretec.banbantong.xmpp.ConflictErrorReceiver".equals(action)) {
				UserPreferences.getInstance().setXmppConflictNotified(false);
				ViewUtil.showConflict(context);
			} else if ("com.ralretec.banbantong.xmpp.ACTION_UNAUTHORIZED".equals(action)) {
				ViewUtil.showUnauthorized(context);
			}
		}
	}

}
