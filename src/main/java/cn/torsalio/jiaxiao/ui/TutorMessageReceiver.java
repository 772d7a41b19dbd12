/*
 * Ignores the intent's contents and only calls HomeActivity.updateBadges, so the badge state is
 * rebuilt from what is stored rather than from the broadcast.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A find-tutor message arrived: the home screen recounts its badges, so the grow-up badge shows
 * the stored new-tutor-message state.
 */
class TutorMessageReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	TutorMessageReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateBadges();
	}
}
