/*
 * Shows the user's feedback messages as a chat-like list, lets the user send new feedback, and
 * appends replies that are pushed while the screen is visible. onCreate finds the views, requests
 * the newest page of ten entries, and then installs the send and pull-to-refresh listeners. Every
 * server call goes through the backend feedback service with the stored login token. The adapter
 * is created lazily, either by the first page response or by ensureAdapter when a row must be
 * appended first. A broadcast receiver is registered in onResume and removed in onPause, so pushed
 * replies only reach the list while the activity is in the foreground.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.FeedbackAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.notice.ChatMessageDto;
import jx.protocol.backned.dto.protocol.notice.FeedbackDto;
import jx.protocol.common.ListWrapper;

import retrofit.RetrofitError;

/**
 * @Description: 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnTouchListener {
    private EditText inputView;

    private ImageButton sendButton;

    /**
     * Static, so it holds the list view of the most recently created instance; the response
     * callbacks and the receiver all reach the list through this field.
     */
    public static PullToRefreshListView feedbackList;

    private LinearLayout emptyView;

    /**
     * Null until the first load response arrives or ensureAdapter runs; every path that touches
     * rows first checks for it or creates it.
     */
    private FeedbackAdapter adapter;

    /**
     * Set only when the first load, requested as a latest-page load, returned no rows; the next
     * pull-down then fetches from the current time instead of anchoring on a row. Cleared whenever
     * a later response arrives while an adapter exists.
     */
    private boolean fetchLatest =false;

    private FeedBackBroadCastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.string_feedback));
        inputView = (EditText) findViewById(R.id.edit_feedback_input);
        sendButton = (ImageButton) findViewById(R.id.btn_feedback_send);
        feedbackList = (PullToRefreshListView) findViewById(R.id.pull_listview);
        emptyView=(LinearLayout) findViewById(R.id.ll_noTodayData);
    }

    @Override
    protected void setListener() {
        feedbackList.setOnTouchListener(this);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发送反馈信息
                if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    ToastUtils.showToast(FeedbackActivity.this, "反馈内容不能为空！");
                } else {
                    sendFeedback(inputView.getText().toString().trim());
                }
            }
        });

        feedbackList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        feedbackList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新
                if(adapter!=null&&adapter.getCount()>0){
                    int firstVisibleItemPosition=feedbackList.getRefreshableView().getFirstVisiblePosition();
                    int feedbackListItemsSize=adapter.getCount();
                    if(firstVisibleItemPosition>=feedbackListItemsSize){
                        firstVisibleItemPosition=feedbackListItemsSize-1;
                    }
                    FeedbackDto fb=adapter.getItem(firstVisibleItemPosition);
                    // After an empty first page, the stored flag makes this pull a latest-page
                    // load from the current time, ignoring the row anchor.
                    if (fetchLatest){
                        loadFeedbacks(System.currentTimeMillis(),true);
                    }else {
                        loadFeedbacks(fb.getSendTime(),false);
                    }
                }else{
                    // With no adapter or no rows, the request is anchored at the current time, but
                    // as a non-latest load.
                    loadFeedbacks(Long.valueOf(System.currentTimeMillis()),false);
                }
            }

            // Never reached, because the mode set above allows pull-down only.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected void initData() {
        // The first load is anchored at the current time with fetchLatest true, so an empty result
        // arms the flag used by the next pull-down.
        loadFeedbacks(Long.valueOf(System.currentTimeMillis()),true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps repeated resumes from registering a second receiver; onPause nulls
        // the field so the next resume registers again.
        if (receiver == null) {
            receiver = new FeedBackBroadCastReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE");
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected String getTAG() {
        return FeedbackActivity.class.getSimpleName();
    }

    /**
     * 发送反馈
     * 
     * @param content
     */
    private void sendFeedback(final String content) {
        // The request body carries only the content; the token is passed separately to the service
        // call.
        HttpRequestT requestT = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("content", content);
        requestT.setData(data);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIFeedBackService()
                .sendFeedback(token, requestT,
                        new RetrofitCallback<FeedbackDto>(this, false, false,
                                "") {
                            @Override
                            public void onResponse(
                                    ResponseT<FeedbackDto> responseT) {
                                // On the checked return code, the input is cleared and the
                                // keyboard hidden, and then two rows are appended in order. The
                                // first is a locally built copy of what the user sent, stamped
                                // with the current time and the stored user name. The second is
                                // the bizData returned by the server. ensureAdapter is needed
                                // because the first page may not have arrived yet. The list then
                                // jumps to its last row, and the empty placeholder is hidden.
                                if (responseT.getRtnCode().equals("0000000")) {
                                    inputView.setText("");
                                    // 隐藏软键盘
                                    UiHelper.hideSoftInput(FeedbackActivity.this, inputView);
                                    FeedbackDto dto = new FeedbackDto();
                                    dto.setUserName(AccountPreferences
                                            .getInstance().getUserProfile()
                                            .getUserName());
                                    dto.setFeedbackId("feedbackId");
                                    dto.setContent(content);
                                    dto.setSendTime(System.currentTimeMillis());
                                    ensureAdapter();
                                    adapter.addFeedback(dto);
                                    FeedbackDto _dto = responseT.getBizData();
                                    adapter.addFeedback(_dto);
                                    feedbackList
                                            .getRefreshableView()
                                            .setSelection(
                                                    feedbackList
                                                            .getRefreshableView()
                                                            .getCount() - 1);
                                    emptyView.setVisibility(View.GONE);
                                    feedbackList.setVisibility(View.VISIBLE);
                                } else {
                                    // Any other return code only shows a toast; the input keeps
                                    // its text, so the user can send it again.
                                    ToastUtils
                                            .showToastRes(FeedbackActivity.this,
                                                    R.string.string_update_remarkName_fail);
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                ToastUtils
                                        .showToastRes(FeedbackActivity.this,
                                                R.string.string_server_connect_error);
                            }
                        });
    }

    /**
     * 获取反馈信息
     */
    private void loadFeedbacks(long time, final boolean fetchLatest) {
        // Requests a page of ten entries anchored at the given time. The fetchLatest parameter
        // shadows the field and is passed through to showFeedbacks unchanged.
        HttpRequestT requestT = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("count", 10);
        data.put("time", time);
        requestT.setData(data);
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager
                .getInstance(
                        EndpointAwareImpl
                                .getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIFeedBackService()
                .getFeedbackList(
                        token,
                        requestT,
                        new RetrofitCallback<ListWrapper<FeedbackDto>>(this,
                                false, false, "") {
                            @Override
                            public void onResponse(
                                    ResponseT<ListWrapper<FeedbackDto>> responseT) {

                                if (responseT.getRtnCode().equals("0000000")) {
                                    ListWrapper<FeedbackDto> feedbackList = responseT
                                            .getBizData();
                                    showFeedbacks(feedbackList.getLists(),fetchLatest);
                                } else {
                                    ToastUtils
                                            .showToastRes(FeedbackActivity.this,
                                                    R.string.string_update_remarkName_fail);
                                }
                                // The wrapper variable named feedbackList is scoped to the if
                                // block, so this call reaches the static list view. It runs for
                                // both return-code branches, and onError does the same, so the
                                // refresh indicator is always dismissed.
                                feedbackList.onRefreshComplete();
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                ToastUtils
                                        .showToastRes(FeedbackActivity.this,
                                                R.string.string_server_connect_error);
                                feedbackList.onRefreshComplete();
                            }
                        });
    }

    /**
     * Creates an empty adapter and attaches it only if none exists, so sent or pushed rows can be
     * appended before the first page arrives.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new FeedbackAdapter(FeedbackActivity.this,
                    new ArrayList<FeedbackDto>());
            feedbackList.setAdapter(adapter);
        }
    }

    /**
     * The first response creates the adapter directly over the returned list. Later responses hand
     * the list to adapter.setData along with fetchLatest.
     */
    private void showFeedbacks(List<FeedbackDto> feedbackDtoList,boolean fetchLatest) {
        if (adapter == null) {
            adapter = new FeedbackAdapter(FeedbackActivity.this,
                    feedbackDtoList);
            feedbackList.setAdapter(adapter);
            // A null or empty first page shows the placeholder. If that page was a latest-page
            // load, the field flag is set so the next pull-down repeats a latest-page load.
            if (null == feedbackDtoList || feedbackDtoList.size() == 0) {
                if (fetchLatest){
                    this.fetchLatest=true;
                }
                emptyView.setVisibility(View.VISIBLE);
                feedbackList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                feedbackList.setVisibility(View.VISIBLE);
            }
        } else {
            // Any later response clears the flag and always shows the list, even when the returned
            // page is empty.
            this.fetchLatest=false;
            emptyView.setVisibility(View.GONE);
            feedbackList.setVisibility(View.VISIBLE);
            adapter.setData(feedbackDtoList,fetchLatest);
        }
        // Every load ends scrolled to the bottom, which is where sent and pushed messages are
        // appended.
        feedbackList.getRefreshableView().setSelection(
                feedbackList.getRefreshableView().getCount() - 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the list hides the soft keyboard. Returning false leaves the event to the list,
        // so scrolling and pulling still work.
        int id = v.getId();
        if (id == R.id.pull_listview) {
            UiHelper.hideSoftInput(this, inputView);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the stored feedback red-point flag. The receiver is
        // unregistered and nulled so that onResume can register it anew.
        AccountPreferences.getInstance().setFeedBackRedPoint(false);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
    /**
     * Turns a pushed feedback notice into a reply row. The jsonData extra is parsed as a
     * ChatMessageDto, whose text and time fill a FeedbackDto with a fixed sender name and feedback
     * type 1; the row is appended and scrolled into view. Notices without jsonData are ignored.
     */
    private class FeedBackBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE")) {
                String jsonData = intent.getStringExtra("jsonData");
                if(!TextUtils.isEmpty(jsonData)){
                    ChatMessageDto chatMessageDto = JSON.parseObject(jsonData,ChatMessageDto.class);
                    FeedbackDto dto = new FeedbackDto();
                    dto.setUserName("校园助手客服");
                    dto.setFeedbackId("feedbackId");
                    dto.setContent(chatMessageDto.getTxt());
                    dto.setSendTime(chatMessageDto.getTime());
                    dto.setFeedBackType(1);
                    ensureAdapter();
                    adapter.addFeedback(dto);
                    feedbackList.getRefreshableView().setSelection(feedbackList.getRefreshableView().getCount() - 1);
                }
            }

        }

    }
}
