/*
 * Shows a chat screen with one open-platform account: stored messages for the chat are paged in
 * from the local database 18 at a time, and the user can send text or use a menu bar loaded from
 * the server. Startup runs getIntentValue, then initView, then showNewestPage. Pulling down loads
 * older pages above the current rows. totalCount, messageList and scrollToBottom are shared by the
 * paging code, the broadcast receiver, the send path and the scroll handlers. Sent text is saved
 * locally first, then posted to the server, and its status is updated from the response.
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
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.api.model.ArticleMessage;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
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
import cn.torsalio.jiaxiao.ui.widget.PopMenus;
import cn.torsalio.jiaxiao.ui.widget.PullDownView;
import cn.torsalio.jiaxiao.utils.FaceConversionUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.common.ListWrapper;
import cn.torsalio.jx.protocol.eduplatform.dto.MenuDto;
import cn.torsalio.jx.protocol.eduplatform.dto.MenuOptionInfo;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;

import retrofit.RetrofitError;

public class OpenPlatformChatActivity extends BaseActivity implements View.OnTouchListener,
        ChatListViewAdapter.OnResendListener {

    /**
     * Created in onResume and set back to null in onPause, so chat broadcasts only arrive while
     * the activity is in the foreground.
     */
    private ChatReceiver chatReceiver;
    /**
     * Marks a missing "id" extra; getIntentValue compares against it to decide whether to retry
     * the extra as an int.
     */
    public static long defaultId = -1;
    public static int defaultCount = -1;
    private ImageButton keyboardNormalButton;
    private ImageButton keyboardPressButton;
    private EditText inputEdit;
    private ImageButton sendButton;
    private LinearLayout customMenuLayout;
    private View footerLine;

    protected String sessionType;
    protected String accountAvatar;
    protected long opId;
    protected String opName;
    protected String opIdText;
    private String accountIdText;
    /**
     * Number of stored records older than the earliest one in messageList; prependPage lowers it
     * by each page it loads until it reaches 0.
     */
    protected int totalCount;

    protected PullDownView pullDownView;
    private ListView chatListView;
    protected OpChatBaseAdapter chatAdapter;
    protected DisplayImageOptions imageOptions;

    PopMenus popMenus;
    /**
     * Scroll offsets saved when scrolling stops, and restored by scrollToBottomOrRestore when the
     * user was not at the bottom.
     */
    private int scrollX, scrollY;

    private Context appContext;
    /**
     * Rows per page loaded by prependPage.
     */
    private final int pageSize = 18;

    /**
     * Updated on every onScroll; the -3 handler case only scrolls when this is false.
     */
    public boolean isLastItemVisible = false;

    protected ArrayList<MessageRecord> messageList = new ArrayList<MessageRecord>();
    /**
     * True when the last row was visible at the last check. A new incoming message then jumps to
     * the end; otherwise the saved position is restored.
     */
    private boolean scrollToBottom = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains an
        // input box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_open_platform_chat);
        this.appContext = this;

        // Avatar options with the default header icon as the placeholder, passed through
        // ImageLoaderUtil.
        this.imageOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 15);
        getIntentValue(this.getIntent());

        // initView must run before showNewestPage. It sets totalCount, and prependPage
        // consumes totalCount to load the newest page.
        initView();

        // Clears the list and loads the newest page. It also rebuilds the adapter, this time with
        // the resend listener attached.
        showNewestPage();
    }

    @Override
    protected String getTAG() {
        return OpenPlatformChatActivity.class.getSimpleName();
    }

    /**
     * The "id" extra may have been stored as a long or as an int. getLongExtra returns the default
     * when the stored type does not match, so an int 42 first yields -1, and the int lookup then
     * yields 42.
     */
    private void getIntentValue(Intent intent) {
        this.opId = intent.getLongExtra("id", defaultId);
        if (this.opId == defaultId) {
            this.opId = Long.parseLong(String.valueOf(intent.getIntExtra("id", (int) defaultId)));
        }
        this.opIdText = String.valueOf(this.opId);
        this.opName = intent.getStringExtra("name");
        this.accountAvatar = intent.getStringExtra("account_avatar");
        // Fixed session type; every DAO query and saved record in this screen uses it to pick this
        // kind of chat.
        this.sessionType = "opChat";
        // Appending "" turns the stored account id into the sender id string used on outgoing
        // records.
        this.accountIdText = AppPreferences.getInstance().getAccountId() + "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check stops a second registration when onPause has not cleared the receiver.
        if (this.chatReceiver == null) {
            registerChatReceiver();
        }
    }

    @Override
    protected void initView() {
        this.actionbarTitle.setText(opName);
        this.actionbarRightButton.setImageResource(R.drawable.selector_actionbar_person);
        this.actionbarRightButton.setVisibility(View.VISIBLE);
        this.actionbarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenPlatformChatActivity.this, OpenPlatformAccountInfoActivity.class);
                intent.putExtra("from", "chat");
                intent.putExtra("account_id", opId);
                intent.putExtra("account_name", opName);
                intent.putExtra("account_avatar", accountAvatar);
                intent.putExtra("attention", getIntent().getIntExtra("attention", 0));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 1; onActivityResult does not check it, only the result code.
                startActivityForResult(intent, 1);
            }
        });
        // Resets this chat's unread count. The broadcast that follows lets the message tab refresh
        // its badge.
        SessionDAO.getInstance(this).setOpUnreadCount(String.valueOf(this.opId));
        Intent it = new Intent("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
        appContext.sendBroadcast(it);
        // Total stored records for this chat. prependPage treats it as the number of older
        // records not yet loaded.
        this.totalCount = MessageRecordDAO.getInstance(this).getTotalCount(this.sessionType, String.valueOf(opId));

        LinearLayout layoutListWrapper = (LinearLayout) this.findViewById(R.id.layout_chat_history_list_wrapper);
        this.pullDownView = (PullDownView) this.findViewById(R.id.chat_pull_down_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutListWrapper.getLayoutParams();
        // The wrapper's top margin is forced to 0, and the pull-down view gets the same value as
        // its top padding so the two stay aligned.
        layoutParams.topMargin = 0;
        layoutListWrapper.setLayoutParams(layoutParams);
        pullDownView.setPullDownTopPadding(layoutParams.topMargin);
        pullDownView.setTopViewInitialize(true);
        pullDownView.setOnRefreshAdapterDataListener(new PullDownView.OnRefreshAdapterDataListener() {
            @Override
            public void onRefresh() {
                showOlderPage();
            }
        });
        this.chatListView = (ListView) this.findViewById(R.id.chat_history_list);
        // Provisional adapter so the list has data during setup; showNewestPage replaces it with
        // one that has the resend listener.
        this.chatAdapter = new OpChatBaseAdapter(this, this.messageList);
        this.chatListView.setAdapter(this.chatAdapter);

        initFooter();
        // Starts the network request for the custom menu. The footer stays in its layout state
        // until the callback picks menu or text mode.
        getMenuList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Returns true here; the scroll listener only switches off pull-to-refresh when no older
     * records are left if this is true. If it returns false, refresh is always allowed.
     */
    protected boolean isNeedStartThread() {
        return true;
    }

    /**
     * Loads the next older page, then lets the handler (case 3) refresh the list and keep the
     * previous top row in view, using the number of rows added.
     */
    protected void showOlderPage() {
        int scrollSize = prependPage();
        uiHandler.obtainMessage(3, scrollSize).sendToTarget();

    }


    private void showNewestPage() {
        // messageList is emptied before prependPage, so the list holds only the newest page, up to
        // 18 rows.
        messageList.clear();
        prependPage();
        LinearLayout layoutListWrapper = (LinearLayout) this.findViewById(R.id.layout_chat_history_list_wrapper);

        pullDownView = (PullDownView) this.findViewById(R.id.chat_pull_down_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutListWrapper.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutListWrapper.setLayoutParams(layoutParams);
        pullDownView.setPullDownTopPadding(layoutParams.topMargin);
        pullDownView.setTopViewInitialize(true);
        pullDownView.setOnRefreshAdapterDataListener(new PullDownView.OnRefreshAdapterDataListener() {
            @Override
            public void onRefresh() {
                showOlderPage();
            }
        });
        chatAdapter = new OpChatBaseAdapter(this, messageList);
        chatAdapter.setOnResendListener(this);
        chatListView = (ListView) this.findViewById(R.id.chat_history_list);
        chatListView.setAdapter(chatAdapter);
        // Normal transcript mode scrolls to new rows only when the list is already at the bottom.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // Image loading keeps going during ordinary scrolls and pauses during flings; the wrapped
        // listener below still gets every event.
        chatListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only acts once scrolling stops. It then checks whether to bounce the pull-down
                // header back, and records whether the view is at the bottom and the scroll
                // offsets.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    View v = chatListView.getChildAt(chatListView.getFirstVisiblePosition());

                    // If the row at the first visible position sits flush at the top and no page
                    // is loading, the pull-down header is told whether to run its thread and is
                    // scrolled back.
                    if (v != null && v.getTop() == 0 && !pullDownView.isLoadingData()) {
                        boolean isNeed = isNeedStartThread();
                        pullDownView.setIsNeedStartThread(isNeed);
                        pullDownView.scrollBack();
                    }
                    // Example: with 30 rows and the last visible position at 29, scrollToBottom
                    // becomes true.
                    scrollToBottom = chatListView.getLastVisiblePosition() == chatListView.getCount() - 1;
                    scrollX = chatListView.getScrollX();
                    scrollY = chatListView.getScrollY();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isLastItemVisible = true;
                } else {
                    isLastItemVisible = false;
                }
                if (isNeedStartThread()) {
                    if (pullDownView != null) {
                        // With no older records left, pull-to-refresh is switched off so pulling
                        // down does nothing.
                        if (totalCount != 0) {
                            pullDownView.setAllowRefersh(true);
                        } else {
                            pullDownView.setAllowRefersh(false);
                        }
                    }
                } else {
                    if (pullDownView != null) {
                        pullDownView.setAllowRefersh(true);
                    }
                }

            }
        }));
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageRecord mRecord = chatAdapter.getItem(position);
                // Only records of type "opPublish" react to taps. Their content is JSON for an
                // ArticleMessage, whose fields are passed to the web view screen.
                if (mRecord.getSessionType().equals("opPublish")) {
                    ArticleMessage msg = JSON.parseObject(mRecord.getContent(), ArticleMessage.class);
                    Intent intent = new Intent(OpenPlatformChatActivity.this, WebViewForOpenPlatformActivity.class);
                    intent.putExtra("share_id", msg.getContentId());
                    intent.putExtra("title", opName);
                    intent.putExtra("image", msg.getCoverUrl());
                    intent.putExtra("activityName", msg.getTitle());
                    intent.putExtra("activityContent", msg.getShortContent());
                    intent.putExtra("activityDetailUrl", msg.getContentUrl());
                    startActivity(intent);
                }
            }
        });
        // Posted so that it runs after the list has laid out the new adapter's rows; otherwise
        // getCount could be stale.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                chatListView.setSelection(chatListView.getCount() - 1);
                scrollToBottom = true;
            }
        });
    }

    /**
     * Runs on the main thread. Cases 1 and 2 only refresh the adapter, case 3 places the list
     * after an older page is loaded, and case -3 scrolls to the end after a short delay.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    chatAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    chatAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // msg.obj is the row count returned by prependPage, boxed by obtainMessage.
                    int scrollSize = (Integer) msg.obj;
                    // Read before notifyDataSetChanged, so this is the row count before the new
                    // page is shown.
                    final int count = chatListView.getCount();
                    if (scrollSize > 0) {
                        chatAdapter.notifyDataSetChanged();
                        // The rows that were on top before the load now start at index scrollSize.
                        // Example: after 18 rows are prepended, row 18 is placed just below the
                        // header height.
                        chatListView.setSelectionFromTop(scrollSize, pullDownView.getTopViewHeight());
                    } else {
                        chatListView.setSelectionFromTop(0, pullDownView.getTopViewHeight());
                    }
                    // Stays true when the list was empty or nothing was added. It only becomes
                    // false when older rows were inserted above existing ones.
                    if (count <= 0) {
                        scrollToBottom = true;
                    } else if (scrollSize <= 0) {
                        scrollToBottom = true;
                    } else {
                        scrollToBottom = false;
                    }
                    break;
                case -3:

                    // The 100 ms delay lets pending list changes finish before scrolling.
                    chatListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // smoothScrollToPosition needs API level 8. setSelection afterwards
                            // makes sure the list ends on the last row even if the animation stops
                            // early.
                            if (Build.VERSION.SDK_INT > 7) {
                                if (chatAdapter != null && isLastItemVisible == false) {
                                    chatListView.smoothScrollToPosition(chatAdapter
                                            .getCount() - 1);
                                    chatListView.setSelection(chatAdapter.getCount() - 1);
                                }
                            } else {
                                if (chatAdapter != null && isLastItemVisible == false) {
                                    chatListView.setSelection(chatAdapter.getCount() - 1);
                                }
                            }
                            scrollToBottom = true;
                        }
                    }, 100);


                    break;

                default:
                    break;
            }
        }
    };

    private void registerChatReceiver() {
        this.chatReceiver = new ChatReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP");
        myIntentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");
        // From API 33 a receiver for app-specific actions must say whether it is exported.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.chatReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.chatReceiver, myIntentFilter);
        }
    }

    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received broadcast resets this chat's unread count, because the user is
            // looking at the chat.
            SessionDAO.getInstance(context).setOpUnreadCount(String.valueOf(opId));
            String action = intent.getAction();
            // One new record arrives as a Serializable extra and is added at the end. The list
            // then follows it only if the user was already at the bottom.
            if (action.equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP")) {
                MessageRecord record = (MessageRecord) intent.getSerializableExtra("message");
                messageList.add(record);
                chatAdapter.notifyDataSetChanged();
                scrollToBottomOrRestore();

            } else if (action.equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET")) {
                MessageRecordDAO dao = MessageRecordDAO.getInstance(OpenPlatformChatActivity.this);

                // A bulk update: the total is counted again and the list is rebuilt from the
                // newest page, so older pages loaded earlier are dropped.
                totalCount = dao.getTotalCount(sessionType, opIdText);
                messageList.clear();
                prependPage();
                chatAdapter.notifyDataSetChanged();
                //滚动到底部
                chatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.setSelection(chatListView.getCount() - 1);
                        scrollToBottom = true;
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {//销毁broadcast
            if (this.chatReceiver != null) {
                // Clearing the field lets onResume register a fresh receiver. The try block logs
                // an unregister failure and does not crash.
                unregisterReceiver(this.chatReceiver);
                this.chatReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下滑时
     */
    protected int prependPage() {
        // Nothing older is left to load; 0 tells the caller that no rows were added.
        if (totalCount <= 0) {
            return 0;
        }
        int scrollSize = 0;
        int limit = pageSize;
        // Takes a full page while at least 18 records are left, and otherwise the remainder.
        // Example with 40 records: the calls query (22,18), then (4,18), then (0,4), and then
        // return 0.
        if ((totalCount - pageSize) < 0) {
            limit = totalCount;
            totalCount = 0;
            scrollSize = limit;
        } else {
            totalCount -= pageSize;
            scrollSize = pageSize;
        }
        MessageRecordDAO dao = MessageRecordDAO.getInstance(this);
        // The lowered totalCount is the first argument and the page size the second. The rows are
        // put at index 0 so they appear above the rows already loaded.
        ArrayList<MessageRecord> olderRecords = dao.queryRecords(totalCount, limit, this.sessionType, String.valueOf(opId));
        messageList.addAll(0, olderRecords);

        // Number of rows actually added, which case 3 uses as the selection index.
        return scrollSize;
    }

    /**
     * Chooses between following a new message and keeping the user's place, using the state saved
     * when scrolling last stopped.
     */
    private void scrollToBottomOrRestore() {
        if (scrollToBottom) {
            chatListView.setSelection(chatListView.getCount() - 1);
        } else {
            chatListView.scrollTo(scrollX, scrollY);
        }
    }

    @Override
    public void onResend(MessageRecord row, int position) {
        // Ignores a position that is outside the current list.
        if (messageList.size() > position) {
            // The failed record is removed from both the database and the list. It is then sent
            // again as a new record. Only text (type "txt") is resent, so other types are just
            // dropped.
            MessageRecordDAO.getInstance(this).deleteRecord(row.getSqliteId(), this.sessionType, this.opIdText);
            messageList.remove(position);
            if ("txt".equals(row.getType())) {
                // The resent text is added at the end of the list, not back at the failed row's
                // position.
                sendText(row.getContent());
            }
        }
    }

    private void sendText(String text) {
        // Null text is ignored; empty input is already stopped by the send button handler.
        if (text == null) {
            return;
        }
        MessageRecord messageRecord;
        List<MessageRecord> messageLists = new ArrayList<MessageRecord>();
        // Text longer than 200 characters is split by splitText, and each part becomes its own
        // record, database row and server request.
        if (text.length() > 200) {
            List<String> content = FaceConversionUtil.getInstace().splitText(text);
            for (int i = 0; i < content.size(); i++) {
                messageRecord = MessageRecord.getTextMessageRecord(this.opIdText, this.sessionType, this.accountIdText, String.valueOf(opId), content.get(i), null);
                // Every new record starts with status 3; sendMessageToServer changes it to 1 or 2
                // when the request finishes.
                messageRecord.setStatus(3);
                // The list label has the "我:" prefix in front of the text.
                messageRecord.setRecordName("我:" + messageRecord.getContent());
                messageList.add(messageRecord);
                messageLists.add(messageRecord);
            }
        } else {
            messageRecord = MessageRecord.getTextMessageRecord(this.opIdText, this.sessionType, this.accountIdText, String.valueOf(opId), text, null);
            messageRecord.setStatus(3);
            messageRecord.setRecordName("我:" + messageRecord.getContent());
            messageList.add(messageRecord);
            messageLists.add(messageRecord);
        }
        // All parts are stored before any request is made, so the rows exist when the status
        // updates save them again.
        MessageRecordDAO.getInstance(appContext).saveRecords(messageLists);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatListView.getCount() - 1);
        scrollToBottom = true;
        // The input is cleared as soon as the text is queued, before any server reply.
        inputEdit.setText("");
        // One request per part, in the order the parts were created; each callback updates only
        // its own record.
        for (int i = 0; i < messageLists.size(); i++) {
            sendMessageToServer(messageLists.get(i));
        }
    }

    private void initFooter() {
        keyboardNormalButton = (ImageButton) findViewById(R.id.btn_op_footer_keyboard_normal);
        keyboardPressButton = (ImageButton) findViewById(R.id.btn_op_footer_keyboard_press);

        inputEdit = (EditText) findViewById(R.id.edit_chat_footer_input);
        sendButton = (ImageButton) findViewById(R.id.btn_chat_footer_send);
        customMenuLayout = (LinearLayout) findViewById(R.id.layout_custommenu);
        footerLine = findViewById(R.id.view_line);
        // Touches on the history list go to onTouch, which hides the keyboard.
        chatListView.setOnTouchListener(this);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String text = inputEdit.getText().toString();
                // Input that is empty or only whitespace shows a prompt and is not sent.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    ToastUtils.show(OpenPlatformChatActivity.this, "请输入信息！");
                    return;
                }
                // Sets an account preference flag before sending.
                AccountPreferences.getInstance().setCreateOpSession(true);
                sendText(text);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_history_list) {
            // Hides the soft keyboard when the list is touched. Returning false lets the list
            // still scroll and handle clicks.
            UiHelper.hideSoftInput((Context) this, (View) inputEdit);
        }
        return false;
    }

    private void sendMessageToServer(final MessageRecord record) {
        // The session entries are updated before the request, so the session list shows the
        // message while it is still pending.
        updateSession(record);
        // The callback takes the activity; the two false flags and the empty string are its other
        // options, whose effect is not shown here.
        OpenPlatforApi.sendPrivateChat(opId, record.getContent(), new RetrofitCallback<ResultBean>(((Activity) this.appContext), false, false, "") {
            @Override
            public void onResponse(ResponseT<ResultBean> s) {
                LogUtils.debug("send message", "success message:" + s.getMsg());
                // Only a return code equal to this constant sets status 1. Any other code sets
                // status 2 and shows the server's message.
                if (s.getRtnCode().equals("0000000")) {
                    record.setStatus(1);
                    updateRecordStatus(record);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatListView.getCount() - 1);
                    scrollToBottom = true;
                } else {
                    record.setStatus(2);
                    updateRecordStatus(record);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatListView.getCount() - 1);
                    scrollToBottom = true;
                    ToastUtils.show(OpenPlatformChatActivity.this, s.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
                LogUtils.debug("send message", "error.toString() :" + error.toString());
                // A network failure also sets status 2, so the row can be offered for resend.
                record.setStatus(2);
                updateRecordStatus(record);
                chatListView.setSelection(chatListView.getCount() - 1);
                scrollToBottom = true;
            }
        });
    }

    private void updateSession(MessageRecord record) {
        Session session = SessionDAO.getInstance(this).getBySessionId(this.opIdText);
        // Creates a session from this record if none exists for the account id, or updates the
        // existing one with it.
        if (session == null) {//俩方从来没有聊过天，则新增一条session
            session = new Session().transToSession(record);
        } else {
            session.transToSession(record);
        }
        SessionDAO.getInstance(this).save(session);
        // A second, separate entry built by transToOPSession is saved as well, next to the session
        // above.
        SessionDAO.getInstance(this).save(new Session().transToOPSession(record));
    }

    private void updateRecordStatus(MessageRecord record) {
        MessageRecordDAO.getInstance(OpenPlatformChatActivity.this).saveRecord(record);
        // The record is always saved. The in-memory row is updated and the list refreshed only if
        // the record matches this chat by session type and sender id.
        if (record.getSessionType() == this.sessionType && record.getSenderId().equals(String.valueOf(opId))) {
            //只有当前对话才需要更新
            updateLocalRecordStatus(record);
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void updateLocalRecordStatus(MessageRecord record) {
        for (int i = 0; i < messageList.size(); i++) {
            MessageRecord rc = messageList.get(i);
            // Finds the list entry with the same SQLite id and copies only the status; it stops
            // after the first match.
            if (record.getSqliteId() == rc.getSqliteId()) {
                rc.setStatus(record.getStatus());
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return triggers the check. Rows are cleared only when the database no
        // longer has records for this chat.
        if (resultCode == RESULT_OK) {
            //检查是否还有对话
            int remainingCount = MessageRecordDAO.getInstance(this).getTotalCount(this.sessionType, String.valueOf(opId));
            if (remainingCount == 0) {
                totalCount = 0;
                // A new empty list is given to the adapter through setData, so messageList and the
                // adapter refer to the same list again.
                messageList = new ArrayList<MessageRecord>();
                if (chatAdapter != null) {
                    chatAdapter.setData(messageList);
                }
            }
        }
    }

    private void setCustomMenu(final List<MenuDto> menuDtos) {
        // Switches the footer to menu mode and attaches the toggle buttons' handlers before the
        // menu cells are built.
        initFooterButtons();
        // Removes old cells so calling this again does not add duplicates.
        customMenuLayout.removeAllViews();
        if (menuDtos != null && menuDtos.size() > 0) {
            for (int i = 0; i < menuDtos.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_custommenu, null);
                // Each top-level menu gets weight 1, so the cells share the bar width equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
                linearLayout.setLayoutParams(layoutParams);

                TextView tvCustommenuName = (TextView) linearLayout.findViewById(R.id.tv_custommenu_name);
                tvCustommenuName.setText(menuDtos.get(i).getMenuInfo().getMenuName());
                final MenuDto menuDto = menuDtos.get(i);
                // An arrow icon marks a menu that has sub-items; a leaf menu has no icon.
                if (menuDto.getNextMenuDtoList() != null && menuDto.getNextMenuDtoList().size() > 0) {
                    tvCustommenuName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up_black, 0, 0, 0);
                } else {
                    tvCustommenuName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuDto.getNextMenuDtoList() != null && menuDto.getNextMenuDtoList().size() != 0) {
                            // A menu with sub-items opens a popup placed relative to the tapped
                            // cell, using its width plus 10.
                            popMenus = new PopMenus(getApplicationContext(), menuDto, v.getWidth() + 10, 0, opIdText);
                            popMenus.show(v);
                        } else {
                            MenuOptionInfo menuOptionInfo = menuDto.getMenuOptionInfo();
                            // A leaf without option info does nothing. Event type 0 opens the href
                            // in a web page; any other type is reported to the server.
                            if (menuOptionInfo != null) {
                                if (menuOptionInfo.getEventType() == 0) {//打开网页
                                    UiHelper.openWebPage(OpenPlatformChatActivity.this, menuDto.getMenuInfo().getMenuName(), menuOptionInfo.getHref());
                                } else {//上报事件
                                    reportMenuEvent(menuDto.getMenuInfo().getMenuId(), menuOptionInfo.getEventType(), menuOptionInfo.getObjectId());
                                }
                            }
                        }
                    }
                });
                customMenuLayout.addView(linearLayout);
            }
        } else {
            // With no menus the input box is shown, but keyboardPressButton stays visible, unlike
            // the text mode set by setFooterBarVisiable(false).
            keyboardPressButton.setVisibility(View.VISIBLE);
            keyboardNormalButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            customMenuLayout.setVisibility(View.GONE);
            footerLine.setVisibility(View.GONE);

        }
    }

    /**
     * Starts in menu mode. The two buttons switch between menu mode and text input.
     */
    private void initFooterButtons() {
        setFooterBarVisiable(true);
        keyboardNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text mode hides both toggle buttons, so keyboardPressButton is shown again to
                // allow going back to the menu.
                setFooterBarVisiable(false);
                keyboardPressButton.setVisibility(View.VISIBLE);
            }
        });
        keyboardPressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFooterBarVisiable(true);
                // Going back to the menu also hides the soft keyboard.
                UiHelper.hideSoftInput(OpenPlatformChatActivity.this, v);
            }
        });
    }

    public void getMenuList() {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, String> data = new HashMap<>();
        // The request body contains only the chat's opId; the login token is sent as a separate
        // argument.
        data.put("opId", this.opIdText);
        httpRequestT.setData(data);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().getMenuList(loginToken, httpRequestT, new RetrofitCallback<ListWrapper<MenuDto>>() {
            @Override
            public void onResponse(ResponseT<ListWrapper<MenuDto>> responseT) {
                // A non-empty list builds the menu bar; an empty list or a request error leaves
                // plain text input.
                if (responseT.getBizData().getLists() != null && responseT.getBizData().getLists().size() > 0) {
                    setCustomMenu(responseT.getBizData().getLists());
                } else {
                    setFooterBarVisiable(false);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                setFooterBarVisiable(false);
            }
        });
    }

    /**
     * true shows the menu bar and the keyboard button and hides text input; false shows text input
     * and hides both toggle buttons and the menu.
     */
    private void setFooterBarVisiable(boolean isCustomMenu) {
        if (isCustomMenu) {
            keyboardPressButton.setVisibility(View.GONE);
            keyboardNormalButton.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            customMenuLayout.setVisibility(View.VISIBLE);
            footerLine.setVisibility(View.VISIBLE);
        } else {
            keyboardPressButton.setVisibility(View.GONE);
            keyboardNormalButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            customMenuLayout.setVisibility(View.GONE);
            footerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Null ids and event type are sent as empty strings, so every key is always present in the
     * request.
     */
    public void reportMenuEvent(Long menuId, Integer eventType, Long objectId) {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, String> data = new HashMap<String, String>();
        data.put("opId", this.opIdText);
        data.put("menuId", menuId == null ? "" : String.valueOf(menuId));
        data.put("eventType", eventType == null ? "" : String.valueOf(eventType));
        data.put("objectId", objectId == null ? "" : String.valueOf(objectId));
        httpRequestT.setData(data);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        // The reply and any error are ignored; the report is only sent.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().sendMenuEvent(loginToken, httpRequestT, new RetrofitCallback<String>() {
            @Override
            public void onResponse(ResponseT<String> responeT) {

            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }
}
