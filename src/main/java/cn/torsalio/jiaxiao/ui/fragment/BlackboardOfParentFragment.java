/*
 * Shows a parent's message list in a pull-to-refresh list, with an image carousel and a scrolling
 * text banner placed as a list header. Startup runs onCreateView, then getADList, and each
 * ad-query callback then calls loadNotices. The first notice response after each start or pause
 * calls ensureChildrenInfo, which gets the children's class info and then the text banner. Two
 * receivers share the fragment's state: one shows an unread-message tip, and the other pauses or
 * discards attachment downloads that the list adapter tracks. The loading and blackboardLoaded
 * flags keep requests from overlapping or repeating, and the lifecycle callbacks reset both flags.
 */
package cn.torsalio.jiaxiao.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.download.utils.DownLoadLocalManager;
import cn.torsalio.jiaxiao.download.utils.FileDownloader;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.EndpointAwareImplNew;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.model.LocalDownInfo;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardParentAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.ui.widget.ScrollTextViewLayout;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.LoginUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.NoticeData;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.notice.NoticeBannerDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import jx.protocol.op.advertisement.AdvertisementApi;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 家长页来往，消息列表fragment
 */
public class BlackboardOfParentFragment extends Fragment {

    /**
     * Backing list handed to the adapter in initViews; later data goes in through
     * listAdapter.setData rather than this field.
     */
    private List<QueryNoticeDto> noticeList = new ArrayList<QueryNoticeDto>();
    private PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Public so other code can reach it; its downloaders map is also read and changed by
     * cancelDownloads.
     */
    public BlackboardParentAdapter listAdapter;
    /**
     * Set by getInstance only the first time, so every later caller gets the same fragment object.
     */
    private static BlackboardOfParentFragment instance;
    /**
     * Static and written both by getInstance and by onCreateView, so it holds the activity of the
     * most recent view creation.
     */
    private static Activity activity;

    private static final int WRITE_NOTICE_REQUEST_CODE = 10004;
    private static final int NOTICE_DETAIL_REQUEST_CODE = 1234;

    private TextView newMsgTipView;

    /**
     * Holds the last non-empty page from loadNotices before it is passed to the adapter.
     */
    private List<QueryNoticeDto> pendingNoticeList = null;

    //家长页面Banner相关
    private CustomGallery bannerGallery;
    /**
     * Rebuilt by refreshBanner each time a non-empty ad list arrives.
     */
    private FaceToFaceBannerAdapter bannerAdapter;
    /**
     * Filled by getTextBannerList; its indices match the strings shown by scrollTextLayout, so a
     * display index maps straight back to an entry.
     */
    private List<NoticeBannerDto> bannerNoticeList;
    /**
     * Inflated once in initViews and added to or removed from the list's headers by refreshBanner.
     */
    private View bannerHeaderView;
    private ScrollTextViewLayout scrollTextLayout;
    private LinearLayout scrollTextContainer;

    private View rootView;

    /**
     * Stays false until 7000 ms after the first view creation; noticeCountReceiver drops every
     * broadcast until then.
     */
    private boolean receiverReady = false;
    /**
     * True from view creation until the end of the first onResume, so that first resume skips
     * reloading the cached list.
     */
    private boolean firstLoad = false;
    /**
     * Blocks a second loadNotices while one request is in flight; set before the request and
     * cleared in the callbacks and in onResume.
     */
    private boolean loading = false;
    /**
     * Makes sure only the first notice response after a start or pause calls ensureChildrenInfo;
     * onPause, onStop and onDestroy reset it.
     */
    private boolean blackboardLoaded = false;
    /**
     * Account id as a string, used as the key for the per-account cached notice list and children
     * info.
     */
    private String accountId;
    int unreadCount;
    private String loginToken;

    private List<AdvertisementDto> adList = null;

    //广告区域
    private RadioGroup bannerIndicatorGroup = null;

    /**
     * Id of the indicator dot now checked; it starts on the first dot from the layout.
     */
    private int checkedIndicatorId = R.id.radioButton0;

    /**
     * Delay between automatic carousel steps; getADList replaces it with the server's loop time in
     * seconds times 1000.
     */
    private int bannerLoopMillis = 6000;// 广告轮播时间

