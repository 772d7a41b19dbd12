/*
 * Shows a pull-to-refresh list of notices whose kind comes from the "fromActivity" intent extra (1
 * to 4). That value picks the action-bar title and is also sent to the server as "blackType".
 * onCreate reads the login token and role type before initView, initData and setListener, because
 * those steps branch on them. Every load goes through getHomeWorNoticekData and is guarded by the
 * shared requesting flag. onResume and pull-down fetch with time 0 and type 3 and replace
 * noticeList; pull-up passes the last item's send time with type 1 and appends, and the callback
 * switches between the list and the empty layout.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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
import cn.torsalio.jiaxiao.ui.adapter.NoticeAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.TipsPopuWindow;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;

import retrofit.RetrofitError;

@SuppressLint("HandlerLeak")
public class HomeWorkNoticeActivity extends BaseActivity {

    private Context context;
    private String loginToken;
    /**
     * Kind of list shown, read from the intent extra; -1 when the extra is absent, which leaves
     * the title unchanged but is still sent as blackType "-1".
     */
    private int fromActivity;
    private PullToRefreshListView noticeListView;
    /**
     * Rows currently shown; replaced by a time-0 load and appended to by later pages, and handed
     * to the adapter by reference through setData.
     */
    private List<QueryNoticeDto> noticeList;
    /**
     * True while a request is in flight so overlapping triggers (resume, pull-down, pull-up) are
     * dropped; both callback branches reset it.
     */
    private boolean requesting;
    private NoticeAdpater noticeAdapter;
    private LinearLayout emptyLayout;
    private TipsPopuWindow tipsPopupWindow;
    private int roleType;

    /**
     * Message 0 is posted with a 500 ms delay by showTipsOnce and shows the tip popup centred over
     * linearlayout_share; the null check covers activities where no popup was created.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (tipsPopupWindow != null) {
                    tipsPopupWindow.showAtLocation(findViewById(R.id.linearlayout_share),Gravity.CENTER, 0, 0);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_notice);
        context = this;
        // Role type is read before initView and initData because both branch on it: roleType 1
        // resets the teacher counter and roleType 2 enables the parent tip.
        loginToken = AppPreferences.getInstance().getLoginToken();
        roleType = AppPreferences.getInstance().getLoginRoleType();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        fromActivity = this.getIntent().getIntExtra("fromActivity", -1);
        if (fromActivity == 1) {
            actionbarTitle.setText("作业通知");
        } else if (fromActivity == 4) {
            actionbarTitle.setText("调查问卷");
            // Opening the questionnaire list resets the pending-question count for the current
            // role: roleType 1 clears the teacher counter, any other value the parent counter.
            if(roleType==1){
                AccountPreferences.getInstance().setTeacherQuestion(0);
            }else{
                AccountPreferences.getInstance().setParentQuestion(0);
            }
        } else if (fromActivity == 2) {
            actionbarTitle.setText("校园卫士");
        } else if (fromActivity == 3) {
            actionbarTitle.setText("成绩");
        }
        noticeListView = (PullToRefreshListView) findViewById(R.id.lv_notice_list);
        emptyLayout = (LinearLayout) findViewById(R.id.no_news_history);
    }

    @Override
    protected void initData() {
        // Only a roleType 2 user opening list kind 1 is offered the one-time tip.
        if (roleType == 2) {
            if (fromActivity == 1) {
                showTipsOnce();
            }
        }
    }

    private void showTipsOnce() {
        // The parentNotice flag is written right after the popup is scheduled, so later openings
        // of this screen skip the tip.
        if (!AppPreferences.getInstance().getParentNotice()) {
            tipsPopupWindow = new TipsPopuWindow((Activity) context, 120, "parentNotice");
            handler.sendEmptyMessageDelayed(0, 500);
            AppPreferences.getInstance().setParentNotice(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is reloaded every time the screen comes to the front; onCreate itself
        // starts no load, so this also covers the first display.
        getHomeWorNoticekData(0L, 3);
    }

    @Override
    protected void setListener() {
        // BOTH turns on pull-down (refresh from the start) and pull-up (load the next page).
        noticeListView.setMode(PullToRefreshBase.Mode.BOTH);
        noticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHomeWorNoticekData(0L, 3);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The paging key is the send time of the last loaded notice, sent with type 1 so
                // the next page continues from that point.
                QueryNoticeDto queryNoticeDto = noticeList.get(noticeList.size() - 1);
                getHomeWorNoticekData(queryNoticeDto.getNoticeInfo().getSendTime(), 1);
                // The spinner is stopped after 1000 ms regardless of the outcome, so it also ends
                // when the call was dropped by the requesting guard.
                noticeListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        noticeListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * A time of 0 means a fresh first page whose results replace the list; any other time is a
     * paging key whose results are appended. type is sent unchanged: 3 for a refresh, 1 for a next
     * page.
     */
    private void getHomeWorNoticekData(final Long time, int type) {
        if (requesting) {
            return;
        } else {
            requesting = true;
        }

        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        // Each request asks for 8 items; blackType is the list kind as a string, e.g. "1" for list
        // kind 1.
        map.put("time", time);
        map.put("count", 8);
        map.put("type", type);
        map.put("blackType", String.valueOf(fromActivity));
        httpRequestT.setData(map);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getNoticeService().queryNoticeList(loginToken, httpRequestT, new RetrofitCallback<QueryNoticeListDto>((Activity) context, true, false, "正在加载数据，请稍后") {

                    @Override
                    public void onResponse(ResponseT<QueryNoticeListDto> t) {
                        // Either "0000000" or "success" counts as success; any other code hides
                        // the list, shows the empty layout and toasts the server message.
                        if (!t.getRtnCode().equals("0000000") && !t.getRtnCode().equals("success")) {
                            noticeListView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            ToastUtils.showToast(context, t.getMsg());
                        } else {
                            QueryNoticeListDto queryNoticeListDto = t.getBizData();
                            if (queryNoticeListDto != null) {
                                // On a time-0 load the list is replaced outright, so a null or
                                // empty first page falls through to the empty layout below.
                                if (time == 0) {
                                    noticeList = queryNoticeListDto.getQueryNoticeDtoList();
                                } else if (queryNoticeListDto.getQueryNoticeDtoList() != null) {
                                    noticeList.addAll(queryNoticeListDto.getQueryNoticeDtoList());
                                }
                                if (noticeList != null && noticeList.size() > 0) {
                                    noticeListView.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    // The adapter is built once; later loads pass it the current
                                    // list and call notifyDataSetChanged.
                                    if (noticeAdapter == null) {
                                        noticeAdapter = new NoticeAdpater(context, noticeList);
                                        noticeListView.setAdapter(noticeAdapter);
                                    } else {
                                        noticeAdapter.setData(noticeList);
                                        noticeAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    noticeListView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                noticeListView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Both outcomes end the refresh and clear requesting; without this the
                        // spinner would keep running and every later load would be ignored.
                        noticeListView.onRefreshComplete();
                        requesting = false;
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        noticeListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, error.toString());
                        noticeListView.onRefreshComplete();
                        requesting = false;
                    }
                });
    }

    @Override
    protected String getTAG() {
        return null;
    }

}
