/*
 * Shows a parent's blackboard notices in a pull-to-refresh list, with a rotating advertisement
 * banner as an extra list header. onCreate builds the views, wires listeners, shows the cached
 * list, then starts a notice query and an advertisement query. Notice results from the server go
 * into BlackboardParentAdapter, and the adapter's full list is saved as JSON in AccountPreferences
 * under the account id. A failed query reloads that saved JSON instead. bannerHandler drives the
 * banner's auto-advance through a self-rescheduling message 1000. A broadcast receiver shows the
 * unread count, and the back key needs a second press within two seconds to exit the app.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardParentAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.NoticeData;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;

import retrofit.RetrofitError;

/**
 * 家长黑板报界面
 */
public class TabBlackboardOfParentActivity extends BaseActivity {
    /**
     * Same object as context, kept as an Activity for inflation, adapters and indicator buttons;
     * it is set in onCreate before initView uses it.
     */
    private Activity activity;
    private Context context;
    private String userAccountId;//用户帐号ID

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private BlackboardParentAdapter blackboardAdapter;
    private TextView newMsgTipView;
    private View bannerHeaderView;
    private CustomGallery bannerGallery;
    private FaceToFaceBannerAdapter bannerAdapter;

    /**
     * Passed to the adapter when it is constructed in initView; the list shown afterwards is
     * whatever the adapter's setData calls leave it holding.
     */
    private List<QueryNoticeDto> noticeList = new ArrayList<>();
    private boolean ready = false;//延迟一段时间后才处理通知广播
    private boolean isFirstResume = false;//是否为第一次resume

    private List<AdvertisementDto> adList = null;//广告列表信息
    private RadioGroup indicatorGroup = null;
    /**
     * Id of the indicator currently checked; it starts at the first indicator button, which comes
     * from the banner layout.
     */
    private int checkedIndicatorId = R.id.radioButton0;
    /**
     * Delay between automatic banner advances, in milliseconds; getADList replaces it with the
     * server's loop time in seconds times 1000.
     */
    private int bannerIntervalMs = 6000;

