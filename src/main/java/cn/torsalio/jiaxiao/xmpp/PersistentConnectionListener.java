package cn.torsalio.jiaxiao.xmpp;

import android.util.Log;

import org.jivesoftware.smack.h;

public class PersistentConnectionListener implements h {

    private static final String TAG =
            PersistentConnectionListener.class.getSimpleName();

    private final XmppManager xmppManager;

    public PersistentConnectionListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void a() {
        Log.d(TAG, "connectionClosed()...");
    }

    @Override
    public void a(Exception e) {
        Log.d(TAG, "connectionClosedOnError()...");

        if ((xmppManager.getConnection() != null)
                && (xmppManager.getConnection().isConnected())) {
            Log.d(TAG, "xmppManager.getConnection().disconnect()");
            xmppManager.getConnection().a();
        }
        Log.d(TAG, "xmppManager.startReconnectionThread()");
        xmppManager.startReconnectionThread();
        XmppManagerService.updateWatchStatus(false);
    }

    @Override
    public void b(Exception e) {
        Log.d(TAG, "reconnectionFailed()...");
    }

    @Override
    public void b() {
        Log.d(TAG, "reconnectionSuccessful()...");
    }
}
