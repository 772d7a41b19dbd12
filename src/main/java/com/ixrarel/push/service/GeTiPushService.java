/*
 * A Service that cannot be bound: onBind returns null, so it can be started but never bound.
 */
package com.ixrarel.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务，由 GeTuiPushClient 在初始化时交给个推 SDK 运行
 */
public class GeTiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
