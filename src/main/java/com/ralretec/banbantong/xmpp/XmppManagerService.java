/*
 * Android service that owns the XMPP push connection. onCreate resolves a device id, builds the
 * XmppManager and submits a StartupTask; start() then registers the phone-state listener and
 * connectivity receiver and connects, so it relies on fields set in onCreate. connect() and
 * disconnect() only queue tasks through the TaskSubmitter, and onDestroy undoes the registrations,
 * closes the connection and shuts the executor down. A static logConnectionState appends
 * connection changes to a watch file when a "watcher" toggle is on.
 */
package com.ralretec.banbantong.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.api.message.MessageApi;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.util.AudioUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * XMPP客户端管理服务类
 * 
 * @类名 XmppManagerService.java
 *
 */
public class XmppManagerService extends Service {
    /**
     * Set in onCreate; the static logConnectionState uses it to reach preferences and skips
     * logging while it is null.
     */
    public static XmppManagerService instance;

    XmppManager xmppManager;//推送消息任务类
    TelephonyManager telephonyManager;
    private SharedPreferences preferences;
    private String deviceId;

    /**
     * Built with this service when the object is created; start() registers it and onDestroy
     * unregisters it.
     */
    BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    PhoneStateListener phoneStateListener  = new PhoneStateHandler(this);

    /**
     * Single-thread executor exposed through getExecutorService and shut down in onDestroy.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private TaskSubmitter taskSubmitter = new TaskSubmitter(this, this);
    private TaskTracker taskTracker     = new TaskTracker(this, this);

    /**
     * 注册网络状态监听并启动连接
     */
    void start() {
        Log.d("XMPP", "XmppManagerService : start()...");
        Log.d("XMPP", "registerConnectivityReceiver()...");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        xmppManager.connect();
    }

    /**
     * 写监听数据
     * 
     * @param connect
     */
    public static void logConnectionState(boolean connect) {
        // Static entry point, so it may be called before any service instance exists.
        if (instance == null) return;
        SharedPreferences sp =
                instance.getSharedPreferences("watcher", MODE_PRIVATE);
        // Writes only when the toggle is on and the state differs from the last stored one, which
        // defaults to true. For example, stored true with connect false writes a line and stores
        // false, and a second false call writes nothing.
        if (sp.getBoolean("toggle", false)
                && connect != sp.getBoolean("lastStatus", true)) {
            // The new status is committed before the file write, so it is updated even when
            // storage is unmounted or the write fails.
            sp.edit().putBoolean("lastStatus", connect).commit();
            String state = AudioUtil.formatTime(new Date()) + "  " + connect;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String filePath =
                        BanbantongApp.getInstance().getAppRootDir()
                                + "/cache/watch/";
                String fileName =
                        BanbantongApp.getInstance().getAppRootDir()
                                + "/cache/watch/watch.txt";
                File path = new File(filePath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                File file = new File(fileName);
                try {
                    // Append mode adds one line per change instead of replacing the file.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
                    bw.append(state);
                    bw.newLine();
                    bw.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * XmppManagerService的Intent
     * 
     * @return
     */
    public static Intent getIntent() {
        return new Intent("com.ralretec.xmpp.XmppManagerService");
    }

    @Override
    public void onCreate() {
        Log.d("XMPP", "XmppManagerService : onCreate()...");
        instance = this;

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // DEVICE_ID is stored with the raw telephony value, before the fallback below, so it may
        // be null or blank.
        preferences = this.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        deviceId = telephonyManager.getDeviceId();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DEVICE_ID", deviceId);
        editor.commit();

        // if running on an emulator
        if (deviceId == null
                || deviceId.trim().length() == 0
                || deviceId.matches("0+")) {
            // Reusing the stored substitute keeps the id the same across service restarts.
            if (preferences.contains("EMULATOR_DEVICE_ID")) {
                deviceId = preferences.getString("EMULATOR_DEVICE_ID", "");
            } else {
                // The random long may be negative, e.g. -42 gives "EMU-42"; it is saved so later
                // starts reuse it.
                deviceId = ("EMU" + new Random(System.currentTimeMillis()).nextLong());
                editor.putString("EMULATOR_DEVICE_ID", deviceId);
                editor.commit();
            }
        }

        Log.d("XMPP", "deviceId=" + deviceId);

        xmppManager = new XmppManager(this);

        // Startup runs as a submitted task rather than inside onCreate.
        taskSubmitter.submit(new StartupTask(this));
    }

    @Override
    public void onDestroy() {
        Log.d("XMPP", "XmppManagerService : onDestroy()...");
        // Every teardown step sits in one try, so an exception is caught here instead of escaping
        // onDestroy.
        try {
            Log.d("XMPP", "XmppManagerService : stop()...");

            Log.d("XMPP", "unregisterConnectivityReceiver()...");

            // LISTEN_NONE stops the data-connection callbacks registered in start().
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            unregisterReceiver(connectivityReceiver);

            xmppManager.destroy();

            // The connection manager may not exist yet; message fetching is stopped before the
            // connection is closed.
            if (xmppManager.connectionManager != null) {
                xmppManager.connectionManager.setStopGetMessage(true);
                xmppManager.connectionManager.close();
            }

            executorService.shutdown();

            // Records the disconnected state once teardown has run.
            logConnectionState(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void connect() {
        Log.d("XMPP", "XmppManagerService : connect()...");
        // Queued through the task submitter, so the caller returns without waiting for the
        // connection.
        taskSubmitter.submit(new ConnectTask(this));
    }

    /**
     * disconnection from xmpp server
     */
    public final void disconnect() {
        Log.d("XMPP", "XmppManagerService : disconnect()...");
        taskSubmitter.submit(new DisconnectTask(this));
    }

    /**
     * get device id
     */
    public String getClientDeviceId() {
        return deviceId;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * get shared preference
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public TaskSubmitter getTaskSubmitter() {
        return taskSubmitter;
    }

    public TaskTracker getTaskTracker() {
        return taskTracker;
    }

    /**
     * get xmpp manager
     */
    public XmppManager getXmppManager() {
        return xmppManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("XMPP", "onBind()...");
        // Returning null means clients cannot bind to an interface; the service is meant to be
        // started.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("XMPP", "onRebind()...");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("XMPP", "XmppManagerService : onStart()...");
        
        // The intent can be null, and the query needs a built manager and a true "query_message"
        // extra.
        if (intent != null && xmppManager != null
                && intent.getBooleanExtra("query_message", false)) {

            // query banbantong message
            String lastMessageCount = AppPreferences.getInstance().getLastMessageCount();
            // Requests up to 100 messages starting from the last stored count; QueryMessageHandler
            // receives the results with the XMPP manager.
            new MessageApi().queryMessages(lastMessageCount, "-1", 100, new QueryMessageHandler(xmppManager));
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("XMPP", "onUnbind()...");
        // Returning true makes later binds call onRebind.
        return true;
    }

}