    /**
     * Drives banner rotation on the main thread: message 1000 advances the gallery by one and
     * queues the next 1000, and message -1000 drops any pending 1000 or -1000 messages.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1000:
                    if (bannerHandler.hasMessages(1000)) {
                        bannerHandler.removeMessages(1000);
                    }
                    if (bannerHandler.hasMessages(-1000)) {
                        bannerHandler.removeMessages(-1000);
                    }
                    break;
                case 1000:
                    try {
                        // The banner advances only when something is selected and there is more
                        // than one ad, so a single ad stays still.
                        if (bannerGallery != null && adList != null && bannerGallery.getSelectedItemPosition() > -1) {
                            if (adList != null && adList.size() > 1) {
                                bannerGallery.setSelection(bannerGallery.getSelectedItemPosition() + 1, true);
                            }
                        }
                        // Dropping pending ticks before queuing one more keeps exactly one 1000 in
                        // the queue, even when showBanner or onFlinged also queued one.
                        if (bannerHandler.hasMessages(1000)) {
                            bannerHandler.removeMessages(1000);
                        }
                        // Rescheduling only with two or more ads ends the loop when the list
                        // shrinks.
                        if (adList != null && adList.size() > 1) {
                            bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //接收消息变量
    String receivedAction = null;
    String receivedState = null;
    String receivedType = null;
    String receivedJson = null;
    NoticeData noticeData;
    int unreadCount;
    /**
     * Updates the new-message tip from notice broadcasts; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ready becomes true seven seconds after onCreate, so broadcasts that arrive earlier
            // are dropped without being parsed.
            if (!ready) {
                return;
            }

            receivedAction = intent.getAction();
            receivedState = intent.getStringExtra("state");
            receivedType = intent.getStringExtra("type");
            receivedJson = intent.getStringExtra("jsonData");
            // The jsonData extra is parsed into NoticeData; when it yields null the broadcast is
            // ignored.
            noticeData = JSON.parseObject(receivedJson, NoticeData.class);
            if (noticeData == null)//为空
            {
                return;
            }
            // Of the two registered actions, only the count action changes the view: it shows the
            // tip with the unread counter, for example "您收到3条新的信息" for 3.
            if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT".equals(receivedAction)) {//收到
                unreadCount = noticeData.getUnReadCounter();
                newMsgTipView.setVisibility(View.VISIBLE);
                newMsgTipView.setText("您收到" + unreadCount + "条新的信息");
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_blackboard_parent_layout);
        activity = this;
        // Marks the coming onResume as the first one so onResume skips its cache reload; onCreate
        // already handles the initial load.
        isFirstResume = true;
        context = this;
        userAccountId = "" + AppPreferences.getInstance().getAccountId();

        initView();

        setListener();


        // Starts the seven-second delay after which noticeReceiver begins handling broadcasts.
        if (!ready) {//说明需要准备一下
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ready = true;
                    super.handleMessage(msg);
                }
            };
            handler.sendEmptyMessageDelayed(0, 7000);
        }

        // Shows the list cached for this account while the server query runs, but only when the
        // adapter already reports data; with no cached text the adapter receives null.
        if (blackboardAdapter.getData() != null && blackboardAdapter.getData().size() > 0) {
            if (!TextUtils.isEmpty(AccountPreferences.getInstance().getParentBlackboard_listview_content(userAccountId))) {//存在
                List<QueryNoticeDto> noticeDtoList = JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(userAccountId), QueryNoticeDto.class);
                blackboardAdapter.setData(false, noticeDtoList, -1, 0);
                pullToRefreshListView.setAdapter(blackboardAdapter);
            } else {
                blackboardAdapter.setData(false, null, -1, 0);
            }
        }
        // Type 3 with time 0 is the initial query; the same call is used for pull-down refresh and
        // for tapping the new-message tip.
        loadNotices(0, 3);

        // The banner appears only after this asynchronous ad query returns a loop time.
        getADList();

        // Clears the stored unread count, hides the tip and tells the tab bar via broadcast.
        resetUnreadTip(false);

        //设置接收通知消息
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT");
        filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_CONFRIM");
        context.registerReceiver(noticeReceiver, filter);

    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.tab_blackboard));
        backView.setVisibility(View.GONE);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_blackboard);

        listView = pullToRefreshListView.getRefreshableView();
        // The pull-to-refresh list and the adapter share one ListView, and getRefreshableView
        // gives direct access for headers and positions.
        blackboardAdapter = new BlackboardParentAdapter(this, noticeList);
        listView.setAdapter(blackboardAdapter);

        newMsgTipView = (TextView) findViewById(R.id.tv_newMsgTip);

        // The banner header is inflated once and reused; showBanner adds it to the list or removes
        // it again.
        bannerHeaderView = LayoutInflater.from(activity).inflate(R.layout.activity_banner_layout, null);
        initBannerViews(bannerHeaderView);
    }

    private void initBannerViews(View view) {
        bannerGallery = (CustomGallery) view.findViewById(R.id.galleryBanner);
        indicatorGroup = (RadioGroup) view.findViewById(R.id.radioGroupBanner);
    }

    private void showBanner() {
        // With no ads the banner header is removed. More than one header means the banner is
        // present, since the count checks here and below treat a single header as the list's own.
        if (adList == null || adList.size() <= 0) {
            if (listView.getHeaderViewsCount() > 1) {
                listView.removeHeaderView(bannerHeaderView);
            }
            return;
        }
        // A new adapter is built for each ad list; the numbers are passed to
        // FaceToFaceBannerAdapter as given.
        bannerAdapter = new FaceToFaceBannerAdapter(activity, adList, 480, 180, 0);
        bannerGallery.setAdapter(bannerAdapter);//设置适配器
        // Indicators are built only for two or more ads; with one ad the layout's single indicator
        // stays as it is.
        if (adList != null && adList.size() >= 2) {
            indicatorGroup.setVisibility(View.VISIBLE);
            buildIndicators(adList.size());//生成
        }

        try {
            int index = bannerGallery.getSelectedItemPosition();
            if (index < 0) {
                index = 0;
            }
            bannerGallery.setSelection(index, true);
            // Maps the gallery position onto an indicator. For example, position 7 with 3 ads
            // gives 7 % 3 = 1, so the second indicator is checked.
            int realPos = index % adList.size();
            checkedIndicatorId = indicatorGroup.getChildAt(realPos).getId();
            indicatorGroup.check(checkedIndicatorId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner header is added only once; setting the adapter again makes the list pick up
        // the new header.
        if (listView.getHeaderViewsCount() < 2) {
            listView.addHeaderView(bannerHeaderView);
            pullToRefreshListView.setAdapter(blackboardAdapter);
        }

        // Starts the auto-advance loop handled by bannerHandler.
        bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
    }

    //动态生成判断索引按钮
    private void buildIndicators(int count) {
        // Keeps the indicator button from the layout at index 0 and rebuilds the rest, so the
        // group ends with count buttons. For example, count 3 removes every child after the first
        // and adds buttons tagged 1 and 2.
        if (activity == null) {
            return;
        }
        indicatorGroup.clearCheck();
        // Removes from the end down to index 1 so the indices still to be removed stay valid and
        // child 0 survives.
        int oldCount = indicatorGroup.getChildCount();
        for (int index = oldCount - 1; index > 0; index--) {
            indicatorGroup.removeViewAt(index);
        }
        for (int index = 1; index < count; index++) {
            LogUtils.logDebug(getTAG(), "addRadioGroupChild   context = " + activity);
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.selector_banner_point);
            // Each new button copies the layout parameters of the first button, so all indicators
            // have the same size and spacing.
            radioButton.setLayoutParams(indicatorGroup.getChildAt(0).getLayoutParams());
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setTag(index);
            radioButton.setText("");
            radioButton.setTextColor(activity.getResources().getColor(R.color.black));
            radioButton.setGravity(Gravity.CENTER);
            indicatorGroup.addView(radioButton);
        }
    }

    @Override
    protected void setListener() {

        // BOTH enables pull-down, which reloads from the top, and pull-up, which loads older
        // items.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                loadNotices(0, 3);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up uses the notice at the last visible row as the cursor and passes its
                // send time with type 1; an empty list falls back to the initial query.
                if (blackboardAdapter != null && blackboardAdapter.getCount() > 0) {
                    int lastItemPos = listView.getLastVisiblePosition();
                    int count = blackboardAdapter.getCount();
                    // getLastVisiblePosition counts header rows, so it can go past the adapter's
                    // range. For example, with 8 items and last visible position 9, it is clamped
                    // to 7.
                    if (lastItemPos >= count) {
                        lastItemPos = count - 1;
                    }
                    QueryNoticeDto item = blackboardAdapter.getItem(lastItemPos);
                    loadNotices(item.getNoticeInfo().getSendTime(), 1);
                } else {
                    loadNotices(0, 3);
                }
            }
        });
        // Tapping the tip always runs the initial query, whatever the list holds.
        newMsgTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blackboardAdapter != null && blackboardAdapter.getCount() > 0) {
                    loadNotices(0, 3);
                } else {
                    loadNotices(0, 3);
                }
            }
        });

        pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                final CustomMenuListDialog dlg = new CustomMenuListDialog(TabBlackboardOfParentActivity.this);
                // Turns the list position into an adapter index by subtracting the header rows:
                // two with the banner, one without. For example, with the banner, position 2
                // becomes item 0. A result of -1 means a header row was pressed.
                int realPos = listView.getHeaderViewsCount() > 1 ? position - 2 : position - 1;
                if (realPos != -1) {
                    //-1不显示
                    final NoticeInfoDto noticeInfo = blackboardAdapter.getItem(realPos).getNoticeInfo();
                    // The menu is offered only when the content has text and is not the literal
                    // "null"; otherwise it returns false and the long press is not consumed.
                    if (!TextUtils.isEmpty(noticeInfo.getContent()) && !noticeInfo.getContent().equalsIgnoreCase("null")) {
                        //知道是哪一个item长按点击到
                        if (noticeInfo.getNoticeType() == 1) {
                            // Notice type 1 gets the homework title and every other type gets the
                            // general notice title.
                            dlg.setMenuTitle(context.getResources().getString(R.string.string_notice_homework_2));
                        } else {
                            dlg.setMenuTitle(context.getResources().getString(R.string.string_notice_2));
                        }
                        // A single menu entry, index 0, copies the notice body to the clipboard
                        // and confirms with a toast.
                        dlg.setMenuItems(new String[]{"复制正文内容"}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    ClipboardManagerUtils.setClipboardText(TabBlackboardOfParentActivity.this, noticeInfo.getContent());
                                    ToastUtils.showToast(TabBlackboardOfParentActivity.this, "复制成功!");
                                }
                            }
                        });
                        dlg.show();
                        return true;
                    }
                }
                return false;
            }
        });

        bannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If the indicator count no longer matches the ad count, for example after ads
                // reload, the indicators are rebuilt before the current position is checked.
                if (adList != null && indicatorGroup != null && indicatorGroup.getChildCount() != adList.size() && adList.size() > 0) {//说明不对
                    buildIndicators(adList.size());
                    // The gallery position can run past the ad count, so the modulo folds it back.
                    // For example, position 5 with 2 ads checks indicator 1.
                    int realPos = position % adList.size();
                    checkedIndicatorId = indicatorGroup.getChildAt(realPos).getId();
                    indicatorGroup.check(checkedIndicatorId);
                } else if (adList != null && indicatorGroup != null) {
                    int realPos = position % adList.size();
                    checkedIndicatorId = indicatorGroup.getChildAt(realPos).getId();
                    indicatorGroup.check(checkedIndicatorId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ads whose image URL is "noImage" do nothing on click; any other ad goes to the
                // shared ad-click handler, with the position folded by the ad count.
                if ("noImage".equals(adList.get(position % adList.size()).getImageUrl())) {
                    return;
                }
                SystemCommonFunction.handleAdvertisementClick(TabBlackboardOfParentActivity.this, adList.get(position % adList.size()));
            }
        });
        bannerGallery.setHandlerMsgListener(new CustomGallery.HandlerMsgListener() {
            @Override
            public void onFlinged() {
                // After a fling the pending tick is replaced, so auto-advance waits a full
                // interval after the user's gesture.
                if (bannerHandler.hasMessages(1000)) {
                    bannerHandler.removeMessages(1000);
                }
                bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending banner message so no tick runs after the activity is destroyed.
        bannerHandler.removeCallbacksAndMessages(null);
        if (noticeReceiver != null) {
            // Pairs with the registerReceiver call in onCreate.
            context.unregisterReceiver(noticeReceiver);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // On resumes after the first, the adapter is refilled from the account's saved list, but
        // only when it already holds data.
        if (!isFirstResume && blackboardAdapter.getData() != null && blackboardAdapter.getData().size() > 0) {
            if (!TextUtils.isEmpty(AccountPreferences.getInstance().getParentBlackboard_listview_content(userAccountId))) {//存在
                List<QueryNoticeDto> noticeDtoList = JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(userAccountId), QueryNoticeDto.class);
                blackboardAdapter.setData(false, noticeDtoList, -1, 0);
            } else {
                blackboardAdapter.setData(false, null, -1, 0);
            }

        }
        // From here on, every resume counts as a later one.
        isFirstResume = false;
    }

    /**********************************************
     * Desc   : 重置未读提示，并把列表滚动回顶部
     * isKeepUnread 是否保留未读标志
     *********************************************/
    public void resetUnreadTip(boolean isKeepUnread) {
        // Every call in this class passes false, so the stored count is cleared, the tip is hidden
        // and unreadCount is reset.
        if (!isKeepUnread) {
            AccountPreferences.getInstance().setBlackboardMessageCount(0);
            newMsgTipView.setVisibility(View.GONE);
            unreadCount = 0;
        }
        // Sent every time, so receivers of this action can update the tab's notice state.
        Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_NOTICE");
        context.sendBroadcast(intent);
        // Scrolls the list back to its top.
        pullToRefreshListView.scrollTo(0, 0);
    }


