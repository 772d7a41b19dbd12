/*
 * Runs a teacher's home-tab notice board: a pull-to-refresh list of notices, an image banner that
 * moves on by itself, and a scrolling text banner, all inside one list header. Creating the view
 * fetches advertisements first, and every outcome of that request loads the newest notices. The
 * first notice load to finish, whether it succeeds or fails, then loads the text banner, using
 * class info from the cache or from the server. Notices are cached as JSON per teacher and
 * restored when a request fails. Two broadcast receivers update the unread tip and read counts,
 * and pause or cancel attachment downloads. getInstance hands out one shared instance and stores
 * the calling activity in a static field.
 */
package cn.torsalio.jiaxiao.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import cn.torsalio.jiaxiao.ui.BlackboardOfTeacherDetailActivity;
import cn.torsalio.jiaxiao.ui.TabNewsDynamicActivity;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardTeacherAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkDetailRecord_CompleteActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.ClosedOrPrivateActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.DoQuestionnaireActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForParentActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForTeacherActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.ui.widget.ScrollTextViewLayout;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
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
import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireResultDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 首页老师端通知板块
 */
public class BlackboardOfTeacherFragment extends Fragment {

    /**
     * Replaced on every getInstance call. Intents, toasts, dialogs and receiver registration all
     * go through it, so they all use whichever activity was passed in last.
     */
    private static Activity activity;
    /**
     * The single instance returned by getInstance, so field values such as noticeList and the
     * flags below outlive a recreated view.
     */
    private static BlackboardOfTeacherFragment instance;

    private View rootView;
    private TextView newMsgTipView;
    private PullToRefreshListView pullToRefreshListView;
    private BlackboardTeacherAdapter adapter;
    private ScrollTextViewLayout scrollTextLayout;
    private LinearLayout bannerContainer;

    private List<NoticeBannerDto> bannerList;

    /**
     * Account id as a string. It keys the cached notice JSON and the cached class list, so each
     * teacher gets separate cached data.
     */
    private String teacherKey ;

    private View bannerView;
    private ListView refreshableListView;

    private CustomGallery gallery;

    private FaceToFaceBannerAdapter bannerAdapter;
    /**
     * Passed to the adapter's constructor. The confirm broadcast later reassigns it to
     * adapter.getData(), so that loop edits the adapter's own items.
     */
    private List<QueryNoticeDto> noticeList = new ArrayList<QueryNoticeDto>();
    //最近一次从服务端加载到的通知列表
    private List<QueryNoticeDto> loadedNoticeList = null;

    /**
     * Makes loadBannerData run only once, after the first notice request finishes. onStop clears
     * it, so the next start loads the text banner again.
     */
    private boolean initialLoadDone = false;

    /**
     * Null until the advertisement request succeeds. Gallery positions are mapped into it with
     * position % size.
     */
    private List<AdvertisementDto> advertisements = null;
    private RadioGroup pointGroup = null;
    /**
     * Id of the dot radio button that matches the current gallery item.
     */
    private int checkedPointId = R.id.radioButton0;
    private ClassInfoListDTO classInfoList;
    private String accountIdText;
    private String loginToken;
    /**
     * Set true in onCreateView and cleared at the end of onResume. This lets the onResume that
     * follows onCreateView skip the cache restore that onCreateView has just done.
     */
    private boolean viewCreated = false;
    //广告轮播间隔时间
    private int bannerIntervalMs = 6000;

    /**
     * Created and registered in the first onResume, then unregistered and set back to null in
     * onDestroy.
     */
    private BlackboardOfTeacherCastReceiver castReceiver ;

    /**
     * Drives banner rotation. Message 1000 moves the gallery one item forward and, while there are
     * at least two ads, queues itself again after bannerIntervalMs. Message -1000 clears both
     * kinds of queued message. For example, with three ads and a 6000 ms interval the gallery
     * advances every six seconds; with one ad no further tick is queued.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    try {
                        if (gallery != null && advertisements != null && gallery.getSelectedItemPosition() > -1 && advertisements != null && advertisements.size() > 1) {
                            // Gallery positions only ever increase here. The item-selected
                            // listener maps each position back to an ad and a dot with modulo.
                            gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
                        }
                        // Removing any queued tick before sending the next one keeps at most one
                        // tick pending from this path.
                        if (bannerHandler.hasMessages(1000)) {
                            bannerHandler.removeMessages(1000);
                        }
                        if (advertisements != null && advertisements.size() > 1) {
                            bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Stop request: drops pending ticks, so rotation ends until something sends 1000
                // again.
                case -1000:
                    if (bannerHandler.hasMessages(1000)) {
                        bannerHandler.removeMessages(1000);
                    }
                    if (bannerHandler.hasMessages(-1000)) {
                        bannerHandler.removeMessages(-1000);
                    }
                    break;
            }
        }
    };
    /**
     * True while a notice request is in flight, so overlapping loadNotices calls return early. It
     * is reset in both callbacks and in onResume.
     */
    private boolean loadingNotices = false;

