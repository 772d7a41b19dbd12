/*
 * On a successful reply, the upgrade info is stored on the home activity, an update dialog may
 * open, and the badges are recounted after the info is stored; failed replies and network errors
 * change nothing.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppUpdateManager;
import cn.torsalio.jiaxiao.http.RetrofitCallback;

import jx.protocol.backned.dto.protocol.app.AppUpgradeInfo;

import retrofit.RetrofitError;

/**
 * Keeps the upgrade info on the home screen and, when the server reports an upgrade, opens the
 * update dialog: with showUpgradePrompt false only for an upgrade that is not optional (type 1 is
 * skipped, as AppUpdateManager does for onlyForce).
 */
class AppUpgradeInfoCallback extends RetrofitCallback<AppUpgradeInfo> {
	private final HomeActivity activity;
	private final boolean showUpgradePrompt;
	private final Context context;

	AppUpgradeInfoCallback(HomeActivity activity, boolean showUpgradePrompt, Context context) {
		this.activity = activity;
		this.showUpgradePrompt = showUpgradePrompt;
		this.context = context;
	}

	@Override
	public void onResponse(ResponseT<AppUpgradeInfo> result) {
		if (!"0000000".equals(result.getRtnCode()) || result.getBizData() == null) {
			return;
		}
		AppUpgradeInfo info = result.getBizData();
		activity.appUpgradeInfo = info;
		// The dialog opens only when the server reports an upgrade, the activity can still host
		// it, and no earlier update dialog is still showing, so repeated checks don't stack
		// dialogs.
		if (info.getIsUpgrade() > 0 && !activity.isFinishing()
				&& (activity.upgradeDialog == null || !activity.upgradeDialog.isShowing())) {
			// Kept on the activity so the next reply can see whether this dialog is still showing.
			activity.upgradeDialog = new AppUpdateManager(context).showUpdateDialog(info, !showUpgradePrompt);
		}
		activity.updateBadges();
	}

	@Override
	public void onError(RetrofitError error) {
	}
}
