package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.TutoringMessageAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jx.tutor.domain.ChatMsg;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.common.ListWrapper;

import retrofit.RetrofitError;

/**
 * Lists tutoring chat sessions. The list reloads on create, on every resume, on pull-to-refresh
 * and on two broadcast actions.
 */
public class TutoringMessageActivity extends BaseActivity {
    private Context context;

    private TutoringMessageAdapter adapter;
    private PullToRefreshListView listView;
    private List<ChatMsg> messages;
    private LinearLayout noDataLayout;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_message);
        context = this;
        initView();
        initData();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.tab_message));

        listView = (PullToRefreshListView) findViewById(R.id.listViewTutoringMessage);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_noTodaySignData);
    }

    @Override
    protected void setListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull refresh loads without the loading dialog; every other caller asks for it.
                getTutorMessageData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void initData() {
        getTutorMessageData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause. The null check stops a
        // second registration, and onPause nulls it so the next resume registers again. Broadcasts
        // sent while paused are not received, but the reload below covers that gap.
        if (null == receiver) {
            receiver = new MessageChatReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR");
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");
            context.registerReceiver(receiver, intentFilter);
        }

        // This also runs straight after onCreate, so a fresh start sends this request as well as
        // the one from initData.
        getTutorMessageData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != receiver) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected String getTAG() {
        return TutoringMessageActivity.class.getSimpleName();
    }


    public void getTutorMessageData(boolean isShowDialog) {

        // 调用查询列表接口
        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(
                        AppEnum.EnumUrlService.OpUrl)).
                getFindTutorService().
                getChatList(token, new RetrofitCallback<ListWrapper<ChatMsg>>(this, isShowDialog) {

                    @Override
                    public void onResponse(ResponseT<ListWrapper<ChatMsg>> data) {
                        // A null or empty list shows the empty-state layout and hides the list.
                        // The previous messages stay in the field.
                        if (data.getBizData().getLists() != null && data.getBizData().getLists().size() > 0) {
                            messages = data.getBizData().getLists();
                            showMessages();
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        System.out.println(error);
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * The adapter is built on the first load only; later loads hand the new list to the same
     * adapter.
     */
    public void showMessages() {
        List<ChatMsg> messageList = getMessagesToShow();
        if (null == adapter) {
            adapter = new TutoringMessageAdapter(context, messageList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(messageList);
        }
    }

    /**
     * This prepares the list to show. It copies each stored unread count onto
     * its message and keeps only the first message per session ID, in server order. Example:
     * sessions A, B, A, C give A, B, C. Null or empty input is returned unchanged.
     */
    public List<ChatMsg> getMessagesToShow() {
        if (null != messages && messages.size() > 0) {
            List<ChatMsg> messagesToShow = new ArrayList<>();
            List<Object> userIds = new ArrayList<>();
            ChatMsg chatMsg;
            for (int i = 0; i < messages.size(); i++) {
                chatMsg = messages.get(i);
                // Unread counts are keyed by the user ID as a string, while duplicates are found
                // by session ID. This runs before the duplicate check, so dropped messages are
                // updated too.
                chatMsg.setUnreadCount(AccountPreferences.getInstance().
                        getTutorNewMessageCount(String.valueOf(chatMsg.getUserId())));
                // 判断是否添加过
                if (!userIds.contains(chatMsg.getSessionId())) {
                    userIds.add(chatMsg.getSessionId());
                    messagesToShow.add(chatMsg);
                }
            }
            return messagesToShow;
        } else {
            return messages;
        }
    }

    private class MessageChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions trigger the same reload with the dialog shown.
            if ((action.equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR"))) {
                getTutorMessageData(true);
            } else if (action.equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET")) {
                getTutorMessageData(true);
            }
        }
    }
}
