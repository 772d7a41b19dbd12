/*
 * Opens the screen carried inside a notification's broadcast and reports the click. onReceive
 * takes the nested Intent from the "notificationData" extra, resolves it to an activity, pins that
 * component, sends a click report with its "notificationType" extra, and then starts it.
 */
package cn.torsalio.jiaxiao.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImplNew;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.LogUtils;

import retrofit.RetrofitError;

public class NotifitionReceiver extends BroadcastReceiver {
    private String  tag = "NotifitionReceiver";
    public NotifitionReceiver(){

    }
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        Intent localIntent = (Intent) paramIntent.getParcelableExtra("notificationData");
        if (localIntent == null) {
            return;
        }
        ComponentName component = localIntent.resolveActivity(paramContext.getPackageManager());
        // Stops when nothing resolves or the resolved activity belongs to another package, so only
        // this app's own screens are started.
        if (component == null || !paramContext.getPackageName().equals(component.getPackageName())) {
            return;
        }
        // Setting the resolved component makes the launch explicit, targeting exactly the activity
        // checked above.
        localIntent.setComponent(component);

        reportNotification(localIntent.getStringExtra("notificationType"), paramContext);
        localIntent.setFlags(335544320);
        paramContext.startActivity(localIntent);
    }

    /**
     * Sends the login token and notification type to the click service; the outcome is only logged
     * under tag.
     */
    private void reportNotification(String type, Context context){
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.AllPlatformService)).getMessageClickService().clickPush(token, type, new RetrofitCallback<String>() {
            @Override
            public void onResponse(ResponseT<String> t) {
                if(t != null && "0000000".equals(t.getRtnCode())){
                    LogUtils.info(tag, "成功");
                }else{
                    LogUtils.info(tag, "异常");
                }
            }

            @Override
            public void onError(RetrofitError e) {
                LogUtils.info(tag, "失败");
            }
        });
    }
}
