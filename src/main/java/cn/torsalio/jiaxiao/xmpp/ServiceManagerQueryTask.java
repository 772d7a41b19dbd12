/*
 * Starts XmppManagerService through manager's context, passing queryMessage as the query_message
 * extra. Both fields must be set before run.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.content.Intent;

class ServiceManagerQueryTask implements Runnable {
    boolean queryMessage;
    ServiceManager manager;

    public void run() {
        Intent intent = XmppManagerService.getIntent();
        intent.putExtra("query_message", queryMessage);
        manager.context.startService(intent);
    }
}
