/*
 * Sets AppPreferences' clicked-home-key flag when a received intent's reason extra is homekey or
 * recentapps; other reasons, and intents without the extra, leave the flag unchanged.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

/**
 * Notes a press of the home key (or the recent-apps key) while the home screen is visible, as the
 * base activities do, so the next screen resumed logs in again.
 */
class CloseSystemDialogsReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	CloseSystemDialogsReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra("reason");
		// TextUtils.equals treats a missing extra (null) as unequal, so no null check is needed.
		if (TextUtils.equals(reason, "homekey") || TextUtils.equals(reason, "recentapps")) {
			AppPreferences.getInstance().setClickedHomeKeyFlag(true);
		}
	}
}
