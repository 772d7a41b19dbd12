/*
 * Starts and stops XmppManagerService through the given Context, both using the intent from
 * XmppManagerService.getIntent. Starting runs on a new short-lived thread, so startService returns
 * before the service is asked to start. Stopping happens at once on the caller's thread.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceManager {
    private static ServiceManager instance;
    Context context;

    public static ServiceManager getInstance(Context context) {
        if (instance == null) {
            return new ServiceManager(context);
        } else {
            return instance;
        }
    }

    public ServiceManager(Context context) {
        this.context = context;
    }

    public void startService() {
        Log.d("XMPP", "start xmpp srevice.");
        new Thread(new Runnable() {

            public void run() {
                Intent intent = XmppManagerService.getIntent();
                context.startService(intent);
            }
        }).start();
    }

    public void stopService() {
        Intent intent = XmppManagerService.getIntent();
        context.stopService(intent);
    }

}
