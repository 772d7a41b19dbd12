/*
 * One instance per tab, holding that tab's tag; the icons and banner are refreshed after the
 * switch, so they run against the newly selected tab.
 */
package cn.torsalio.jiaxiao.ui;

import android.view.View;

/**
 * Switches the home screen to the tab with the given tag, then refreshes the tab icons and, on the
 * message tab, the network banner.
 */
class TabClickListener implements View.OnClickListener {
	private final HomeActivity activity;
	private final String tag;

	TabClickListener(HomeActivity activity, String tag) {
		this.activity = activity;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		activity.tabHost.setCurrentTabByTag(tag);
		activity.updateTabIcons();
		activity.showNetworkBanner();
	}
}