    @Override
    protected String getTAG() {
        return TabBlackboardOfParentActivity.class.getSimpleName();
    }

    //loadNotices
    private boolean loading = false;

    /**
     * time is a send-time cursor, 0 for the latest; type selects the query mode. The loading flag
     * allows one request at a time, so calls made while one is pending are dropped until the
     * callback clears it.
     */
    private void loadNotices(final long time, final int type) {
        if (loading) {
            return;
        }
        loading = true;

        // Parameters go to the shared HttpRequestT instance. The page size is fixed at 8 notices.
        HttpRequestT mHttpRequestT = HttpRequestT.getInstance();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("time", time);
        paramMap.put("count", 8);
        paramMap.put("type", type);
        mHttpRequestT.setData(paramMap);

        String token = AppPreferences.getInstance().getLoginToken();
        // The callback is bound to context cast to Activity, which holds because context is this
        // activity.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().queryNoticeList(token, mHttpRequestT, new RetrofitCallback<QueryNoticeListDto>((Activity) context, false, false, "") {

            @Override
            public void onError(RetrofitError error) {
                try {
                    // On a network error the adapter is refilled from the saved JSON with the same
                    // type; parse errors are only printed. The refresh indicator and the loading
                    // flag are cleared either way.
                    blackboardAdapter.setData(false, JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(userAccountId), QueryNoticeDto.class), type, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pullToRefreshListView.onRefreshComplete();
                loading = false;
            }

            @Override
            public void onResponse(ResponseT<QueryNoticeListDto> retObj) {
                // The server timestamp is stored on every response, failed ones included.
                AppPreferences.getInstance().setDiffTime(retObj.getTs());
                AccountPreferences.getInstance().setCleanBlackboard(false);
                // Both "0000000" and "success" count as success; any other code shows the server
                // message and falls back to the saved list.
                if (!retObj.getRtnCode().equals("0000000") && !retObj.getRtnCode().equals("success")) {//拉取消息失败
                    resetUnreadTip(false);
                    ToastUtils.showToast(context, retObj.getMsg());
                    try {
                        blackboardAdapter.setData(false, JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(userAccountId), QueryNoticeDto.class), type, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (retObj.getBizData() != null) {
                        QueryNoticeListDto listDto = retObj.getBizData();
                        // On success, only a non-empty notice list changes the adapter; the
                        // adapter's complete list is then saved as JSON for this account. An empty
                        // or missing list only resets the unread tip.
                        if (listDto != null && listDto.getQueryNoticeDtoList() != null && listDto.getQueryNoticeDtoList().size() > 0) {
                            List<QueryNoticeDto> noticeDtoList = listDto.getQueryNoticeDtoList();
                            // The initial query also resets the unread tip and sets the adapter
                            // again so the list redraws from the top; it requires the first
                            // element to be non-null.
                            if (type == 3 && time == 0) {//查询初始化
                                if (noticeDtoList.get(0) != null) {
                                    resetUnreadTip(false);
                                    blackboardAdapter.setData(true, noticeDtoList, type, time);//加入到消息列表中去
                                    pullToRefreshListView.setAdapter(blackboardAdapter);
                                }
                            } else {//加入到消息列表中去
                                blackboardAdapter.setData(true, noticeDtoList, type, time);
                            }
                            //更新本地数据
                            AccountPreferences.getInstance().setParentBlackboardListviewContent(JSON.toJSONString(blackboardAdapter.getData()), userAccountId);
                        } else {
                            resetUnreadTip(false);
                        }
                    } else {
                        resetUnreadTip(false);
                    }
                }

                // Runs after every response branch, so the next load can start and the pull
                // indicator stops.
                pullToRefreshListView.onRefreshComplete();
                loading = false;
            }
        });
    }

