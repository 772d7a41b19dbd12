/*
 * Telephony callback that asks the shared XmppManagerService to connect whenever the mobile data
 * state becomes connected; it never calls disconnect.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Connects the chat service again when the mobile data connection comes up.
 */
public class PhoneStateChangeListener extends PhoneStateListener {

	private final XmppManagerService xmppManagerService;

	public PhoneStateChangeListener(XmppManagerService xmppManagerService) {
		this.xmppManagerService = xmppManagerService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		Log.d("XMPP", "PhoneStateChangeListener : data connection state " + state);
		// Other states, such as disconnected or suspended, are only logged and make no call on the
		// service.
		if (state == TelephonyManager.DATA_CONNECTED) {
			xmppManagerService.connect();
		}
	}
}
