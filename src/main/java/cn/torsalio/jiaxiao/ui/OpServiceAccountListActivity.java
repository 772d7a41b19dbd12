/*
 * Shows the user's open-platform chat sessions as a list and keeps it in step with incoming
 * messages. Sessions are read from SessionDAO on a ThreadManager worker and passed through the
 * Handler to the main thread, which swaps the sessions field and feeds it to a lazily created
 * adapter. A receiver, registered in onResume and unregistered in onDestroy, reloads the whole
 * list on one action and patches one matching session in place on the other. Tapping a row opens
 * OpChatActivity for the session's counterpart, and a successful return either deletes the "op"
 * session and finishes, or reloads.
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

public class OpServiceAccountListActivity extends BaseActivity {

	/**
	 * Both this and refreshMessageWhat equal 1, so a message sent with either would take the
	 * success branch of the handler's switch.
	 */
	private final int successMessageWhat = 1;

	private final int refreshMessageWhat = 1;

	private final int failureMessageWhat = 2;

	private OpServiceMessageReceiver messageReceiver;
	/**
	 * Null until the first load succeeds. After that the handler replaces it with a new list, and
	 * the receiver edits its elements in place.
	 */
	private List<Session> sessions;
	private DisplayImageOptions avatarOptions;
	private ListView listView;

	/**
	 * Built on the first updateAdapter call and reused afterwards.
	 */
	private ServiceAccountChatListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_city);

		avatarOptions = ImageLoaderUtil
				.getImageOptions(R.drawable.ic_avatar_service_rounded_rect);

		// Must run before setListener, because setListener attaches listeners to listView and
		// moreButton, which initViews looks up.
		initViews();

		setListener();
	}

	@Override
	protected String getTAG() {
		return OpServiceAccountListActivity.class.getSimpleName();
	}

	ImageButton moreButton;

	protected void initViews() {
		headerTitle.setText("教育开放平台");
		headerLeft.setText("消息");

		listView = (ListView) findViewById(R.id.listView_city);

		View emptyView = findViewById(R.id.empty);
		// The list view shows this view instead of rows when it has no adapter or the adapter is
		// empty.
		listView.setEmptyView(emptyView);

		moreButton = (ImageButton) findViewById(R.id.ib_more);
	}

	@Override
	protected void setListener() {
		headerRight.setText("更多");
		headerRight.setVisibility(View.VISIBLE);

		headerRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(OpServiceAccountListActivity.this , OpAddAccountActivity.class));
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
                // Position indexes the same list the adapter was given. A null entry is skipped,
                // so the tap does nothing.
                Session msg = sessions.get(position);
				if (msg != null) {
					openChat(OpServiceAccountListActivity.this, msg);
				}
			}

		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Forwarding the click means both buttons open OpAddAccountActivity.
				headerRight.performClick();
			}
		});
	}

	private void openChat(Context context, Session session) {
            // The session keeps its last message as JSON. When isMyMessage is 1 the other party is
            // the receiver, otherwise the sender, and that party's id, name and icon go to the
            // chat screen.
            MessageRecord dto = JSON.parseObject(session.getMsgRescordJson() , MessageRecord.class);
			OpSender sender = null;
            if(dto.getIsMyMessage() == 1){
                sender = JSON.parseObject(dto.getReceiverJson() , OpSender.class);
            } else {
                sender = JSON.parseObject(dto.getSenderJson() , OpSender.class);
            }

			Intent i = new Intent(context, OpChatActivity.class);
			i.putExtra("id", sender.getUserId());

			i.putExtra("name", sender.getUserName());
			i.putExtra("account_avatar", sender.getIcon());

			// Request code 1 is the case onActivityResult handles.
			startActivityForResult(i, 1);
	}

	/**
	 * 重新加载会话列表
	 */
	protected void reloadSessions() {
		loadSessions();
	}

	@Override
	protected void onResume() {
		super.onResume();

        // The null check stops a second registration on later resumes. The receiver then stays
        // registered until onDestroy, so broadcasts arriving while paused still trigger reloads.
        if(this.messageReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP");
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");

            this.messageReceiver = new OpServiceMessageReceiver();

            registerReceiver(this.messageReceiver, intentFilter);
        }

		// Reloading on every resume refreshes the list after returning from the add-account or
		// chat screens.
		reloadSessions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(this.messageReceiver != null){
            unregisterReceiver(this.messageReceiver);
            this.messageReceiver = null;
        }
	}

	/**
	 * Reads sessions on a worker thread into a new list. The sessions field and the adapter only
	 * receive it once handler runs on the main thread.
	 */
	private void loadSessions() {
		// Each path through the handler dismisses this indicator, on success or on failure.
		showLoading(this, true, true, "正在加载……");

		ThreadManager.getInstance().execute(new Runnable() {

            @Override
			public void run() {
				try {
                    // A fresh list means the list the adapter currently holds is never touched off
                    // the main thread.
                    List<Session> loaded = new ArrayList<Session>();

                    loaded.addAll(SessionDAO.getInstance(OpServiceAccountListActivity.this).getSessions());
					handler.obtainMessage(successMessageWhat, loaded)
							.sendToTarget();
				} catch (Throwable e) {
					handler.sendEmptyMessage(failureMessageWhat);
				}
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoading();

			switch (msg.what) {
			case successMessageWhat:
				sessions = (List<Session>) msg.obj;
				updateAdapter();
				break;
			case failureMessageWhat:
				ToastUtils.showToast(OpServiceAccountListActivity.this,
						"获取列表失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The first call creates and attaches the adapter. Later calls only hand it the newest list.
	 */
	private void updateAdapter() {
		if (adapter == null) {
			adapter = new ServiceAccountChatListAdapter(this, imageLoader,
					avatarOptions, sessions);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(sessions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 1:
                    // 只剩最后一个会话时删除 op 会话并返回
                    if(sessions.size() ==1){
                        SessionDAO.getInstance(this).deleteSession("op");
                        // RESULT_OK tells the caller that the op session was removed.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        reloadSessions();
                    }
                    break;
                default:
                    break;
            }
        }
	}

	private class OpServiceMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET", action)) {

                // Reloads the whole list with the loading indicator, as onResume does.
                loadSessions();
            } else if (EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP", action)) {

                // The session is read fresh from the database under the "secsessionId" extra. Its
                // fields are copied onto the matching in-memory object, which the adapter shares,
                // and then the adapter is refreshed. If no element matches, nothing changes.
                String sessionId = intent.getStringExtra("secsessionId");
                Session session = SessionDAO.getInstance(context).getSessionById(sessionId);

                for(Session aSession : sessions){
                    if(!EqualUtils.isEqual(sessionId , aSession.getSessionId())){
                        continue;
                    }

                    aSession.setUnreadCount(session.getUnreadCount());
                    aSession.setText(session.getText());
                    aSession.setMsgRescordJson(session.getMsgRescordJson());
                    aSession.setIsTop(session.getIsTop());
                    aSession.setLastUpdateTime(session.getLastUpdateTime());
                    aSession.setLastMessageId(session.getLastMessageId());
                    aSession.setSenderId(session.getSenderId());
                    aSession.setSqliteId(session.getSqliteId());
                    aSession.setReceiverId(session.getReceiverId());

                    updateAdapter();
                }
            }
        }
    }
}
