/*
 * Watches the connection LoginTask attaches it to, and only an error close does any work. That
 * case drops a still-open connection, starts XmppManager's single reconnection thread and marks
 * the watch status down. The other callbacks only log, including reconnectionFailed, which
 * ReconnectionThread posts when interrupted.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

public class PersistentConnectionListener implements ConnectionListener {

    private static final String TAG =
            PersistentConnectionListener.class.getSimpleName();

    private final XmppManager xmppManager;

    public PersistentConnectionListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void connectionClosed() {
        Log.d(TAG, "connectionClosed()...");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.d(TAG, "connectionClosedOnError()...");

        // Disconnecting first leaves the connection closed, which is the condition
        // ReconnectionThread keeps looping on.
        if ((xmppManager.getConnection() != null)
                && (xmppManager.getConnection().isConnected())) {
            Log.d(TAG, "xmppManager.getConnection().disconnect()");
            xmppManager.getConnection().disconnect();
        }
        Log.d(TAG, "xmppManager.startReconnectionThread()");
        xmppManager.startReconnectionThread();
        XmppManagerService.updateWatchStatus(false);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.d(TAG, "reconnectionFailed()...");
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.d(TAG, "reconnectingIn(" + seconds + ")...");
    }

    @Override
    public void reconnectionSuccessful() {
        Log.d(TAG, "reconnectionSuccessful()...");
    }
}
