/*
 * Receives push library callbacks: pass-through and notification messages both go to
 * CustomNotification.handleNotification, and a successful registration command registers the token
 * for the account.
 */
package cn.torsalio.jiaxiao.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

import com.ixrarel.push.client.PushClientManager;
import com.ixrarel.push.receiver.IxrarelReceiver;

public class ThirdPushReceiver extends IxrarelReceiver {
	@Override
	public void onPassThroughMessage(Context context, String message) {
		Log.i("holo_push", "========================");
		Log.i("holo_push", "透传消息:  " + message);
		Log.i("holo_push", "========================");
		CustomNotification.handleNotification(context,message);
	}

	@Override
	public void onNotificationMessage(Context context, String message) {
		Log.i("holo_push", "========================");
		Log.i("holo_push", "小米消息:  " + message);
		Log.i("holo_push", "========================");
		CustomNotification.handleNotification(context,message);
	}

	@Override
	public void onCommandResult(Context context, String command, boolean result) {
		String typeClient = "未知类型";
		if ("command_register".equals(command)) {
			if (result) {
				Log.i("holo_push", "推送服务注册成功");
                // Only a non-empty token leads to the client-type handling below.
                String token = PushClientManager.getToken(context);
				Log.i("holo_push", "token:" + token);
				if(!TextUtils.isEmpty(token)) {
					// Client type 4 uploads the token through saveHuaWeiToken; types 2 and 3
					// instead set the account ID as an alias; any other type only logs the default
					// label.
					int type = PushClientManager.getClientType();
					switch (type) {
						default:
							break;
						case 4:
							typeClient = "华为";
							CustomNotification.saveHuaWeiToken(token);
							break;
						case 2:
							// The alias is the account ID in decimal, e.g. account 42 becomes
							// "42".
							PushClientManager.setAlias(context,"",AppPreferences.getInstance().getAccountId()+"");
							typeClient = "个推";
							break;
						case 3:
							PushClientManager.setAlias(context,"",AppPreferences.getInstance().getAccountId()+"");
							typeClient = "小米";
							break;
					}
					Log.i("holo_push", "typeClient:" + typeClient);
				}
			}
		}else if("command_set_alias".equals(command)){
			if(result){
				Log.i("holo_push", "别名设置成功");
			}
		}
	}
}
