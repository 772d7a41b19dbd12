/*
 * Retries the XMPP login in the background until the connection reports connected. On each pass,
 * unless an earlier fetch is still pending, it pulls missed messages through MessageApiGet into
 * storage. The fetch callback then calls XmppManager.connect, and the thread sleeps for a delay
 * that grows with the attempt count. An interrupt, sent by LoginTask when the server refuses the
 * login, ends the loop and posts reconnectionFailed to the manager's handler.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.util.Log;

import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.xmpp.messagehandler.MessageEvent;

import java.util.ArrayList;

public class ReconnectionThread extends Thread {

    private final XmppManager xmppManager;

    /**
     * Volatile because the fetch callback clears it, and that callback need not run on this
     * thread. While it is set, later passes only sleep instead of starting another fetch.
     */
    volatile boolean queryInProgress = false;

    private int reconnectAttempts;

    ReconnectionThread(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
        this.reconnectAttempts = 0;
    }

    @Override
    public void run() {
        try {
            // The loop ends once connected, or when there is no connection at all. A failed
            // ConnectTask still leaves a connection set, so retries go on.
            while (xmppManager != null && xmppManager.getConnection() != null && !xmppManager.getConnection().isConnected()) {
                Log.e("XMPP", "Trying to reconnect in " + getRetryDelay() + " seconds");

                String count = AccountPreferences.getInstance().getLastMessageCount();
                LogUtils.d("XMPP", "query message before reconnect xmpp.");

                if (!queryInProgress) {
                    queryInProgress = true;
                    MessageApiGet messageApiGet = new MessageApiGet();
                    messageApiGet.fetchMessages(count, "-1", 100, new MessageApiGet.MessageReceiveListener() {
                        @Override
                        public void onMessagesReceived(String startState, ArrayList<MessageEvent> events) {

                            if (events != null && events.size() > 0) {
                                try {
                                    xmppManager.getStorage().enqueueAll(events);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            queryInProgress = false;
                            xmppManager.connect();
                        }

                    });
                }

                Thread.sleep(((long) getRetryDelay()) * 1000L);

                reconnectAttempts++;
            }
        } catch (InterruptedException e) {
            xmppManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    xmppManager.getConnectionListener()
                            .reconnectionFailed(e);
                }
            });
        }
    }

    /**
     * Steps by the attempts made so far: 0–7 give 10 s, 8–13 give 60 s, 14–20 give 5 minutes, and
     * 21 or more give 10 minutes. So the ninth sleep (attempts = 8) is the first of 60 s.
     */
    private int getRetryDelay() {
        if (reconnectAttempts > 20) {
            return 10 * 60;
        } else if (reconnectAttempts > 13) {
            return 5 * 60;
        } else if (reconnectAttempts > 7) {
            return 60;
        } else {
            return 10;
        }
    }
}