    /**
     * Drives the carousel on the main thread: message 1000 moves one step and schedules the next,
     * and -1000 clears every pending step.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:// 下一张Banner
                    try {
                        // Moves forward only when the gallery has a selection and holds at least
                        // two ads; one ad never scrolls.
                        if (bannerGallery != null && adList != null) {

                            if (bannerGallery.getSelectedItemPosition() > -1) {
                                if (adList != null && adList.size() > 1) {
                                    bannerGallery
                                            .setSelection(
                                                    bannerGallery.getSelectedItemPosition() + 1,
                                                    true);
                                }
                            }
                        }

                        // Removes any queued step before posting the next, so only one timer is
                        // pending even when fling or refreshBanner also posted one.
                        if (bannerHandler.hasMessages(1000)) {
                            bannerHandler.removeMessages(1000);
                        }
                        if (adList != null && adList.size() > 1) {
                            bannerHandler.sendEmptyMessageDelayed(1000,
                                    bannerLoopMillis);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        // Catches an out-of-memory error raised while scrolling bitmaps, shows a
                        // tip, and does not reschedule the timer.
                        ToastUtils.showTip(activity, "请清理内存");
                    }
                    break;
                case -1000:// 停止循环

                    // Clears both queued message kinds, so no step stays queued after the stop
                    // request.
                    if (bannerHandler.hasMessages(1000)) {
                        bannerHandler.removeMessages(1000);
                    }

                    if (bannerHandler.hasMessages(-1000)) {
                        bannerHandler.removeMessages(-1000);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fields written on every accepted broadcast by noticeCountReceiver; they keep the last
     * received values.
     */
    String broadcastAction = null;
    String broadcastState = null;
    String broadcastType = null;
    String broadcastJson = null;
    NoticeData noticeData;

    private BlackboardParentBroadCastReceiver parentReceiver;
    private ChildrenClassInfoListDTO childrenClassInfo;
    /**
     * Key for the per-account flag that says the text banner must be reloaded; set to the account
     * id in onCreateView.
     */
    private String bannerRefreshKey;

    private ImageView noDongtaiImage;
    private TextView goCallText;
    private TextView pleaseLoginText;

