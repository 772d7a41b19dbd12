/*
 * Acts only on message 0, and only while the activity is not finishing; any other what value is
 * ignored.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Handler;
import android.os.Message;

import cn.torsalio.jiaxiao.receiver.NetReceiver;
import cn.torsalio.jiaxiao.utils.NetworkUtils;

/**
 * Message 0, posted by HomeActivity.showNetworkBanner 3 s after it found the network down, checks
 * again: if the network is still down, the home screen is told so and shows its banner.
 */
class NetworkCheckHandler extends Handler {
	private final HomeActivity activity;

	NetworkCheckHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()
				&& !NetworkUtils.isNetworkAvailable(activity)) {
			activity.onNetStateChanged(NetReceiver.NetState.NET_NO);
		}
	}
}