    //退出处理
    private boolean exitPending = false;
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1000 is the disarm message sent by handleBackPress.
            if (msg.what == -1000) {//清除变量，否则不能再次点击退出
                exitPending = false;
            }
        }
    };

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {

        // The first press arms exit for two seconds; a second press inside that window exits the
        // whole app through AppManager.
        if (exitPending == false) {//第一次返回
            exitPending = true;
            ToastUtils.showToastRes(this, R.string.app_exit);
            // When this message arrives after 2000 ms, exitHandler disarms the flag, so a later
            // press starts over.
            exitHandler.sendEmptyMessageDelayed(-1000, 2 * 1000);//两秒之内退出
        } else {//退出
            AppManager.getInstance().exitApp((Context) this);
        }
    }

    /***************************
     * Desc   : 获取广告信息
     **************************/
    private void getADList() {
        // Asks for the ads under code "hb" for the logged-in role, sending the city id from the
        // user's profile address as the account id.
        String token = AppPreferences.getInstance().getLoginToken();
        final HttpRequestT httpRequest = HttpRequestT.getInstance();
        final AdvertisementNewQuery avd = new AdvertisementNewQuery();
        avd.setCode("hb");
        avd.setUserType(AppPreferences.getInstance().getLoginRoleType());
        avd.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());
        httpRequest.setData(avd);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getAdvertisementService().queryAdvertisements(
                token, httpRequest, new RetrofitCallback<AdvertisementTypeDto>(this, true, false, "") {
                    @Override
                    public void onError(RetrofitError error) {
                        LogUtils.logError("msg", error.getMessage());
                    }

                    @Override
                    public void onResponse(ResponseT<AdvertisementTypeDto> retObj) {
                        // Only "0000000" counts as success here. A failure shows the server
                        // message and leaves adList and the banner unchanged.
                        if (retObj.getRtnCode().equals("0000000")) {
                            AdvertisementTypeDto advertisementTypeDto = retObj.getBizData();
                            adList = advertisementTypeDto.getAdvertisements();
                            if (advertisementTypeDto.getLoopTime() != null) {
                                // The loop time is in seconds. For example, 5 gives 5000 ms, and
                                // the banner is shown only when a loop time is present.
                                bannerIntervalMs = advertisementTypeDto.getLoopTime().intValue() * 1000;
                                showBanner();
                            }
                        } else {
                            ToastUtils.showToast(TabBlackboardOfParentActivity.this, retObj.getMsg());
                        }
                    }
                });
    }
}
