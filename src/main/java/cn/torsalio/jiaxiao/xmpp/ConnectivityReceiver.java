/*
 * Reads the currently active network on each connectivity broadcast it receives, ignoring the
 * intent itself, and calls connect or disconnect on the shared XmppManagerService to match.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Follows the network for the chat service: when a network comes up the service connects, when
 * it goes away the service disconnects.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private final XmppManagerService xmppManagerService;

	public ConnectivityReceiver(XmppManagerService xmppManagerService) {
		this.xmppManagerService = xmppManagerService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the connectivity service is missing, there is no network info, so control reaches the
		// disconnect branch, the same as having no active network.
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as unavailable and also triggers
		// disconnect.
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.d("XMPP", "ConnectivityReceiver : network connected");
			xmppManagerService.connect();
		} else {
			Log.d("XMPP", "ConnectivityReceiver : network unavailable");
			xmppManagerService.disconnect();
		}
	}
}
