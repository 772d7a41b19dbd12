/*
 * Shows the chat sessions with open platform service accounts and opens the chat for a tapped
 * session. Sessions are read from SessionDAO on a ThreadManager worker and reach the main thread
 * through handler, which stores the list in sessions and creates or refreshes the adapter.
 * onResume registers a broadcast receiver once and reloads on every resume. One broadcast action
 * reloads the whole list, while the other copies the current database state into the matching
 * session objects. When a chat returns RESULT_OK and it was the only session, the "op" session is
 * deleted and this screen finishes with RESULT_OK.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.ui.adapter.ServiceAccountChatListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.EqualUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OpenPlatformSessionListActivity extends BaseActivity{

    private ServiceAccountChatListAdapter adapter;

    private ListView sessionList;
    ImageButton moreButton;
    private DisplayImageOptions displayOptions;
    private OpServiceMessageReceiver receiver;

    /**
     * Null until the first load arrives, then replaced as a whole on the main thread; the receiver
     * changes its elements in place.
     */
    private List<Session> sessions;

    /**
     * Message codes handled by handler: whatRefresh carries the loaded list in msg.obj, and
     * whatError triggers a failure toast.
     */
    private final int whatRefresh = 0x1;
    private final int whatUpdate = 0x1;
    private final int whatError = 0x2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_session_list);
        displayOptions = ImageLoaderUtil.createOptions(R.drawable.ic_avatar_service_rounded_rect);
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return OpenPlatformSessionListActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("教育开放平台");
        backTitle.setText("消息");
        sessionList = (ListView)findViewById(R.id.listView_city);
        View emptyView = findViewById(R.id.empty);
        // The empty view shows while the list has no adapter or the adapter has no rows.
        sessionList.setEmptyView(emptyView);
        moreButton = (ImageButton) findViewById(R.id.ib_more);
    }

    @Override
    protected void setListener() {
        actionbarRightTextButton.setText("更多");
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenPlatformSessionListActivity.this, OpenPlatformAccountMainActivity.class);
                startActivity(intent);
            }
        });
        sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes sessions directly, because the adapter was built from that
                // same list.
                Session session = sessions.get(position);
                if(session!=null){
                    openChat(OpenPlatformSessionListActivity.this, session);
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button reuses the action bar button's click, so both open the account
                // main screen.
                actionbarRightTextButton.performClick();
            }
        });
    }

    private void openChat(Context context, Session session) {
        // The session keeps its last message as JSON, and the isMyMessage flag on that record
        // decides which side is the other party.
        MessageRecord record = JSON.parseObject(session.getMsgRescordJson(),MessageRecord.class);
        OpSender sender;
        // the chat partner is the receiver when the last message was our own
        if(record.getIsMyMessage() == 1){
            sender = JSON.parseObject(record.getReceiverJson(), OpSender.class);
        }else{
            sender = JSON.parseObject(record.getSenderJson(), OpSender.class);
        }
        Intent intent = new Intent(context,OpenPlatformChatActivity.class);
        intent.putExtra("id", sender.getUserId());
        intent.putExtra("name", sender.getUserName());
        intent.putExtra("account_avatar",sender.getIcon());
        // Request code 1 is the only code that onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void initData() {
        loadSessions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check stops the receiver from being registered again on each resume; onDestroy
        // unregisters it and resets the field to null.
        if(receiver==null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP");
            filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");
            receiver = new OpServiceMessageReceiver();
            registerReceiver(receiver,filter);
        }


        // Reloading on every resume refreshes unread counts and last messages after returning from
        // a chat.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null){
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void loadSessions(){
        // The loading dialog is dismissed in handleMessage, which runs for both the success
        // message and the error message.
        showLoading(OpenPlatformSessionListActivity.this, true,true, "正在加载……");
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // The list is filled on the worker thread. The field and the adapter only
                    // receive the new list when the handler runs on the main thread.
                    List<Session> loaded = new ArrayList<>();
                    loaded.addAll(SessionDAO.getInstance(OpenPlatformSessionListActivity.this).getOpChatSessions());
                    handler.obtainMessage(whatRefresh,loaded).sendToTarget();
                }catch (Throwable e){
                    // Any Throwable from the DAO becomes an error message, so the dialog is still
                    // dismissed and a toast appears.
                    handler.sendEmptyMessage(whatError);
                }
            }
        });

    }

    private void showSessions() {
        // The first delivered list creates the adapter, using the imageLoader inherited from
        // BaseActivity; later lists are passed to setData on the same adapter.
        if (adapter == null) {
            adapter = new ServiceAccountChatListAdapter(OpenPlatformSessionListActivity.this, imageLoader, displayOptions, sessions);
            sessionList.setAdapter(adapter);
        } else {
            adapter.setData(sessions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 1){
            // When only one session remains, a successful chat result deletes the "op" session
            // record and closes this screen with RESULT_OK; with three sessions, for example, the
            // list is just reloaded.
            if(sessions.size() == 1){
                SessionDAO.getInstance(this).deleteBySessionId("op");
                setResult(RESULT_OK);
                finish();
            }else{
                initData();
            }
        }
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and can touch views and sessions.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first for every message code, so the dialog closes even for unknown codes.
            dismissLoading();
            switch (msg.what){
                case whatRefresh:
                    sessions = (List<Session>) msg.obj;
                    showSessions();
                    break;
                case whatError:
                    ToastUtils.show(OpenPlatformSessionListActivity.this,"获取列表失败");
                    break;
                default:
                    break;
            }
        }
    };

    private class OpServiceMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A GET broadcast reloads the full list from the database, with the loading dialog
            // shown again.
            if(EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET",action)){
                loadSessions();
            }else if(EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP",action)){
                // Updates that arrive before the first load has finished are dropped, because
                // there are no session objects to patch yet.
                if(sessions == null){
                    return;
                }
                String secsessionId = intent.getStringExtra("secsessionId");
                // The session is read from the database once per broadcast, and its fields are
                // copied onto the matching in-memory object so that the adapter shows the change
                // without a reload.
                Session tempSession = SessionDAO.getInstance(context).getBySessionId(secsessionId);
                for(Session session:sessions){
                    if(EqualUtils.isEqual(secsessionId, session.getSessionId())){
                        session.setUnreadCount(tempSession.getUnreadCount());
                        session.setText(tempSession.getText());
                        session.setMsgRescordJson(tempSession.getMsgRescordJson());
                        session.setIsTop(tempSession.getIsTop());
                        session.setLastUpdateTime(tempSession.getLastUpdateTime());
                        session.setLastMessageId(tempSession.getLastMessageId());
                        session.setSenderId(tempSession.getSenderId());
                        session.setSqliteId(tempSession.getSqliteId());
                        session.setReceiverId(tempSession.getReceiverId());
                        // Runs once for each matching session, redrawing the list with the patched
                        // values.
                        showSessions();
                    }
                }
            }
        }
    }
}