    /**
     * Registered in onCreateView for the count and confirm actions; it updates the tip view only
     * for the count action.
     */
    BroadcastReceiver noticeCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!receiverReady) {
                return;// 创建后7s内收到的广播忽略
            }

            // Every broadcast that gets past the readiness check is read and parsed, whatever its
            // action.
            broadcastAction = intent.getAction();
            broadcastState = intent.getStringExtra("state");
            broadcastType = intent.getStringExtra("type");
            broadcastJson = intent.getStringExtra("jsonData");

            // Parses the jsonData extra into a NoticeData; when the result is null, nothing on
            // screen changes.
            noticeData = JSON.parseObject(broadcastJson, NoticeData.class);
            if (noticeData == null)
                return;

            if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT".equals(broadcastAction)) {
                // 获取未读数量
                unreadCount = noticeData.getUnReadCounter();
                // Shows the tip with the unread counter, for example a counter of 5 gives
                // "您收到5条新的信息"; tapping it reloads the list through loadNotices(0, 3).
                newMsgTipView.setVisibility(View.VISIBLE);
                newMsgTipView.setText("您收到" + unreadCount + "条新的信息");// 设置提示数量

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container; any parent left over is removed below so
        // the view can be returned safely.
        rootView = inflater.inflate(
                R.layout.tab_blackboard_parent_layout, container, false);

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        firstLoad = true;
        // The account id is read into the banner key and accountId before initViews, because later
        // steps use both keys.
        bannerRefreshKey = AppPreferences.getInstance().getAccountId() + "";
        // Caches the current activity in the static field, overwriting what getInstance stored.
        activity = getActivity();

        accountId = AppPreferences.getInstance().getAccountId() + "";
        // initViews must run before setListener, because setListener attaches listeners to views
        // that initViews finds.
        initViews();
        setListener();
        if (!receiverReady) {
            // One-shot handler that sets receiverReady 7000 ms after creation; it runs only while
            // the flag is still false.
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    receiverReady = true;
                    super.handleMessage(msg);
                }
            }.sendEmptyMessageDelayed(0, 7000);
        }
        //这里控制listview中存在数据不再查询
        List<QueryNoticeDto> temp = listAdapter.getData();
        // When the adapter already holds items, they are replaced with the cached JSON list for
        // this account, or cleared when no cache exists.
        if (temp != null && temp.size() > 0) {
            if (!TextUtils.isEmpty(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId))) {
                List<QueryNoticeDto> lists = JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId), QueryNoticeDto.class);
                listAdapter.setData(false, lists, -1, 0);
                pullListView.setAdapter(listAdapter);
            } else {
                listAdapter.setData(false, null, -1, 0);
            }
        }

        // Starts the ad query, whose callbacks in turn start the first notice load.
        getADList();
        // Resets the unread counter and tip, then tells the tab bar to refresh its badge.
        refreshNoticeState(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT");
        filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_CONFRIM");

        activity.registerReceiver(noticeCountReceiver, filter);

        return rootView;
    }

    /**
     * Finds the list and tip views, creates the adapter over noticeList, and inflates the banner
     * header with its text banner and login prompt.
     */
    public void initViews() {
        loginToken = AppPreferences.getInstance().getLoginToken();
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.listview_blackboard_parent);
        listView = pullListView.getRefreshableView();
        listAdapter = new BlackboardParentAdapter(getActivity(), noticeList);
        newMsgTipView = (TextView) rootView.findViewById(R.id.tv_newMsgTip);


        // The header is inflated with no parent so it can be added to the ListView later by
        // refreshBanner.
        bannerHeaderView = LayoutInflater.from(activity).inflate(
                R.layout.activity_banner_layout, null);
        scrollTextLayout = (ScrollTextViewLayout) bannerHeaderView.findViewById(R.id.stvl_multi_titles);
        scrollTextContainer = (LinearLayout) bannerHeaderView.findViewById(R.id.ll_scrollText_container);

        noDongtaiImage = (ImageView) bannerHeaderView.findViewById(R.id.noDongtai);
        goCallText = (TextView) bannerHeaderView.findViewById(R.id.go_call);
        pleaseLoginText = (TextView) bannerHeaderView.findViewById(R.id.please_login);

        // Runs after the login prompt views are found, because initBannerViews uses them.
        initBannerViews(bannerHeaderView);
    }

    /**
     * Finds the gallery and indicator group in the header view; for account type "7" it also shows
     * the login prompt and image, and a tap logs the user out.
     */
    private void initBannerViews(View fragment) {

        bannerGallery = (CustomGallery) fragment.findViewById(R.id.galleryBanner);
        bannerIndicatorGroup = (RadioGroup) fragment.findViewById(R.id.radioGroupBanner);

        String accountType = SpUtils.getString(activity, "accountType", null);

        if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
            pleaseLoginText.setVisibility(View.VISIBLE);
            noDongtaiImage.setVisibility(View.VISIBLE);
            pleaseLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtils.logout(activity);
                }
            });
        }


    }

    /**
     * With at least one ad, rebuilds the gallery adapter, syncs the dots, puts the header on the
     * list and starts the auto-scroll timer; with none, takes the header off.
     */
    private void refreshBanner() {
        if (adList != null && adList.size() > 0) {
            bannerAdapter = new FaceToFaceBannerAdapter(activity, adList, 480, 180, 0);
            bannerGallery.setAdapter(bannerAdapter);
            // Dots are shown only with two or more ads; with one ad the group keeps its layout
            // visibility.
            if (adList != null && adList.size() >= 2) {
                bannerIndicatorGroup.setVisibility(View.VISIBLE);
                updateIndicators(adList.size());
            }


            try {
                // Reselects the current gallery position, or 0 when nothing is selected, and
                // checks the matching dot. Example: position 5 with 3 ads gives dot 5 % 3 = 2.
                int centerPosition = bannerGallery.getSelectedItemPosition();
                if (centerPosition < 0) {
                    centerPosition = 0;
                }
                bannerGallery.setSelection(centerPosition, true);
                int realCenterPosition = centerPosition % adList.size();
                checkedIndicatorId = bannerIndicatorGroup.getChildAt(realCenterPosition).getId();
                bannerIndicatorGroup.check(checkedIndicatorId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One header is taken as already there, so the banner is added only when the count is
            // below two, and the adapter is set again after the header is added.
            if (listView.getHeaderViewsCount() < 2) {
                listView.addHeaderView(bannerHeaderView);
                pullListView.setAdapter(listAdapter);
            }
            // Posts the first auto-scroll step; the handler re-posts after each step while more
            // than one ad exists.
            bannerHandler.sendEmptyMessageDelayed(1000, bannerLoopMillis);
        } else {
            if (listView.getHeaderViewsCount() > 1) {
                listView.removeHeaderView(bannerHeaderView);
            }
        }
    }

    /**
     * Keeps the first dot from the layout as a template and deletes the rest, then adds itemCount
     * - 1 new dots. Example: 4 ads end with dots 0 to 3.
     */
    private void updateIndicators(int itemCount) {

        if (activity == null)
            return;

        bannerIndicatorGroup.clearCheck();

        // clean old.
        final int count = bannerIndicatorGroup.getChildCount();
        // Removes from the last index down to 1, so removal does not shift indices still to be
        // visited and child 0 stays.
        for (int i = count - 1; i > 0; i--) {
            bannerIndicatorGroup.removeViewAt(i);
        }
        // create new.
        //设置Banner轮播图小圆点
        for (int i = 1; i < itemCount; i++) {
            LogUtils.info("test", "addRadioGroupChild   context = " + activity);
            // Each new dot copies the first dot's layout params, hides the radio glyph and uses
            // the selector background, so only the background changes when checked.
            RadioButton button = new RadioButton(activity);
            button.setButtonDrawable(android.R.color.transparent);

            button.setBackgroundResource(R.drawable.selector_banner_point);
            button.setLayoutParams(bannerIndicatorGroup.getChildAt(0)
                    .getLayoutParams());
            button.setPadding(10, 10, 10, 10);
            // The tag holds the dot's index, 1 upward, matching its position in the group.
            button.setTag(i);
            button.setText("");
            button.setTextColor(activity.getResources().getColor(R.color.black));
            button.setGravity(Gravity.CENTER);
            bannerIndicatorGroup.addView(button);
        }
    }


    /**
     * Pull down reloads the newest page; pull up asks for notices older than the last visible one;
     * the tip tap reloads; gallery events keep dots and timer in step.
     */
    public void setListener() {
        // 下拉刷新
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        loadNotices(0, 3);

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        if (listAdapter != null && listAdapter.getCount() > 0) {
                            // The list position can run past the adapter count, so it is clamped
                            // to the last item. Example: 8 items and position 9 become index 7.
                            int index = listView.getLastVisiblePosition();
                            int size = listAdapter.getCount();
                            if (index >= size) {
                                index = size - 1;
                            }
                            QueryNoticeDto info = listAdapter.getItem(index);
                            // Uses that notice's send time as the cursor, with type 1, to request
                            // older notices.
                            loadNotices(info.getNoticeInfo().getSendTime(), 1);
                        } else {
                            loadNotices(0, 3);// 没有数据加载新数据
                        }

                    }
                });

        newMsgTipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 刷新消息列表
                loadNotices(0, 3);
            }
        });
        // Gallery positions are taken modulo the ad count, so a scrolled position maps onto one
        // dot. Example: position 7 with 3 ads checks dot 1.
        bannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the dot count no longer equals the ad count, the dots are rebuilt before
                // the matching one is checked.
                if (adList != null && bannerIndicatorGroup != null &&
                        bannerIndicatorGroup.getChildCount() != adList.size()
                        && adList.size() > 0) { // 若轮换图片有变更，需要更新指示点的数量和激活状态。
                    updateIndicators(adList.size());

                    int realCenterPosition = position % adList.size();
                    checkedIndicatorId = bannerIndicatorGroup.getChildAt(realCenterPosition).getId();
                    bannerIndicatorGroup.check(checkedIndicatorId);
                } else if (adList != null && bannerIndicatorGroup != null) {

                    int realCenterPosition = position % adList.size();
                    checkedIndicatorId = bannerIndicatorGroup.getChildAt(realCenterPosition).getId();
                    bannerIndicatorGroup.check(checkedIndicatorId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An ad whose image URL is the "noImage" marker ignores taps; other ads go to the
                // shared advertisement click handler.
                if ("noImage".equals(adList.get(position % adList.size()).getImageUrl())) {
                    return;
                }

                AdvertisementDto dto = adList.get(position % adList.size());
                SystemCommonFunction.handleAdvertisementClick(activity,
                        adList.get(position % adList.size()));

            }
        });

        // After a user fling the pending step is dropped and a fresh delay starts, so auto-scroll
        // waits a full period after a manual swipe.
        bannerGallery.setHandlerMsgListener(new CustomGallery.HandlerMsgListener() {
            @Override
            public void onFlinged() {
                if (bannerHandler.hasMessages(1000)) {
                    bannerHandler.removeMessages(1000);
                }
                bannerHandler.sendEmptyMessageDelayed(1000, bannerLoopMillis);
            }
        });

    }

    @Override
    public void onPause() {
        // Cleared so the next notice response after coming back fetches the children info and text
        // banner again.
        blackboardLoaded = false;
        super.onPause();
    }


    @Override
    public void onDestroy() {
        blackboardLoaded = false;
        super.onDestroy();
        // Removes every queued carousel message so the handler does not run after destruction.
        bannerHandler.removeCallbacksAndMessages(null);
        if (noticeCountReceiver != null) {
            activity.unregisterReceiver(noticeCountReceiver);
        }
        Log.e("HJJ", "ArrayListFragment **** onDestroy...");
        // Pauses unfinished downloads but keeps their downloaders in the adapter map.
        cancelDownloads(false);
    }

    /**
     * Looks at every locally recorded resource not yet in download status 3, finds its downloader
     * in the adapter by child id plus attachment URL, and pauses it; with isStopBroadCast it also
     * interrupts it and drops it from the map.
     */
    private void cancelDownloads(boolean isStopBroadCast) {
        List<LocalDownInfo> list = DownLoadLocalManager.getInstance().getAllResourceList();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LocalDownInfo localDownInfo = list.get(i);
                // 3: 已下载完成
                if (null != localDownInfo && localDownInfo.getDownLoadStatus() != 3) {
                    FileDownloader downloader = listAdapter.downloaders.get(localDownInfo.getChildId() + localDownInfo.getAttachmentUrl());
                    if (downloader != null) {
                        if (isStopBroadCast) {
                            downloader.interrupt();
                            listAdapter.downloaders.remove(localDownInfo.getChildId() + localDownInfo.getAttachmentUrl());
                        }
                        downloader.pause();
                    }
                }
            }
        }
    }

    /**
     * Reloads the text banner when the per-account refresh flag is set, registers the parent
     * receiver once, restores the cached list on later resumes, and reloads when the parent
     * refresh flag is set.
     */
    @Override
    public void onResume() {
        if (AppPreferences.getInstance().getFirstPageBannerNeedRefresh(bannerRefreshKey)) {
            ensureChildrenInfo();
        }
        super.onResume();
        // Registered only while null; onDestroyView unregisters it and sets it back to null, so
        // each view lifetime registers it once.
        if (parentReceiver == null) {
            parentReceiver = new BlackboardParentBroadCastReceiver();
            IntentFilter filter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_PARENT_FRAGMENT");
            activity.registerReceiver(parentReceiver, filter);
        }
        // Skipped on the first resume after view creation, because onCreateView has just done the
        // same restore.
        if (!firstLoad && null != listAdapter.getData() && listAdapter.getData().size() > 0) {
            if (!TextUtils.isEmpty(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId))) {
                List<QueryNoticeDto> lists = JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId), QueryNoticeDto.class);
                listAdapter.setData(false, lists, -1, 0);
            } else {
                listAdapter.setData(false, null, -1, 0);
            }
        }

        // A stored flag asks for a full reload on return, for example after something changed
        // elsewhere.
        if (AppPreferences.getInstance().getfreshParent()) {
            loadNotices(0, 3);
            AppPreferences.getInstance().setfreshTeacher(false);
        }
        firstLoad = false;
        // Clears a loading flag left set by an unfinished request, so the user can refresh again.
        loading = false;

    }

    /**
     * 修改消息中心数字状态，并将列表回滚至顶部；removeMessage为false时清掉提示内容
     */
    public void refreshNoticeState(boolean removeMessage) {
        // With false, the stored count, the tip view and unreadCount all go to zero; with true,
        // only the broadcast and scroll below run.
        if (!removeMessage) {
            AccountPreferences.getInstance().setBlackboardMessageCount(0);
            newMsgTipView.setVisibility(View.GONE);
            unreadCount = 0;
        }
        // The broadcast lets the tab bar update its message badge from the stored count.
        Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_NOTICE");
        activity.sendBroadcast(intent);
        pullListView.scrollTo(0, 0);// 回滚listview至顶部
    }

    /**
     * 加载消息数据，type为3且time为0时重新加载，type为1时加载更早的消息
     */
    public void loadNotices(final long time, final int type) {
        // Any call while a request is in flight is dropped, including pull gestures, so the list
        // does not get two overlapping pages.
        if (loading) {
            return;
        }
        UiHelper.setDialogShow("消息加载中……", activity);
        loading = true;
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, Object> param = new HashMap<String, Object>();
        // Each request asks for 8 notices; time is the cursor (0 for newest) and type picks reload
        // (3) or older (1).
        param.put("time", time);
        param.put("count", 8);
        param.put("type", type);
        httpRequestT.setData(param);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService()
                .queryNoticeList(loginToken, httpRequestT, new RetrofitCallback<QueryNoticeListDto>(activity, false, false, "") {

                    @Override
                    public void onResponse(ResponseT<QueryNoticeListDto> responseT) {
                        UiHelper.setDialogDissMiss();
                        // The first response after start or pause goes on to load the children
                        // info and text banner, whether or not the notice call worked.
                        if (!blackboardLoaded) {
                            blackboardLoaded = true;
                            ensureChildrenInfo();
                        }

                        // Stores the server timestamp on every response, before the return code is
                        // checked.
                        AppPreferences.getInstance().setDiffTime(responseT.getTs());
                        AccountPreferences.getInstance().setCleanBlackboard(false);

                        // Both "0000000" and "success" count as success; any other code shows the
                        // server message and restores the cached list.
                        if (responseT.getRtnCode().equals("0000000") || responseT.getRtnCode().equals("success")) {
                            if (responseT.getBizData() != null) {
                                QueryNoticeListDto data = responseT.getBizData();
                                if (data != null && data.getQueryNoticeDtoList() != null && data.getQueryNoticeDtoList().size() > 0) {
                                    pendingNoticeList = data.getQueryNoticeDtoList();

                                    // A full reload clears the unread state and sets the adapter
                                    // again so the list shows the new first page; other pages are
                                    // passed to setData with their type and time.
                                    if (type == 3 && time == 0) {
                                        if (pendingNoticeList.get(0) != null) {
                                            refreshNoticeState(false);
                                            listAdapter.setData(true, pendingNoticeList, type, time);
                                            pullListView.setAdapter(listAdapter);
                                        }
                                    } else {
                                        listAdapter.setData(true, pendingNoticeList, type, time);
                                    }
                                    // Saves the adapter's whole list as JSON per account, so a
                                    // later resume or failure can show it without the network.
                                    AccountPreferences.getInstance().setParentBlackboardListviewContent(JSON.toJSONString(listAdapter.getData()), accountId);

                                } else {
                                    // An empty page still clears the unread tip and counter.
                                    refreshNoticeState(false);
                                }
                            } else {
                                refreshNoticeState(false);
                            }
                        } else {
                            refreshNoticeState(false);
                            ToastUtils.showMessage(activity, responseT.getMsg());
                            try {
                                listAdapter.setData(false, JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId), QueryNoticeDto.class), type, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Ends the pull animation and unlocks loading for every response path.
                        pullListView.onRefreshComplete();// 停止刷新
                        loading = false;
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        UiHelper.setDialogDissMiss();
                        if (!blackboardLoaded) {
                            blackboardLoaded = true;
                            ensureChildrenInfo();
                        }
                        try {
                            // On a network error the cached JSON list is shown; a failed parse
                            // skips the refresh-complete and unlock lines that follow it.
                            listAdapter.setData(false, JSON.parseArray(AccountPreferences.getInstance().getParentBlackboard_listview_content(accountId), QueryNoticeDto.class), type, 0);
                            pullListView.onRefreshComplete();// 停止刷新
                            loading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the ad service for the "hb" carousel using the login role and the city id from the user
     * profile; account types "7" and "8" go to findAdvertisementReg, all others to
     * findAdvertisementNew.
     */
    private void getADList() {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();

        AdvertisementNewQuery advertisementNewQuery = new AdvertisementNewQuery();
        advertisementNewQuery.setCode("hb");
        advertisementNewQuery.setUserType(AppPreferences.getInstance().getLoginRoleType());//用户类型
        advertisementNewQuery.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());


        httpRequestT.setData(advertisementNewQuery);
        AdvertisementApi service =
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getAdvertisementService();

        String accountType = SpUtils.getString(activity, "accountType", null);
        if (!TextUtils.isEmpty(accountType) && (accountType.equals("7") || accountType.equals("8"))) {
            service.findAdvertisementReg(loginToken, httpRequestT, new RetrofitCallback<AdvertisementTypeDto>(getActivity(), true, false, "") {
                @Override
                public void onResponse(ResponseT<AdvertisementTypeDto> t) {
                    // The notice load starts on every ad response before the result is checked, so
                    // the notice list loads even when the ads do not.
                    loadNotices(0, 3);
                    if (t.getRtnCode().equals("0000000")) {
                        AdvertisementTypeDto data = t.getBizData();
                        if (data == null) {
                            // A null body returns here; the notice load has already started.
                            return;
                        }
                        adList = data.getAdvertisements();

                        LogUtils.debug("==查看Banner的数据==", "" + adList);

                        if (data.getLoopTime() != null) {
                            // The server loop time is in seconds. Example: 5 gives 5000 ms; the
                            // banner is refreshed only when a loop time is present.
                            bannerLoopMillis = data.getLoopTime() * 1000;

                            refreshBanner();

                        }

                    } else {
                        ToastUtils.showMessage(getActivity(), t.getMsg());
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    LogUtils.error("msg", error.getMessage());
                    // A failed ad request still starts the notice load.
                    loadNotices(0, 3);

                }

            });
        } else {
            // Same handling as the branch above, calling the other service method.
            service.findAdvertisementNew(loginToken, httpRequestT, new RetrofitCallback<AdvertisementTypeDto>(getActivity(), true, false, "") {
                @Override
                public void onResponse(ResponseT<AdvertisementTypeDto> t) {
                    loadNotices(0, 3);
                    if (t.getRtnCode().equals("0000000")) {
                        AdvertisementTypeDto data = t.getBizData();
                        if (data == null) {
                            return;
                        }
                        adList = data.getAdvertisements();

                        LogUtils.debug("==查看Banner的数据==", "" + adList);

                        if (data.getLoopTime() != null) {
                            bannerLoopMillis = data.getLoopTime() * 1000;

                            refreshBanner();

                        }

                    } else {
                        ToastUtils.showMessage(getActivity(), t.getMsg());
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    LogUtils.error("msg", error.getMessage());
                    loadNotices(0, 3);

                }

            });
        }

    }

    /**
     * On flag "no_networks" downloads are only paused; any other flag stops them, deletes the
     * download folder and clears the local download records, then the list redraws their state.
     */
    private class BlackboardParentBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            if (intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_PARENT_FRAGMENT")
                    && "no_networks".equals(flag)) {
                cancelDownloads(false);
                listAdapter.notifyDataSetChanged();
            } else {
                cancelDownloads(true);
                // Files on disk are deleted only after the downloaders are interrupted and
                // removed, so nothing keeps writing into the folder being removed.
                File delTarget = new File(MyApplication.getInstance().getAppDownloadDir());
                FileUtil.deleteDirectory(delTarget);
                DownLoadLocalManager.getInstance().clearAll();
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The activity is saved only when the instance is first made; later calls return the same
     * fragment and leave the field unchanged.
     */
    public static BlackboardOfParentFragment getInstance(Activity act) {
        if (instance == null) {
            instance = new BlackboardOfParentFragment();
            activity = act;
        }
        return instance;
    }

    @Override
    public void onDestroyView() {
        Log.e("HJJ", "ArrayListFragment **** onDestroyView...");
        super.onDestroyView();
        if (parentReceiver != null) {
            // Unregistered here rather than in onDestroy, to match the per-resume registration
            // that null-checks this field.
            getActivity().unregisterReceiver(parentReceiver);
            parentReceiver = null;
        }
    }

    @Override
    public void onDetach() {
        Log.e("HJJ", "ArrayListFragment **** onDetach...");
        super.onDetach();
    }

    @Override
    public void onStop() {
        blackboardLoaded = false;
        // Clearing the in-memory children info makes the next ensureChildrenInfo read it again
        // from preferences or the network.
        childrenClassInfo = null;
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Writing a notice always reloads the list, whatever the result code and even with no
        // result data.
        if (WRITE_NOTICE_REQUEST_CODE == requestCode) {// 刷新列表
            loadNotices(0, 3);
            return;
        }

        if (data == null) {
            return;
        }

        // 返回成功且带有有效位置时刷新消息列表
        int position = data.getIntExtra("position", -1);
        // A detail screen triggers a reload only when it returns RESULT_OK with a position of zero
        // or more.
        if ((NOTICE_DETAIL_REQUEST_CODE == requestCode) && (listAdapter != null)
                && (Activity.RESULT_OK == resultCode) && (position >= 0)) {// 修改消息列表
            loadNotices(0, 3);
        }

    }

    //-------------------------------------------------获取通知轮播数据------------------------------------------------------

    /**
     * 确保有孩子信息可供使用, 如果已缓存到本地，那么直接地去本地缓存拿
     */
    private void ensureChildrenInfo() {
        // Uses the in-memory value first, then the per-account stored copy; only when both are
        // missing or empty does it ask the server, and both paths end in getTextBannerList.
        if (childrenClassInfo == null) {
            childrenClassInfo = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
        }
        if (childrenClassInfo == null || childrenClassInfo.getChildrenClassInfoDTOList() == null ||
                childrenClassInfo.getChildrenClassInfoDTOList().size() <= 0) {
            getClassListByAccountId();
        } else {
            getTextBannerList();
        }
    }


    /**
     * 获取家长对应的班级信息列表
     */
    private void getClassListByAccountId() {
        // The request body is the profile's account id as a string; a success stores the result
        // per account before loading the text banner.
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(AccountPreferences.getInstance().getUserProfile().getAccountId() + "");
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)).getContactService()
                .getChildrenListByAccountId(loginToken, httpRequestT, new RetrofitCallback<ChildrenClassInfoListDTO>(activity, true, false, "正在加载数据……") {
                    @Override
                    public void onResponse(ResponseT<ChildrenClassInfoListDTO> t) {

                        if (t.getRtnCode().equals("0000000")) {

                            childrenClassInfo = t.getBizData();

                            AccountPreferences.getInstance().setChildrenClassInfoListDTO(childrenClassInfo, accountId);
                            getTextBannerList();
                        } else {
                            // On a non-success code the message is shown and the text banner is
                            // not loaded.
                            ToastUtils.showMessage(activity, t.getMsg());
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        ToastUtils.showTip(activity, "班级信息加载失败");
                    }
                });
    }

    /**
     * Fetches the notice banner entries; any success callback clears the per-account refresh flag,
     * even when the code is not "0000000", and the banner is shown only for a non-empty list.
     */
    private void getTextBannerList() {
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIPlatformNoticeService()
                .getHomeBannerlist(loginToken, new Callback<ResponseT<List<NoticeBannerDto>>>() {
                    @Override
                    public void success(ResponseT<List<NoticeBannerDto>> responseT, Response response) {
                        AppPreferences.getInstance().setFirstPageBannerNeedRefresh(false, bannerRefreshKey);

                        if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                            bannerNoticeList = responseT.getBizData();
                            if (bannerNoticeList != null && bannerNoticeList.size() > 0) {
                                setupTextBanner();
                            }
                        }
                    }

                    // Failures are ignored, so the refresh flag stays set and onResume will try
                    // again.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Shows the text banner container, fills it with the notice texts and sets the scroll duration
     * to 500; a tap reports the shown entry and opens its link.
     */
    protected void setupTextBanner() {
        scrollTextContainer.setVisibility(View.VISIBLE);
        scrollTextLayout.setTextArray(getTextArrayFromNoticeBannerData());
        scrollTextLayout.setDuration(500);
        scrollTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The display index is taken as a position in bannerNoticeList, which matches
                // because the text array is built in the same order.
                int index = scrollTextLayout.getDisplayIndex();

                NoticeBannerDto noticeBannerDto = bannerNoticeList.get(index);
                String id = noticeBannerDto.getId();
                reportBannerClick(id);
                String url = noticeBannerDto.getLinkAddress();
                // Null url becomes the string "null" in the first test, so the url != null check
                // is what keeps null links closed; empty links are skipped too.
                if (!"".equals(url + "") && url != null) {
                    UiHelper.openWebView(activity, "消息", url);
                }
            }
        });
    }

    /**
     * Builds the strings in list order, so index i in the scroller always means bannerNoticeList
     * entry i.
     */
    protected String[] getTextArrayFromNoticeBannerData() {
        String[] ret = new String[bannerNoticeList.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = bannerNoticeList.get(i).getMessageContent();
        }
        return ret;
    }

    //提交通知轮播点击状态
    private void reportBannerClick(String id) {
        // Sends the click for the banner id to the platform notice service; the result is only
        // logged and never changes the screen.
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.AllPlatformService))
                .getAllPlatformNoticeService()
                .platformNoticeClick(loginToken, id,
                        new RetrofitCallback<String>() {
                            @Override
                            public void onResponse(ResponseT<String> t) {
                                if (t != null && "0000000".equals(t.getRtnCode())) {
                                    LogUtils.info("BlackboardOfParentFragment", "===通知轮播点击提交状态====成功");
                                } else {
                                    LogUtils.info("BlackboardOfParentFragment", "===通知轮播点击提交状态====异常");
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                LogUtils.info("BlackboardOfParentFragment", "===通知轮播点击提交状态====失败");
                            }
                        });
    }
}
