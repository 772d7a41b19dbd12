/*
 * A click handler for the home screen's network banner that starts the system wireless-settings
 * screen from the home activity; the clicked view itself is not used.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * The "no network" banner opens the system's wireless settings.
 */
class NetworkBannerClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	NetworkBannerClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
