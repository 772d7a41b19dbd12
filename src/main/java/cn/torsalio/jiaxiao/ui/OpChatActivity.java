/*
 * Shows and sends the text conversation between the signed-in user and one open platform account,
 * using the local message and session tables as the store. onCreate reads the account from the
 * launching intent and counts its stored records. It then loads the newest page into
 * messageRecords, the list the adapter shows, and pulling down loads older pages into the front of
 * that list. Sent text is stored with status 3, passed to OpenPlatforApi.sendMessage, and its row
 * and list entry are set to 1 or 2 when the reply arrives. A broadcast receiver registered while
 * the screen lives appends pushed messages or reloads the latest page.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.api.model.ArticleMessage;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChatListViewAdapter;
import cn.torsalio.jiaxiao.ui.adapter.OpChatBaseAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.PullDownView;
import cn.torsalio.jiaxiao.utils.FaceConversionUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Chat window between an open platform account and the user.
 */
public class OpChatActivity extends BaseActivity implements View.OnTouchListener,
        ChatListViewAdapter.OnResendListener {

    private EditText inputEditText;
    private ImageButton sendButton;
    private String senderId;
    protected String sessionType;
    protected String accountName;
    protected String accountAvatar;
    protected long accountId;
    /**
     * Text form of accountId, used as the session key and peer id when records and sessions are
     * read, written or deleted.
     */
    protected String accountIdText;
    /**
     * Number of stored records not yet loaded into the list; loadHistory counts it down a page at
     * a time and uses the new value as the database offset.
     */
    protected int totalCount;
    protected PullDownView pullDownView;
    protected OpChatBaseAdapter chatAdapter; //聊天信息适配器
    private ChatReceiver chatReceiver; //聊天信息接收器
    protected DisplayImageOptions displayOptions;
    public static long lastChatId = -1;
    public static int lastChatType = -1;
    /**
     * scrollX and scrollY are saved when the list comes to rest and are reused by
     * restoreScrollPosition when the user was not at the bottom.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Most records loadHistory takes from the database per call.
     */
    private final int pageSize = 18;
    /**
     * Set on every scroll callback; true while the adapter's last row is on screen, so the delayed
     * jump in handler case -3 is skipped then.
     */
    public boolean atBottom = false;
    private Context context;

    /**
     * Shared with the adapter, oldest first: loadHistory inserts at index 0, while sent and pushed
     * messages are appended at the end.
     */
    protected ArrayList<MessageRecord> messageRecords = new ArrayList<MessageRecord>();
    private boolean loadEnabled = true;
    private int pendingCount = 0;
    /**
     * Whether the last row was visible when scrolling stopped; restoreScrollPosition uses it to
     * decide between jumping to the end and restoring scrollX and scrollY.
     */
    private boolean scrollToBottom = true;
    private ListView chatListView;

    private boolean autoScrollEnabled = true;

    @Override
    protected String getTAG() {
        return OpChatActivity.class.getSimpleName();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the chat opens, so the history list has the full height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_open_platform_chat);

        context = this;
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 15);

        // Order matters: initViews sets totalCount from the database, and initChatList calls
        // loadHistory, which reads that count to pick the newest page.
        getIntentValue(getIntent());
        initViews();
        initChatList();
        setListener();
        initLayout();
    }

    /**
     * The id may come as a long or an int extra; getLongExtra gives the default -1 when the value
     * is stored as an int, so the int read is tried next. For example, an int extra 42 yields
     * accountId 42, and if both are missing accountId stays -1.
     */
    private void getIntentValue(Intent intent) {
        accountId = intent.getLongExtra("id",-1);
        if(accountId==-1){
            int idInt = intent.getIntExtra("id",-1);
            accountId = Long.parseLong(String.valueOf(idInt));
        }
        accountIdText = String.valueOf(accountId);
        accountName = intent.getStringExtra("name");
        accountAvatar = intent.getStringExtra("account_avatar");
        sessionType = "opChat";
        // The signed-in user's account id, used as the sender of every record built in sendText.
        senderId = AppPreferences.getInstance().getAccountId()+"";
    }

    /**
     * 界面初始化
     */
    protected void initViews() {
        //标题值设定
        titleTextView.setText(accountName);
        actionBarRightButton.setImageResource(R.drawable.selector_actionbar_person);
        actionBarRightButton.setVisibility(View.VISIBLE);
        actionBarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(OpChatActivity.this, OpenPlatformAccountInfoActivity.class);

                intent.putExtra("from", "chat");
                intent.putExtra("account_id", accountId);
                intent.putExtra("account_name", accountName);
                intent.putExtra("account_avatar", accountAvatar);
                intent.putExtra("attention", getIntent().getIntExtra("attention", 0));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 1; the result comes back in onActivityResult, which recounts the
                // stored records.
                startActivityForResult(intent, 1);
            }
        });

        //清空当前会话的未读数
        SessionDAO.getInstance(OpChatActivity.this).setOpUnreadCount(String.valueOf(accountId));

        //清空消息列表的未读数
        Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
        // Tells the message tab to refresh, since the unread count of this session was just
        // cleared.
        context.sendBroadcast(intent);


        //取得聊天的记录件数
        MessageRecordDAO messageRecordDao = MessageRecordDAO.getInstance(OpChatActivity.this);
        // Counted before initChatList runs, so the first loadHistory call sees the full total.
        totalCount = messageRecordDao.getTotalCount(sessionType, String.valueOf(accountId));

        //イベント登録
        if (chatReceiver == null) {
            // Registered only once per instance; onDestroy unregisters it when it is set.
            registerChatReceiver();
        }
        //初期化
        initLayout();
        LinearLayout chatListWrapper = (LinearLayout) findViewById(R.id.layout_chat_history_list_wrapper);
        pullDownView = (PullDownView) findViewById(R.id.chat_pull_down_view);

        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) chatListWrapper.getLayoutParams();
        mlp.topMargin = 0;

        chatListWrapper.setLayoutParams(mlp);
        //参数设置
        pullDownView.setPullDownTopPadding(mlp.topMargin);
        pullDownView.setTopViewInitialize(true);
        pullDownView.setOnRefreshAdapterDataListener(new PullDownView.OnRefreshAdapterDataListener() {

            @Override
            public void onRefresh() {
                loadMoreMessages();
            }
        });

        chatListView = (ListView) findViewById(R.id.chat_history_list);
        // initChatList later builds another adapter over the same messageRecords list and sets it
        // on the list view.
        chatAdapter = new OpChatBaseAdapter(this, messageRecords);
        chatListView.setAdapter(chatAdapter);

        // initialize
        initInput();
        setListener();
    }

    /**
     * Called from the pull-down refresh, loads an older page synchronously, then passes the loaded
     * count to handler case 3 to redraw and keep the reading position.
     */
    protected void loadMoreMessages() {
        int loadCount = loadHistory();
        uiHandler.obtainMessage(3, loadCount).sendToTarget();
    }

    /**
     * Clears the list and loads the newest page. It then wires the pull-down refresh, the adapter
     * with its resend callback, scrolling and item clicks. Last, it jumps to the last row.
     */
    private void initChatList() {
        messageRecords.clear();
        loadHistory();

        LinearLayout chatListWrapper = (LinearLayout) findViewById(R.id.layout_chat_history_list_wrapper);
        pullDownView = (PullDownView) findViewById(R.id.chat_pull_down_view);

        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) chatListWrapper.getLayoutParams();
        mlp.topMargin = 0;

        chatListWrapper.setLayoutParams(mlp);
        //参数设置
        pullDownView.setPullDownTopPadding(mlp.topMargin);
        pullDownView.setTopViewInitialize(true);
        pullDownView.setOnRefreshAdapterDataListener(new PullDownView.OnRefreshAdapterDataListener() {

            @Override
            public void onRefresh() {
                loadMoreMessages();
            }
        });
        //聊天对话显示
        chatAdapter = new OpChatBaseAdapter(this, messageRecords);
        chatAdapter.setOnResendListener(this);
        chatListView = (ListView) findViewById(R.id.chat_history_list);
        chatListView.setAdapter(chatAdapter);
        // With the normal transcript mode, the list follows new rows only when its last row is
        // already visible.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // setup pause on scroll listener
        chatListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only when scrolling stops: at the top with no load running, the pull-down view
                // is told to scroll back.
                if (scrollState == SCROLL_STATE_IDLE) {
                    View topItem = chatListView.getChildAt(chatListView.getFirstVisiblePosition());

                    if (topItem != null && topItem.getTop() == 0) {

                        if (!pullDownView.isLoadingData()) {
                            boolean isNeedStartThread = isNeedStartThread();
                            pullDownView.setIsNeedStartThread(isNeedStartThread);
                            pullDownView.scrollBack();
                        }
                    }

                    // Records whether the user stopped at the last row and where the list was, for
                    // restoreScrollPosition.
                    scrollToBottom = chatListView.getLastVisiblePosition() == chatListView.getCount() - 1;
                    scrollX = chatListView.getScrollX();
                    scrollY = chatListView.getScrollY();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 5 visible rows starting at 25 out of 30 gives 30 == 30, so the last
                // row is on screen.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }

                // isNeedStartThread is always true here, so the refresh is allowed only while
                // totalCount is non-zero, that is, while older records remain in the database.
                boolean needStartThread = isNeedStartThread();
                if (needStartThread) {
                    if (pullDownView == null)
                        return;

                    if (totalCount != 0) {
                        //刷新可以启动
                        pullDownView.setAllowRefersh(true);
                    } else {
                        //刷新不可以启动
                        pullDownView.setAllowRefersh(false);
                    }
                } else {
                    if (pullDownView == null)
                        return;

                    pullDownView.setAllowRefersh(true);
                }
            }
        }));
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageRecord record = chatAdapter.getItem(position);
                // Only records of session type opPublish open on a tap; their content is parsed as
                // an ArticleMessage, and its content id, cover and URL go to the web view.
                if(record.getSessionType().equals("opPublish")) {
                    ArticleMessage articleMessage = JSON.parseObject(record.getContent(), ArticleMessage.class);

                    Intent intent = new Intent(OpChatActivity.this, MyWebViewActivity.class); //动态跳转
                    intent.putExtra("share_id", articleMessage.getContentId());
                    intent.putExtra("title", accountName);
                    intent.putExtra("image", articleMessage.getCoverUrl());
                    intent.putExtra("activityName", articleMessage.getTitle());
                    intent.putExtra("activityContent", articleMessage.getContentUrl());
                    intent.putExtra("activityDetailUrl", articleMessage.getContentUrl());
                    startActivity(intent);
                }


            }
        });

        // Posted so the selection runs after the list has laid out the loaded rows and getCount is
        // current.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                chatListView.setSelection(chatListView.getCount()-1);
                scrollToBottom = true;
            }
        });
    }

    protected void initLayout() {}

    private void registerChatReceiver() {
        chatReceiver = new ChatReceiver();

        // 创建IntentFilter
        IntentFilter intentFilter = new IntentFilter();

        // 指定BroadcastReceiver监听的Action
        intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP");
        intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");

        // 将BroadcastReceiver注册到Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
        }
    }

    /**
     * Always true here; the onScroll branch for true stops the pull-down refresh once totalCount
     * reaches zero.
     */
    protected boolean isNeedStartThread(){
        return true;
    }

    /**
     * Puts the previous page of stored records in front of the list.
     *
     * @return the number of records requested from the database
     */
    protected int loadHistory() {
        // Example with 40 stored records: the first call loads 18 at offset 22 and leaves
        // totalCount 22, the next loads 18 at offset 4, the next 4 at offset 0, and any later call
        // returns 0 with no query.
        int count = 0;
        if (totalCount <= 0) {
            count = 0;
        } else {

            if (totalCount - pageSize < 0) {
                count = totalCount;
                totalCount = 0;
            } else {
                count = pageSize;
                totalCount = totalCount - pageSize;
            }
            MessageRecordDAO messageRecordDao = MessageRecordDAO.getInstance(OpChatActivity.this);
            // totalCount has already been lowered, so it is the offset of the first record in the
            // page being fetched.
            ArrayList<MessageRecord> olderRecords = messageRecordDao.getMessageRecords(totalCount, count, sessionType, String.valueOf(accountId));
            // Inserted at index 0 so the older page sits before the rows already shown.
            messageRecords.addAll(0, olderRecords);
        }

        return count;
    }

    /**
     * Keeps the view stable after a pushed message: it follows the new row only if the user was at
     * the bottom, and otherwise goes back to the saved scroll offsets.
     */
    private void restoreScrollPosition() {
        if (scrollToBottom) {
            chatListView.setSelection(this.chatListView.getCount() - 1);
        } else {
            chatListView.scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Runs on the thread that creates the activity. loadMoreMessages sends what 3 with the loaded
     * count as obj; what 1 and 2 only refresh the adapter, and what -3 scrolls to the end after a
     * delay.
     */
    protected Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //聊天信息更新
                case 1:
                    chatAdapter.notifyDataSetChanged();
                    break;
                //下拉刷新
                case 2:
                    chatAdapter.notifyDataSetChanged();
                    break;
                //聊天最下位置
                case -3:
                    // The 100 ms delay lets the list lay out the new rows before it scrolls.
                    chatListView.postDelayed(new Runnable()
                            {
                                @Override
                                public void run() {
                                    // smoothScrollToPosition exists only from SDK level 8, so
                                    // lower levels use setSelection alone.
                                    if (Build.VERSION.SDK_INT > 7) {
                                        if (chatAdapter != null && !atBottom)
                                        {
                                            chatListView.smoothScrollToPosition(chatAdapter.getCount() - 1);
                                            chatListView.setSelection(chatAdapter.getCount() - 1);
                                        }
                                    } else {
                                        if (chatAdapter != null && !atBottom) {
                                            chatListView.setSelection(chatAdapter.getCount() - 1); //没有smoothScrollToPosition,则用此法
                                        }
                                    }

                                    scrollToBottom = true;
                                }
                            }

                            ,
                            100);
                    break;
                //聊天下拉刷新
                case 3:
                    int loadCount = 0;
                    loadCount = (Integer) msg.obj;

                    // The row count is read before the adapter is notified of the rows just
                    // inserted.
                    int count = chatListView.getCount();
                    if (loadCount > 0) {
                        chatAdapter.notifyDataSetChanged();
                        // After loadCount rows go in front, the row that was first is at index
                        // loadCount. For example, with 18 loaded it is row 18, placed below the
                        // pull-down header so the view does not jump.
                        chatListView.setSelectionFromTop(loadCount, pullDownView.getTopViewHeight());
                    } else {
                        chatListView.setSelectionFromTop(0, pullDownView.getTopViewHeight());
                    }

                    // Stays pinned to the bottom unless the list had rows and an older page was
                    // actually inserted.
                    if (count <= 0) {
                        scrollToBottom = true;
                    } else if (loadCount <= 0) {
                        scrollToBottom = true;
                    } else {
                        scrollToBottom = false;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onResend(MessageRecord message, int position) {

        //刷新当前的界面
        if (messageRecords.size() > position) {

            //删除旧消息
            MessageRecordDAO recordDao = MessageRecordDAO.getInstance(OpChatActivity.this);
            // Removes the failed record from the table and from the list, then sends its text
            // again as new records; only type txt is resent, and other types are just removed.
            recordDao.deleteMessage(message.getSqliteId(), sessionType, accountIdText);
            messageRecords.remove(position);

            String type = message.getType();
            if ("txt".equals(type)) {
                sendText(message.getContent());
            }
        }
    }

    /**
     * Builds outgoing records and saves them in one batch, shows them at the bottom, clears the
     * input, then sends each one in order. Null text does nothing.
     */
    private void sendText(String text) {

        if (text != null) {
            List<MessageRecord> messageRecordList = new ArrayList<MessageRecord>();
            MessageRecord msgRecord;
            // Text over 200 characters is cut into parts by splitMessage, and each part becomes a
            // record of its own, sent on its own request.
            if (text.length() > 200) {
                List<String> messageList = FaceConversionUtil.getInstace().splitMessage(text);
                for (int i = 0; i < messageList.size(); i++) {
                    msgRecord = MessageRecord.getTextMessageRecord(accountIdText, sessionType, senderId, String.valueOf(accountId), messageList.get(i), null);
                    // Status 3 marks a record as just created here; sendMessage later sets it to 1
                    // or 2.
                    msgRecord.setStatus(3);
                    msgRecord.setRecordName("我:" + msgRecord.getContent());

                    messageRecords.add(msgRecord);
                    messageRecordList.add(msgRecord);
                }
            } else {
                msgRecord = MessageRecord.getTextMessageRecord(accountIdText, sessionType, senderId ,String.valueOf(accountId), text, null);
                msgRecord.setStatus(3);
                msgRecord.setRecordName("我:" + msgRecord.getContent());

                messageRecords.add(msgRecord);
                messageRecordList.add(msgRecord);
            }

            MessageRecordDAO messageRecordDao = MessageRecordDAO.getInstance(context);
            // The records are stored before any request starts, so the callbacks update rows that
            // already exist.
            messageRecordDao.insertMessageRecords(messageRecordList);

            chatAdapter.notifyDataSetChanged();

            chatListView.setSelection(chatListView.getCount() - 1);
            scrollToBottom = true;

            inputEditText.setText(""); // 清空输入框

            // Each record gets its own request; replies may come back in any order.
            for (int i = 0; i < messageRecordList.size(); i++) {
                sendMessage(messageRecordList.get(i));
            }
        }

    }

    /**
     * Wires the input box and send button; it must run after the list view is set up, because it
     * also adds the touch listener to the list.
     */
    private void initInput() {

        inputEditText = (EditText) findViewById(R.id.edit_chat_footer_input);
        sendButton = (ImageButton) findViewById(R.id.btn_chat_footer_send);
        sendButton.setVisibility(View.GONE);

        //ボタン（键盘）押下監視设定
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the box holds text.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    if (sendButton.getVisibility() != View.VISIBLE) {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        inputEditText.setOnTouchListener(this);
        chatListView.setOnTouchListener(this);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String text = inputEditText.getText().toString();
                // Input made only of spaces is rejected with a toast and is not sent.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    ToastUtils.showToast(OpChatActivity.this, "请输入信息！");
                } else {
                    // Set before sending, so the preference is marked even if the request later
                    // fails.
                    AccountPreferences.getInstance().setCreateOpSession(true);
                    sendText(text);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the history list hides the keyboard; returning false lets the list still handle
        // the touch for scrolling and clicks.
        switch (v.getId()) {
            //聊天一览
            case R.id.chat_history_list:
                UiHelper.hideSoftInput(this, inputEditText);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Updates the session tables before the request so the conversation shows the message at once,
     * then sets status 1 or 2 from the reply.
     */
    private void sendMessage(final MessageRecord message) {

        saveSession(message);

        OpenPlatforApi.sendMessage(accountId, message.getContent(), new RetrofitCallback<ResultBean>((Activity) context, false, false, "") {
            @Override
            public void onSuccess(ResponseT<ResultBean> result) {
                LogUtils.log("send message", "success message:"+ result.getMsg());
                // Only this exact return code marks the record 1; any other code marks it 2 and
                // shows the server message in a toast.
                if (result.getRtnCode().equals("0000000")) {
                    // 发送成功
                    message.setStatus(1);
                    updateMessageStatus(message);
                    //聊天信息更新
                    chatAdapter.notifyDataSetChanged();

                    //滚动到最下
                    chatListView.setSelection(chatListView.getCount() - 1);
                    scrollToBottom = true;
                } else {
                    // 发送异常
                    message.setStatus(2);
                    updateMessageStatus(message);

                    //聊天信息更新
                    chatAdapter.notifyDataSetChanged();

                    //滚动到最下
                    chatListView.setSelection(chatListView.getCount() - 1);
                    scrollToBottom = true;

                    /**
                     * 错误消息显示
                     */
                    ToastUtils.showToast(OpChatActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                LogUtils.log("send message", "error.toString() :" + error.toString());
                // A network or transport error also sets status 2 and scrolls to the bottom, with
                // no toast.
                message.setStatus(2);
                updateMessageStatus(message);

                chatListView.setSelection(chatListView.getCount() - 1);
                scrollToBottom = true;
            }
        });
    }

    /**
     * Updates the stored session keyed by accountIdText, or creates it from the record when none
     * exists. It then saves a second session built by transToOPSession from the same record.
     */
    private void saveSession(MessageRecord messgeRecord) {
        Session session = SessionDAO.getInstance(this).getSession(accountIdText);
        if (session == null) {
            session = new Session().transToSession(messgeRecord);
        } else {
            session.transToSession(messgeRecord);
        }

        SessionDAO.getInstance(this).saveSession(session);
        SessionDAO.getInstance(this).saveSession(new Session().transToOPSession(messgeRecord));
    }

    /**
     * Always writes the record's new status to the table; the in-memory copy is updated only when
     * both checks below pass.
     */
    private void updateMessageStatus(MessageRecord message) {
        //更新消息状态
        MessageRecordDAO messageRecordDao = MessageRecordDAO.getInstance(OpChatActivity.this);
        messageRecordDao.updateMessageRecord(message);
        if (message.getSessionType() == sessionType) {
            if (message.getSenderId().equals(String.valueOf(accountId))) {
                updateLocalStatus(message);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finds the first list entry with the same sqlite id and copies the status; when none matches,
     * nothing changes.
     */
    private void updateLocalStatus(MessageRecord message) {
        for (int i = 0; i < messageRecords.size(); i++) {
            MessageRecord record = messageRecords.get(i);
            if (message.getSqliteId() == record.getSqliteId()) {
                record.setStatus(message.getStatus());
                break;
            }
        }
    }

    /**
     * Any request code with RESULT_OK recounts the stored records; when none remain, the screen
     * shows an empty list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            //取得聊天的记录件数
            MessageRecordDAO messageRecordDao = MessageRecordDAO.getInstance(OpChatActivity.this);
            totalCount = messageRecordDao.getTotalCount(sessionType, String.valueOf(accountId));
            if (totalCount == 0) {
                // The field gets a new list and the adapter is given it, so later loads and sends
                // use the list being shown.
                messageRecords = new ArrayList<MessageRecord>();
                if (chatAdapter != null) {
                    chatAdapter.setData(messageRecords);
                }
            }
        }
    }

    /**
     * Clears the unread count on every broadcast, since the chat is on screen.
     */
    private class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            //清空当前会话的未读数
            SessionDAO.getInstance(context).setOpUnreadCount(String.valueOf(accountId));
            String action = intent.getAction();
            // A pushed message comes as a serialized MessageRecord and is appended at the end
            // without being written here.
            if (action.equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP")) {
                MessageRecord message = (MessageRecord) intent.getSerializableExtra("message");
                messageRecords.add(message);
                chatAdapter.notifyDataSetChanged();
                restoreScrollPosition();
            } else if (action.equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET")) {
                MessageRecordDAO mDao = MessageRecordDAO.getInstance(OpChatActivity.this);
                // Recounts the stored records and reloads only the newest page, throwing away any
                // older pages loaded earlier, then jumps to the last row after layout.
                totalCount = mDao.getTotalCount(sessionType, accountIdText);

                messageRecords.clear();

                loadHistory();

                chatAdapter.notifyDataSetChanged();
                chatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.setSelection(chatListView.getCount()-1);
                        scrollToBottom = true;
                    }
                });
            }

        }

    }

}
