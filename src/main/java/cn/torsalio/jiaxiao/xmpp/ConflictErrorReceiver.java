/*
 * Reacts to the broadcasts LoginTask sends when the server refuses a login. Any intent first stops
 * the XMPP service, including one with no action. A login-conflict action then tells the user and
 * shuts down push, and an unauthorized action is passed to UiHelper.handleUnauthorized.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.receiver.CustomNotification;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.DialogActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ixrarel.push.client.PushClientManager;
import com.ralretec.banbantong.R;

/**
 * 这是监听强制下线的广播
 */
public class ConflictErrorReceiver extends BroadcastReceiver {
	public Context context ;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context ;
		LogUtils.d("XMPP", "conflict error.");

		ServiceManager.getInstance(context).stopService();

		String action = intent.getAction() ;

		if (!TextUtils.isEmpty(action)){
			if ("cn.torsalio.jiaxiao.xmpp.ACTION_LOGIN_CONFICT".equals(action)
					||"cn.torsalio.jiaxiao.xmpp.ConflictErrorReceiver".equals(action)){

				AppPreferences.getInstance().setXmppConflictNotified(false);

				String accountType = SpUtils.getString(this.context, "accountType", null);
				// A missing accountType counts as not "7". Only a stored "7", compared ignoring
				// case, skips the dialog, the push shutdown and the token deletion.
				if (TextUtils.isEmpty(accountType)||!accountType.equalsIgnoreCase("7")) {
					Intent loginIntent = new Intent(context, DialogActivity.class);
					loginIntent.putExtra("tipText", context.getString(R.string.login_conflict));
					loginIntent.putExtra("btnText",context.getString(R.string.string_iknow));
					// Needed because the activity is started from a receiver's Context rather than
					// from an Activity.
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(loginIntent);
					PushClientManager.stop(context);
					CustomNotification.deleteHuaWeiToken(context);
				}
			}else if ("cn.torsalio.jiaxiao.xmpp.ACTION_UNAUTHORIZED".equals(action)){
				UiHelper.handleUnauthorized(context);
			}
		}


	}
}