    /**
     * Always returns the same fragment once one exists, but stores the new activity each time it
     * is called.
     */
    public static BlackboardOfTeacherFragment getInstance(Activity activity) {

        if(instance == null){
            instance = new BlackboardOfTeacherFragment();
        }
        BlackboardOfTeacherFragment.activity = activity;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_blackboard_teacher_layout, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
          parent.removeView(rootView);

        // Read and cleared by onResume to tell a fresh view apart from a plain resume.
        viewCreated = true;

        //区别不同老师
        accountIdText = "" + AppPreferences.getInstance().getAccountId();
        // Both strings hold the same account id. accountIdText keys the banner-refresh preference
        // and teacherKey keys the caches.
        teacherKey = "" + AppPreferences.getInstance().getAccountId();
        loginToken = AppPreferences.getInstance().getLoginToken();

        initViews();
        setListener();// 初始化listener

        //7秒后才开始处理通知广播
        if (!receiverReady) {
            // A one-shot delayed message sets receiverReady after 7000 ms, and noticeReceiver
            // ignores every broadcast until then. No code here sets the flag back to false, so
            // later views skip the delay.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    receiverReady = true;
                    super.handleMessage(msg);
                }
            }.sendEmptyMessageDelayed(0, 7000);
        }

        //加载本地数据
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            // Runs only when the adapter just built already reports data. Cached JSON then
            // replaces that data, or null is passed when nothing is cached. Direction -1 and time
            // 0 are the values used for a plain cache restore.
            String dataStr = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(teacherKey);
            if (!TextUtils.isEmpty(dataStr)) {
                List<QueryNoticeDto> notCacheData = JSON.parseArray(dataStr, QueryNoticeDto.class);
                adapter.setData(false, notCacheData, -1, 0);
            } else {
                adapter.setData(false, null, -1, 0);
            }

        }

        // Starts the load chain: every callback of getADList calls loadNotices(0, 3), so notices
        // load only after the ad request resolves.
        getADList();
        // Clears the stored unread count and hides the tip each time the view is created.
        resetUnreadTip(false);


        // Listens for unread-count and read-confirmation broadcasts on the stored activity.
        // onDestroy unregisters this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT");
        filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_CONFRIM");
        activity.registerReceiver(noticeReceiver, filter);
        return rootView;
    }

    /**
     * With isLocal false it zeroes the stored counter, hides the tip and resets unreadCount. With
     * isLocal true it skips that. In both cases it sends the tab broadcast and scrolls the list
     * back to the top.
     */
    public void resetUnreadTip(boolean isLocal) {
        if (!isLocal) {
            AccountPreferences.getInstance().setBlackboardOfTeacherMessageCount(0);
            newMsgTipView.setVisibility(View.GONE);
            unreadCount = 0;
        }

        Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_NOTICE");
        activity.sendBroadcast(intent);
        pullToRefreshListView.scrollTo(0, 0);
    }


    public void initViews() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview_blackboard);

        refreshableListView = pullToRefreshListView.getRefreshableView();
        // The list gets this adapter only when refreshBanner adds the header or a notice load
        // succeeds, because setAdapter is called only in those places.
        adapter = new BlackboardTeacherAdapter(getActivity(), noticeList);

        newMsgTipView = (TextView) rootView.findViewById(R.id.tv_newMsgTip);

        // The banner header is inflated without a parent. It holds both the image gallery and the
        // text banner container, and refreshBanner attaches it only when ads exist.
        bannerView = LayoutInflater.from(activity).inflate(R.layout.activity_banner_layout, null);
        scrollTextLayout = (ScrollTextViewLayout) bannerView.findViewById(R.id.stvl_multi_titles);
        bannerContainer = (LinearLayout) bannerView.findViewById(R.id.ll_scrollText_container);
        initBannerViews(bannerView);
    }


    private void initBannerViews(View headerView) {
        gallery = (CustomGallery) headerView.findViewById(R.id.galleryBanner);
        pointGroup = (RadioGroup) headerView.findViewById(R.id.radioGroupBanner);
    }

    /**
     * Builds a fresh gallery adapter from the current ads each time it is called.
     */
    private void refreshBanner() {
        if (advertisements != null && advertisements.size() > 0) {
            bannerAdapter = new FaceToFaceBannerAdapter(activity, advertisements, 480, 180, 0);
            gallery.setAdapter(bannerAdapter);
            // Dots appear only for two or more ads. With a single ad the dot group keeps its
            // layout visibility.
            if (advertisements != null && advertisements.size() >= 2) {
                pointGroup.setVisibility(View.VISIBLE);
                createBannerPoints(advertisements.size());
            }

            try {
                int curPosition = gallery.getSelectedItemPosition();
                if (curPosition < 0)
                    curPosition = 0;
                gallery.setSelection(curPosition, true);
                // Picks the dot for the current item. For example, position 7 with 3 ads gives
                // index 1, so the second dot is checked. A negative position is first clamped to
                // 0.
                int index = curPosition % advertisements.size();
                checkedPointId = pointGroup.getChildAt(index).getId();
                pointGroup.check(checkedPointId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The code treats a header count above one as the banner being attached, with one
            // header already present without it. Adding the header and then setting the adapter
            // again means the list is built with the header in place.
            if (refreshableListView.getHeaderViewsCount() < 2) {
                refreshableListView.addHeaderView(bannerView);
                pullToRefreshListView.setAdapter(adapter);
            }
            // Starts automatic rotation. Each tick queues the next one only while more than one ad
            // exists.
            bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
        } else {
            // With no ads the header is removed, which hides the text banner as well, since it
            // lives in the same view.
            if (refreshableListView.getHeaderViewsCount() > 1) {
                refreshableListView.removeHeaderView(bannerView);
            }
        }
    }

    // 生成轮播图标签集合
    private void createBannerPoints(int size) {
        // Skips the rebuild when no activity has been stored, because new buttons need a context.
        if (activity == null) {
            return;
        }
        // Keeps child 0 from the layout as a template and removes the rest from the end backwards,
        // so the remaining indexes stay valid.
        pointGroup.clearCheck();
        int childCount = pointGroup.getChildCount();
        for (int i = childCount - 1; i > 0; i--) {
            pointGroup.removeViewAt(i);
        }

        // Adds size-1 copies of the template. For example, size 4 adds buttons tagged 1, 2 and 3,
        // giving four dots in total.
        for (int i = 1; i < size; i++) {
            LogUtils.debug("test", "addRadioGroupChild   context = " + activity);
            RadioButton radioView = new RadioButton(activity);
            radioView.setButtonDrawable(android.R.color.transparent);
            radioView.setBackgroundResource(R.drawable.selector_banner_point);
            // Copies the template's layout params so every dot has the same size and spacing.
            radioView.setLayoutParams(pointGroup.getChildAt(0).getLayoutParams());
            radioView.setPadding(10, 10, 10, 10);
            radioView.setTag(i);
            radioView.setText("");
            radioView.setTextColor(activity.getResources().getColor(R.color.black));
            radioView.setGravity(Gravity.CENTER);
            pointGroup.addView(radioView);
        }

    }


    /**
     * 初始化listener
     */
    public void setListener() {
        // BOTH turns on pull-down and pull-up refresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ((TabNewsDynamicActivity) getActivity()).hideSendOperations();
                // Time 0 with type 3 is the request for the newest notices, and every full reload
                // in this class uses it.
                loadNotices(0, 3);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses the send time of the last visible row as the cursor and sends type
                // 1. The visible position counts header rows, so it is clamped to 0..count-1. For
                // example, position 9 with 8 items becomes 7.
                if (adapter != null && adapter.getCount() > 0) {
                    int position = pullToRefreshListView.getRefreshableView().getLastVisiblePosition();
                    int count = adapter.getCount();
                    if (position >= count)
                        position = count - 1;
                    if (position < 0)
                        position = 0;
                    QueryNoticeDto item = adapter.getItem(position);
                    loadNotices(item.getNoticeInfo().getSendTime(), 1);
                } else {
                    // With an empty list there is no cursor, so it falls back to a full reload.
                    loadNotices(0, 3);
                }
            }
        });
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ((TabNewsDynamicActivity) getActivity()).hideSendOperations();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        newMsgTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip reloads from the top, and a successful load with time 0 hides
                // the tip again.
                loadNotices(0, 3);
            }
        });

        // 设置长点
        pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                final CustomMenuListDialog dialog = new CustomMenuListDialog(activity);

                // List positions include header rows, so 2 is subtracted when the banner header is
                // attached and 1 otherwise.
                int newPos = position;
                if (refreshableListView.getHeaderViewsCount() > 1) {
                    newPos -= 2;
                } else {
                    newPos -= 1;
                }

                // A result of -1 is the header row just above the first notice, so no menu is
                // shown for it.
                if (newPos != -1) {
                    final NoticeInfoDto noticeInfo = adapter.getItem(newPos).getNoticeInfo();
                    // 问卷类通知不弹出菜单
                    int type = noticeInfo.getNoticeType();
                    // Questionnaire notices (types 2001 and 2002) return false, so the long press
                    // opens no menu.
                    if (type == 2001 || type == 2002) {
                        return false;
                    }

                    // A notice with no content, or with the literal text "null", has nothing to
                    // copy, so no menu is shown.
                    if (TextUtils.isEmpty(noticeInfo.getContent()) || noticeInfo.getContent().equalsIgnoreCase("null")) {
                        return false;
                    }
                    // Type 1 gets the homework title; every other type gets the general notice
                    // title.
                    if (noticeInfo.getNoticeType() == 1) {
                        dialog.setMenuTitle(activity.getResources().getString(R.string.string_notice_homework_2));
                    } else {
                        dialog.setMenuTitle(activity.getResources().getString(R.string.string_notice_2));
                    }

                    // The menu has a single item, so index 0 is the only choice that copies the
                    // content and confirms with a toast.
                    dialog.setMenuItems(new String[]{"复制正文内容"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                ClipboardManagerUtils.setClipboardText(activity, noticeInfo.getContent());
                                ToastUtils.showToast(activity, "复制成功!");
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }

                return false;
            }
        });

        // 设置点击
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network nothing opens. Only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showMessage(MyApplication.getInstance().getApplicationContext(), R.string.string_no_network);
                    return;
                }
                // Uses the same header offset as the long-press handler; -1 again means the header
                // just above the first notice.
                int newPos = position;
                if (refreshableListView.getHeaderViewsCount() > 1) {
                    newPos -= 2;
                } else {
                    newPos -= 1;
                }
                if (newPos == -1) {
                    return;
                }
                QueryNoticeDto queryNoticeDto = adapter.getItem(newPos);
                NoticeInfoDto noticeInfo = queryNoticeDto.getNoticeInfo();
                // Types 0 and 1 open the detail screen with the whole notice passed as JSON.
                if (noticeInfo.getNoticeType() == 1 || noticeInfo.getNoticeType() == 0) {
                    Intent intent = new Intent(activity, BlackboardOfTeacherDetailActivity.class);
                    long currentData = System.currentTimeMillis();
                    long differ = currentData - noticeInfo.getSendTime();
                    // Editing is allowed only within 10 minutes (600000 ms) of sending. For
                    // example, a notice sent 9 minutes ago is editable and one sent 11 minutes ago
                    // is not.
                    if (differ < 10 * 60 * 1000) {
                        intent.putExtra("isEdit", true);
                    } else {
                        intent.putExtra("isEdit", false);
                    }
                    intent.putExtra("noticeId", noticeInfo.getId());
                    intent.putExtra("position", newPos);
                    intent.putExtra("flag", "other");
                    intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(queryNoticeDto));
                    activity.startActivity(intent);
                } else if (noticeInfo.getNoticeType() == 3100) {
                    Intent intent = new Intent(activity, OnlineWorkDetailRecord_CompleteActivity.class);
                    intent.putExtra("recordId", Long.parseLong(noticeInfo.getTitle()));
                    activity.startActivity(intent);
                }else if(noticeInfo.getNoticeType() == 2001){

                    // Type 2001 opens the teacher result screen, passing the notice id as both
                    // messageId and noticeId.
                    Intent intent = new Intent(activity, QuestionnaireResultForTeacherActivity.class);
                    intent.putExtra("messageId", queryNoticeDto.getNoticeInfo().getId());
                    intent.putExtra("noticeId", noticeInfo.getId());
                    intent.putExtra("position", newPos);
                    intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(queryNoticeDto));
                    activity.startActivity(intent);

                }else if(noticeInfo.getNoticeType() == 2002){

                    // Type 2002 needs the responding user, the child and the sender. The code does
                    // not go on if any of the three ids is null.
                    Long doUserId = queryNoticeDto.getUserId();
                    Long studentId = queryNoticeDto.getChildInfo().getId();
                    Long sendAccountId = queryNoticeDto.getSenderInfo().getId();
                    //用户不能为空
                    if (doUserId == null || studentId == null || sendAccountId == null) {
                        ToastUtils.showMessage(activity, "问卷异常");
                        return;
                    }

                    String noticeId = queryNoticeDto.getNoticeInfo().getId();
                    boolean isConfirm = queryNoticeDto.isConfirm();


                    //如果当前用户为问卷发送者，则直接打开问卷结果页
                    if(doUserId.longValue() == sendAccountId.longValue()){
                        Intent intent = new Intent(activity, QuestionnaireResultForTeacherActivity.class);
                        intent.putExtra("messageId", noticeId);
                        intent.putExtra("noticeId", noticeInfo.getId());
                        intent.putExtra("position", newPos);
                        intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(queryNoticeDto));
                        activity.startActivity(intent);
                    }else{
                        // Notice types not handled above do nothing on click.
                        getQuestionnaireInfoById(noticeId, isConfirm, newPos, doUserId, studentId);
                    }

                }

            }
        });


        // 设置点击广告图片事件
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the dots when their count no longer matches the ads, then checks the
                // dot at position % size. For example, position 5 with 3 ads checks dot 2.
                if (advertisements != null && pointGroup != null && pointGroup.getChildCount() != advertisements.size() && advertisements.size() > 0) {
                    createBannerPoints(advertisements.size());
                    checkedPointId = pointGroup.getChildAt(position % advertisements.size()).getId();
                    pointGroup.check(checkedPointId);
                } else if (advertisements != null && pointGroup != null) {
                    checkedPointId = pointGroup.getChildAt(position % advertisements.size()).getId();
                    pointGroup.check(checkedPointId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 开始处理跳转事件
                AdvertisementDto adv = advertisements.get(position % advertisements.size());

                String imageUrl = adv.getImageUrl();
                // An ad whose image url is "noImage" ignores the click.
                if ("noImage".equals(imageUrl))
                    return;
                SystemCommonFunction.handleAdvertisementClick(activity, adv);
            }
        });

        // After a fling, the pending tick is replaced so the next automatic move waits a full
        // interval.
        gallery.setHandlerMsgListener(new CustomGallery.HandlerMsgListener() {
            @Override
            public void onFlinged() {
                if (bannerHandler.hasMessages(1000)) {
                    bannerHandler.removeMessages(1000);
                }
                bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
            }
        });
    }

    /***
     * 问卷
     */
    private void getQuestionnaireInfoById(String noticeId, final boolean isConfirm, final int position, Long submitId, Long confirmId) {
        // Shows a progress dialog and asks for the questionnaire result by noticeId. The flag,
        // position and ids are passed through unchanged to openQuestionnaire. Errors 01 and 02
        // tell apart a missing questionnaire and a missing result object.
        UiHelper.setDialogShow("问卷信息获取中……", activity);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT request = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("noticeId", noticeId);
        request.setData(data);

        // The callback type is raw, so success casts the body to the expected generic response.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIQuestionnaireService()
                .getQuestionnaireResult(loginToken, request, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleSuccess((ResponseT<QuestionnaireResultDto>) o, response);
                    }

                    public void handleSuccess(ResponseT<QuestionnaireResultDto> result, Response response) {
                        UiHelper.setDialogDissMiss();
                        if (result != null && "0000000".endsWith(result.getRtnCode())) {
                            QuestionnaireResultDto resultDto = result.getBizData();
                            if (resultDto != null) {
                                QuestionnaireInfoDto questionnaireInfoDto = resultDto.getQuestionnaireDto();
                                if (questionnaireInfoDto != null) {

                                    openQuestionnaire(questionnaireInfoDto, isConfirm, position, submitId, confirmId);

                                } else {
                                    ToastUtils.showMessage(activity, "问卷信息异常01");
                                }
                            } else {
                                ToastUtils.showMessage(activity, "问卷信息异常02");
                            }

                        } else {
                            ToastUtils.showMessage(activity, result.getMsg());
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showMessage(activity, "问卷信息失败");
                        UiHelper.setDialogDissMiss();
                    }
                });

    }

    /**
     * Chooses the screen from two facts. Before confirmation, status 1 opens the answer form for
     * request code 2002 and any other status opens the closed page. After confirmation, isPublic 1
     * opens the parent result page with the questionnaire passed as a serializable extra, and
     * anything else opens the private page.
     */
    protected void openQuestionnaire(QuestionnaireInfoDto dto, boolean isConfirm, int position, Long submitId, Long confirmId) {


        String noticeId = dto.getNoticeId();
        int status = dto.getStatus();
        int isPublic = dto.getIsPublic();

        // The submit and confirm ids are sent as strings built by concatenation.
        if(!isConfirm){
            if(status == 1){
                Intent intent = new Intent(activity, DoQuestionnaireActivity.class);
                intent.putExtra("noticeId", noticeId);
                intent.putExtra("position", position);
                intent.putExtra("from", "teacher");
                intent.putExtra("submitId", ""+submitId);
                intent.putExtra("confirmId", ""+confirmId);
                activity.startActivityForResult(intent, 2002);
            }else{
                Intent intent = new Intent(activity, ClosedOrPrivateActivity.class);
                intent.putExtra("flag", "closed");
                activity.startActivity(intent);
            }

        }else{
            if(isPublic == 1){
                Intent intent = new Intent(activity, QuestionnaireResultForParentActivity.class);
                intent.putExtra("noticeId", noticeId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionnaireInfo", dto);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(activity, ClosedOrPrivateActivity.class);
                intent.putExtra("flag", "private");
                activity.startActivity(intent);
            }

        }

    }

    /**
     * Fetches one page of notices using timestamp as the cursor and countDownDirection as the
     * request type. A non-empty page goes to the adapter and is cached. An empty page leaves the
     * list as it was. A failed code or a network error falls back to the cached JSON. Both paths
     * end the refresh animation and start the banner load once.
     */
    private void loadNotices(long timestamp, final int countDownDirection) {
        UiHelper.setDialogShow("消息加载中……",activity);
        // The dialog is shown before this check, and the check makes only one request run at a
        // time.
        if (loadingNotices)
            return;
        loadingNotices = true;
        HttpRequestT request = HttpRequestT.getInstance();
        Map<String, Object> paramData = new HashMap<>();
        paramData.put("time", timestamp);
        // Each request asks for at most 8 notices.
        paramData.put("count", 8);
        paramData.put("type", countDownDirection);
        request.setData(paramData);
        String loginToken = AppPreferences.getInstance().getLoginToken();


        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getNoticeService()
                .getNoticeList(loginToken, request, new RetrofitCallback<QueryNoticeListDto>(activity, false, false, "") {
                    @Override
                    public void onResponse(ResponseT<QueryNoticeListDto> t) {
                        UiHelper.setDialogDissMiss();
                        loadingNotices = false;
                        // Both "0000000" and "success" count as success.
                        if (t.getRtnCode().equals("0000000") || t.getRtnCode().equals("success")) {

                            if (t.getBizData() != null) {
                                QueryNoticeListDto tmpNoticeList = t.getBizData();
                                if (tmpNoticeList != null && tmpNoticeList.getQueryNoticeDtoList() != null && tmpNoticeList.getQueryNoticeDtoList().size() > 0) {
                                    loadedNoticeList = tmpNoticeList.getQueryNoticeDtoList();
                                    // The adapter receives the direction and cursor so it can
                                    // merge the page into what it already holds. Setting the
                                    // adapter again makes the list show the result.
                                    adapter.setData(true, loadedNoticeList, countDownDirection, timestamp);
                                    pullToRefreshListView.setAdapter(adapter);

                                    //缓存
                                    AccountPreferences.getInstance().setTeacherBlackboard_listview_content(JSON.toJSONString(adapter.getData()), teacherKey);

                                    // The tip is cleared after a pull-up load (type 1) or any load
                                    // from the top (time 0).
                                    if (countDownDirection == 1 || timestamp == 0)
                                        resetUnreadTip(false);
                                }
                            }

                        } else {
                            ToastUtils.showToast(activity, t.getMsg());
                            try {
                                // The cache may be empty or malformed, so parsing is wrapped and a
                                // failure only logs.
                                String dataStr = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(teacherKey);
                                List<QueryNoticeDto> notCacheData = JSON.parseArray(dataStr, QueryNoticeDto.class);
                                adapter.setData(false, notCacheData, countDownDirection, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        pullToRefreshListView.onRefreshComplete();
                        // The first completed load starts the text banner chain, which keeps it
                        // behind the notice request.
                        if (!initialLoadDone) {
                            initialLoadDone = true;
                            loadBannerData();
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        UiHelper.setDialogDissMiss();
                        loadingNotices = false;
                        // On a network error the banner chain still starts once, so the text
                        // banner does not depend on notices loading.
                        if (!initialLoadDone) {
                            initialLoadDone = true;
                            loadBannerData();
                        }
                        try {
                            String dataStr = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(teacherKey);
                            List<QueryNoticeDto> notCacheData = JSON.parseArray(dataStr, QueryNoticeDto.class);
                            adapter.setData(false, notCacheData, countDownDirection, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing these makes the next notice load re-run loadBannerData and read the class list
        // again from the cache or the server.
        initialLoadDone = false;
        classInfoList = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Handles the unread-count and read-confirmation broadcasts, whose payload is a JSON string in
     * the "jsonData" extra.
     */
    BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive in the first 7 seconds after the first view is created are
            // dropped.
            if (!receiverReady) {
                return;
            }

            // The action and extras of the latest broadcast are kept in fields.
            lastAction = intent.getAction();
            lastState = intent.getStringExtra("state");
            lastType = intent.getStringExtra("type");
            lastJsonData = intent.getStringExtra("jsonData");
            noticeData = JSON.parseObject(lastJsonData, NoticeData.class);
            if (noticeData == null) {
                return;
            }

            // The count broadcast shows the tip with the server's unread total, replacing any
            // earlier number.
            if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT".equals(lastAction)) {

                unreadCount = noticeData.getUnReadCounter();
                newMsgTipView.setVisibility(View.VISIBLE);
                newMsgTipView.setText("您收到" + unreadCount + "条新的信息");
            } else if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_CONFRIM".equals(lastAction)) {

                // Searches the adapter's own list so changes show up after notifyDataSetChanged.
                noticeList = adapter.getData();

                for (QueryNoticeDto noticeDto : noticeList) {
                    if ((noticeDto.getNoticeInfo().getId() != null)
                            && (noticeDto.getNoticeInfo().getId().equals(noticeData.getNoticeId()))) {

                        // The matching notice gains one read and loses one unread. The loop stops
                        // at the first notice whose id matches.
                        noticeDto.setReadCount(noticeDto.getReadCount() + 1);
                        noticeDto.setUnreadCount(noticeDto.getUnreadCount() - 1);
                        List<ReceiverInfoDto> receivers = noticeDto.getReceiverInfo();
                        //最多显示四个人头像
                        boolean receiversFull = receivers != null && receivers.size() >= 4;
                        if (receivers == null) {
                            receivers = new ArrayList<ReceiverInfoDto>();
                            noticeDto.setReceiverInfo(receivers);
                        }
                        ReceiverInfoDto receiver = new ReceiverInfoDto();
                        if (noticeData.getConfrimUser() != null) {
                            receiver.setUserIcon(noticeData.getConfrimUser().getIcon());
                        }
                        if (!receiversFull) {
                            receivers.add(receiver);
                        }
                        adapter.notifyDataSetChanged();
                        // Saves the changed list back to the cache so a later restore keeps the
                        // new counts.
                        AccountPreferences.getInstance().setTeacherBlackboard_listview_content(JSON.toJSONString(adapter.getData()), teacherKey);
                        break;
                    }

                }

            }
        }

    };
    int unreadCount = 0;
    NoticeData noticeData;
    /**
     * Set once, 7 seconds after the first view is created. noticeReceiver does nothing until it is
     * true.
     */
    private boolean receiverReady = false;
    /**
     * Last action and extras received by noticeReceiver.
     */
    String lastAction = null, lastState = null, lastType = null, lastJsonData = null;

    @Override
    public void onDestroy() {
        // Both receivers were registered on the static activity, so they are unregistered from
        // that same reference.
        if (noticeReceiver != null) {
            activity.unregisterReceiver(noticeReceiver);
        }
        if (castReceiver != null) {
            activity.unregisterReceiver(castReceiver);
            castReceiver = null;
        }
        // Drops every queued banner tick, which stops rotation.
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Pauses active attachment downloads without removing them from the adapter's map.
        cancelDownloads(false);

    }

    /**
     * Goes through every locally recorded download. It skips null entries, records with status 3,
     * and records with no live downloader in the adapter map, keyed by child id plus attachment
     * url. isClearAll also interrupts and unmaps each downloader before pausing it.
     */
    private void cancelDownloads(boolean isClearAll) {
        List<LocalDownInfo> list = DownLoadLocalManager.getInstance().getAllResourceList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LocalDownInfo entity = list.get(i);
                if (entity == null)
                    continue;
                // Status 3 records are skipped.
                if (entity.getDownLoadStatus() == 3)
                    continue;
                // Downloader lookup uses the same key format the adapter uses for its map.
                FileDownloader loader = adapter.downloaders.get(entity.getChildId() + entity.getAttachmentUrl());
                if (loader == null)
                    continue;

                // The full clear interrupts and removes the downloader; both paths then pause it.
                if (isClearAll) {
                    loader.interrupt();
                    adapter.downloaders.remove(entity.getChildId() + entity.getAttachmentUrl());
                }
                loader.pause();

            }
        }
    }


    @Override
    public void onResume() {
        // Reloads the text banner when the per-account flag asks for it. getTextBannerList clears
        // the flag after any successful HTTP call.
        if (AppPreferences.getInstance().getFirstPageBannerNeedRefresh(accountIdText)) {
            loadBannerData();
        }
        // Registered only once; later resumes reuse the existing receiver.
        if(castReceiver == null){
            castReceiver = new BlackboardOfTeacherCastReceiver();
            IntentFilter filter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_TEACHER_FRAGMENT");
            activity.registerReceiver(castReceiver, filter);
        }

        // Restores cached notices only on a resume with no fresh view, since onCreateView already
        // restored them in that case.
        if (!viewCreated && adapter.getData() != null && adapter.getData().size() > 0) {
            String dataStr = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(teacherKey);
            if (!TextUtils.isEmpty(dataStr)) {
                List<QueryNoticeDto> notCacheData = JSON.parseArray(dataStr, QueryNoticeDto.class);
                adapter.setData(false, notCacheData, -1, 0);
            } else {
                adapter.setData(false, null, -1, 0);
            }
        }

        // Clearing these makes the next resume count as a plain resume and lets a new load start
        // even if an earlier callback never came back.
        viewCreated = false;
        loadingNotices = false;
        // Each flag is cleared when it triggers a reload. If both are set, the second loadNotices
        // finds loadingNotices already true and returns, so only one request goes out.
        if (AppPreferences.getInstance().getBlackTeacherNeedRefrash()) {
            AppPreferences.getInstance().setBlackTeacherNeedRefrash(false);
            loadNotices(0, 3);
        }

        // A second preference flag that also triggers a reload from the top.
        if (AppPreferences.getInstance().getfreshTeacher()) {
            loadNotices(0, 3);
            AppPreferences.getInstance().setfreshTeacher(false);
        }
        super.onResume();
    }

    /**
     * 获取广告信息
     */
    private void getADList() {
        // Queries ads for the code "hb", the login role and the city id from the user's contact
        // address. On success it stores the ads. It also converts the loop time from seconds to
        // milliseconds and redraws the banner, but only when a loop time is given. For example,
        // loopTime 5 gives 5000 ms.
        String loginToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT request = HttpRequestT.getInstance();
        AdvertisementNewQuery query = new AdvertisementNewQuery();
        query.setCode("hb");
        query.setUserType(AppPreferences.getInstance().getLoginRoleType());
        query.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());
        request.setData(query);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl))
                .getAdvertisementService()
                .getAdvertisementList(loginToken, request,
                        new RetrofitCallback<AdvertisementTypeDto>(activity, true, false, "") {
                            @Override
                            public void onResponse(ResponseT<AdvertisementTypeDto> t) {
                                if (t.getRtnCode().equals("0000000")) {
                                    LogUtils.debug("onSuccess", "ResponseT.toString() :" + String.valueOf(t.getBizData()));

                                    advertisements = t.getBizData().getAdvertisements();

                                    // Without a loop time the ads are stored but refreshBanner is
                                    // not called here.
                                    if (t.getBizData().getLoopTime() != null) {
                                        bannerIntervalMs = t.getBizData().getLoopTime() * 1000;
                                        refreshBanner();
                                    }

                                    // Success, a failed code and a network error all continue to
                                    // the notice load.
                                    loadNotices(0, 3);
                                } else {
                                    ToastUtils.showToast(activity, t.getMsg());
                                    loadNotices(0, 3);
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                loadNotices(0, 3);
                            }
                        });
    }

    /**
     * 加载通知栏类容
     */
    private void loadBannerData() {
        // Tries the cached class list for this teacher first. If it is missing or empty, the
        // classes are fetched from the server, which then calls getTextBannerList.
        if (classInfoList == null)
            classInfoList = AccountPreferences.getInstance().getTeacherClassInfoListDTO(teacherKey);
        if (classInfoList != null && classInfoList.getClassInfoDTOList() != null && classInfoList.getClassInfoDTOList().size() > 0) {
            getTextBannerList();

        } else {
            getClassListByAccountId();
        }


    }


    /**
     * 获取班级信息，然后获取首页滚动文字
     */
    private void getClassListByAccountId() {

        // The request body is the account id as a string. A successful result is cached under
        // teacherKey before the text banner is requested.
        HttpRequestT request = HttpRequestT.getInstance();
        request.setData("" + AppPreferences.getInstance().getAccountId());
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService))
                .getContactService()
                .getClassInfoList(loginToken, request, new RetrofitCallback<ClassInfoListDTO>(activity, true, false, "正在加载数据……") {
                    @Override
                    public void onResponse(ResponseT<ClassInfoListDTO> t) {
                        if (t.getRtnCode().equals("0000000")) {

                            classInfoList = t.getBizData();
                            AccountPreferences.getInstance().setTeacherClassInfoListDTO(classInfoList, teacherKey);
                            getTextBannerList();
                        } else {
                            ToastUtils.showToast(activity, t.getMsg());
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        ToastUtils.showMessage(activity, "班级信息加载失败");
                    }
                });
    }


    /**
     * 获取首页滚动文字
     */
    private void getTextBannerList() {
        // Fetches the scrolling texts. Any successful HTTP callback clears the refresh flag. Only
        // a "0000000" code with a non-empty list shows the banner. A failure is ignored and leaves
        // the flag set, so onResume tries again.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIPlatformNoticeService()
                .getHomeBannerlist(loginToken, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleSuccess((ResponseT<List<NoticeBannerDto>>) o, response);
                    }

                    public void handleSuccess(ResponseT<List<NoticeBannerDto>> t, Response response) {
                        // The flag is cleared before the response code is checked.
                        AppPreferences.getInstance().setFirstPageBannerNeedRefresh(false, accountIdText);
                        if (t != null && "0000000".equals(t.getRtnCode())) {
                            bannerList = t.getBizData();
                            if (bannerList != null && bannerList.size() > 0) {
                                showTextBanner();
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * 显示通知栏的文字
     */
    protected void showTextBanner() {
        // Makes the container visible and sets the texts with a 500 animation duration.
        bannerContainer.setVisibility(View.VISIBLE);

        scrollTextLayout.setTextArray(getTextArrayFromNoticeBannerData());
        scrollTextLayout.setDuration(500);

        scrollTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display index lines up with bannerList because
                // getTextArrayFromNoticeBannerData keeps the same order.
                int bannerIndex = scrollTextLayout.getDisplayIndex();
                NoticeBannerDto bannerDto = bannerList.get(bannerIndex);
                reportBannerClick(bannerDto.getId());

                String link = bannerDto.getLinkAddress();
                // Every click is reported, but a link is opened only when it is non-null and
                // non-empty.
                if (!"".equals("" + link) && link != null) {
                    UiHelper.openLink(activity, "消息", link);
                }

            }
        });
    }


    /**
     * 获取文字
     *
     * @return 文字数组
     */
    protected String[] getTextArrayFromNoticeBannerData() {
        // One text per banner, in list order, so index i on screen refers to bannerList.get(i).
        int length = bannerList.size();
        String[] textArray = new String[length];
        for (int i = 0; i < length; i++) {
            NoticeBannerDto dto = bannerList.get(i);
            textArray[i] = dto.getMessageContent();
        }
        return textArray;
    }

    /**
     * 通知轮播点击上报
     */
    private void reportBannerClick(String messageId) {
        // Reports a text-banner click by message id. Every outcome is only logged, with no change
        // to the UI.
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.AllPlatformService))
                .getAllPlatformNoticeService()
                .platformNoticeClick(loginToken, messageId, new RetrofitCallback<String>() {
                    @Override
                    public void onResponse(ResponseT<String> t) {
                        if (t != null && "0000000".equals(t.getRtnCode())) {
                            LogUtils.debug("BlackboardOfParentFragment", "===通知轮播点击提交状态====成功");
                        } else {
                            LogUtils.debug("BlackboardOfParentFragment", "===通知轮播点击提交状态====异常");
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        LogUtils.debug("BlackboardOfParentFragment", "===通知轮播点击提交状态====失败");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Every request code, including 10001, 10002 and 2002, reloads the notices from the top.
        switch(requestCode){
            case 10001:
            case 10002:
                loadNotices(0, 3);
                break;
            case 2002:
                loadNotices(0, 3);
                break;
            default:
                loadNotices(0, 3);
                break;

        }
    }


    private class BlackboardOfTeacherCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "no_networks" flag on the teacher action only pauses downloads.
            String flag = intent.getStringExtra("flag");
            if (intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_TEACHER_FRAGMENT") && "no_networks".equals(flag)) {
                cancelDownloads(false);
            } else {
                // Any other broadcast interrupts and unmaps every downloader, deletes the download
                // directory, clears the local download records and redraws the list.
                cancelDownloads(true);
                FileUtil.deleteDirectory(new File(MyApplication.getInstance().getAppDownloadDir()));
                DownLoadLocalManager.getInstance().clearAllResources();
                adapter.notifyDataSetChanged();
            }

        }
    }

}
