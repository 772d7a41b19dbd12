/*
 * Shows the education open-platform service accounts as a list of message sessions and reloads
 * them every time the screen comes back to the foreground. onResume registers a receiver for the
 * ACTION_OP_SERVICE_MSG_RECV action, which sendRefreshBroadcast sends, and onPause unregisters it,
 * so the receiver exists only while the screen is resumed. loadAccounts opens a loading dialog and
 * queues an OpServiceAccountsCallback on BackgroundTaskManager. showAccounts builds the adapter on
 * its first call and only swaps data after that. openChat makes sure a local account exists before
 * opening ChatActivity.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.AccountInfo;
import com.ralretec.banbantong.storage.db.AccountDao;
import com.ralretec.banbantong.storage.db.model.MessageSession;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.adapter.ServiceAccountListener;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.DisplayOptionsFactory;

import java.util.List;

/**
 * 教育开放平台服务号
 *
 */
public class OpServiceAccountListActivity extends BaseActivity {
    
    ListView listView;
    OpServiceAccountAdapter adapter;
    /**
     * Non-null only between onResume and onPause; the null checks in both methods keep it from
     * being registered twice or unregistered when absent.
     */
    private OpServiceMsgReceiver receiver;
    /**
     * Replaced by a new dialog on every loadAccounts call, which means once per resume.
     */
    LoadingDialog loadingDialog;
    /**
     * Built in onCreate from the default_head drawable and handed to the adapter along with the
     * inherited imageLoader.
     */
    d_2 displayOptions;
    
    @Override
    protected String getTAG() {
        return OpServiceAccountListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_op_service_list);
        displayOptions = DisplayOptionsFactory.create(R.drawable.default_head, 15);
        findViewById(R.id.back_icon).setOnClickListener(new OpServiceAccountBackListener(this));
        
        ((TextView)findViewById(R.id.title_view)).setText("教育开放平台");
        // Hides the title bar's right-hand button; this screen attaches no listener to it.
        findViewById(R.id.transmit_button).setVisibility(View.GONE);
        
        listView = (ListView)findViewById(R.id.list_view);
        listView.setOnItemClickListener(new OpServiceAccountItemClickListener(this));
        listView.setOnItemLongClickListener(new OpServiceAccountItemLongClickListener(this));
    }
    
    /**
     * Runs from every onResume, so the list is queried again each time the screen is shown.
     */
    final void loadAccounts() {
        loadingDialog = new LoadingDialogBuilder(this).create();
        BackgroundTaskManager.getInstance().execute(new OpServiceAccountsCallback(this));
    }
    
    /**
     * 打开服务号会话，本地没有该账号时先保存账号信息
     */
    void openChat(Context context, MessageSession session) {
        // The session id is used as the account id. When AccountDao has no account with that id, a
        // minimal AccountInfo is built from the session's title, additional type and avatar and
        // inserted, so later lookups by this id find a record.
        long id = session.getId();
        if (!AccountDao.getInstance(context).exists(id)) {
            AccountInfo account = new AccountInfo();
            account.setAccountId(id);
            account.setName(session.getTitle());
            account.setAccountType(session.getAdditionalType());
            account.setAvatar(session.getAvatar());
            AccountDao.getInstance(context).insert(account);
        }
        // ChatActivity receives the session id as id, the title as name and the session category
        // as type.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("id", session.getId());
        intent.putExtra("name", session.getTitle());
        intent.putExtra("type", session.getCategory());
        startActivity(intent);
    }
    
    /**
     * The list is raw-typed. The first call creates the adapter and the empty view; later calls
     * only pass the list to adapter.setData, so the empty view is added to the layout just once.
     */
    void showAccounts(List list) {
        if (adapter == null) {
            adapter = new OpServiceAccountAdapter(this, list, imageLoader, displayOptions);
            View emptyView = View.inflate(this, R.layout.empty_view, null);
            TextView textView = (TextView)emptyView.findViewById(R.id.text_view);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText("暂无服务账号消息~");
            // Starts hidden; once it is registered with setEmptyView, the ListView shows it only
            // while the adapter has no items.
            emptyView.setVisibility(View.GONE);
            ((ViewGroup)listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }
    
    Handler handler = new OpServiceAccountHandler(this);
    
    ServiceAccountListener dataListener = new OpServiceAccountDataListener(this);
    
    private final int flagOne = 1;
    
    private final int flagTwo = 2;
    
    /**
     * Sends the same action that onResume's filter listens for, so only an instance that is
     * currently resumed receives it.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent("com.ralretec.banbantong.ui.ACTION_OP_SERVICE_MSG_RECV");
        context.sendBroadcast(intent);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.b_2.b(getTAG());
        if (this.receiver != null) {
            // Cleared after unregistering so the next onResume registers a new receiver.
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.b_2.a(getTAG());
        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter("com.ralretec.banbantong.ui.ACTION_OP_SERVICE_MSG_RECV");
            this.receiver = new OpServiceMsgReceiver(this);
            registerReceiver(receiver, filter);
        }
        
        // Reloads on every resume, not only the first one, whether or not a broadcast arrived.
        loadAccounts();
    }
}
