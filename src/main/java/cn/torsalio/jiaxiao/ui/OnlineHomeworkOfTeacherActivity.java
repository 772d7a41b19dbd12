/*
 * Lists the online homework a teacher has published, one page of ten at a time, and loads further
 * pages when the list is pulled up from its end. initData needs both a stored homework user for
 * the current account and a non-empty classId from the intent; if either is missing, it shows a
 * toast and makes no request. Otherwise it requests page 1 with status "0" and an empty keyword.
 * Each non-empty page is appended to allHomeworks, and tapping a row opens the teacher detail
 * screen with that homework's id.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.MyHomeworkAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.thirdplatform.dto.homework.EasHomework;
import jx.protocol.thirdplatform.dto.homework.HomeWorkUserDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线作业-教师端
 */
public class OnlineHomeworkOfTeacherActivity extends BaseActivity {
    private String userId;//登录用户的Id
    private String status;//作业状态
    private String accountIdText;

    /**
     * Set to an empty string in initData and sent as the last argument of the list request.
     */
    private String keyword; //搜索关键字
    /**
     * One-based number of the next page to request. It is reset to 1 in initData and increased
     * only after a non-empty page.
     */
    private Integer pageIndex;
    /**
     * Set to 10 in initData and sent as the page size with every request.
     */
    private Integer pageSize;
    /**
     * The page from the latest successful response; each response replaces it.
     */
    private List<EasHomework> currentHomeworks;
    /**
     * All non-empty pages received so far, in order; click positions index into this list.
     */
    private List<EasHomework> allHomeworks;
    /**
     * Taken from the "classId" intent extra; a null or empty value stops initData before any
     * request is made.
     */
    private String classId; //班级id
    private RelativeLayout noDataLayout;
    private TextView noDataTip;
    private Activity activity;
    private PullToRefreshListView homeworkListView;
    private MyHomeworkAdapter homeworkAdapter;
    private HomeWorkUserDTO homeWorkUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_homework);
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return OnlineHomeworkOfParentActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {

        // The stored account id turned into text, used as the lookup key for the saved homework
        // user.
        accountIdText = "" + AppPreferences.getInstance().getAccountId();

        activity = this;
        allHomeworks = new ArrayList<EasHomework>();
        actionbarTitle.setText("在线作业");
        homeworkListView = (PullToRefreshListView) findViewById(R.id.lv_my_homeworks);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);
        homeworkAdapter = new MyHomeworkAdapter(activity);
    }

    @Override
    protected void initData() {
        keyword = "";
        status = "0";
        pageIndex = 1;
        pageSize = 10;
        homeWorkUser = AccountPreferences.getInstance().getHomeworkUserInfoById(accountIdText);
        if(homeWorkUser==null){
            ToastUtils.showShortToast(activity,"未同步在线作业权限！");
            return;
        }

        userId = homeWorkUser.getAppUserVo().getUserId();

        classId = getIntent().getStringExtra("classId");
        // Null and empty are both rejected here. "".equalsIgnoreCase(null) returns false, so a
        // null classId reaches the second test rather than throwing.
        if ("".equalsIgnoreCase(classId) || classId == null) {
            ToastUtils.showLongToast(activity,"您没有带班记录！");
            return;
        }
        getHomeWorkList();
    }

    @Override
    protected void setListener() {
        homeworkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String homeId;
                // One is subtracted from the clicked position, so the first homework is taken to
                // sit at list position 1; only the homework id is passed to the detail screen.
                homeId =""+allHomeworks.get(position-1).getHowoId();
                Intent intent = new Intent(activity, OnlineHomeworkTeacherDetialsActivity.class);
                intent.putExtra("homeId", homeId);
                activity.startActivity(intent);
            }
        });
        // Only pulling from the end is enabled, so each pull-up requests the page numbered by
        // pageIndex.
        homeworkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        homeworkListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                getHomeWorkList();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

            }
        });
    }

    private void getHomeWorkList() {
        // The loading dialog appears only for the first page.
        if(pageIndex==1){
            UiHelper.setDialogShow("作业加载中……", activity);
        }
        // 获取作业列表：用户Id、作业状态、班级Id、页码、每页记录数、搜索关键字
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().getHomeWorkList(userId, status, classId, pageIndex, pageSize, keyword, new Callback<ResponseT<List<EasHomework>>>() {
            @Override
            public void success(ResponseT<List<EasHomework>> onlineHomeworkResponseT, Response response) {
                UiHelper.setDialogDissMiss();
                if (onlineHomeworkResponseT != null && "0000000".endsWith(onlineHomeworkResponseT.getRtnCode())) {
                    if (currentHomeworks == null) {
                        currentHomeworks = new ArrayList<EasHomework>();
                    }
                    currentHomeworks = onlineHomeworkResponseT.getBizData();
                    if (currentHomeworks != null && currentHomeworks.size() > 0) {
                        // pageIndex moves only on a non-empty page, and it must move before
                        // showHomeworkPage, which relies on it already pointing past this page.
                        pageIndex++;
                        showHomeworkPage();
                    } else {
                        // An empty first page means nothing is published; an empty later page
                        // means the end was reached, and pageIndex stays the same.
                        if(pageIndex==1){
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataTip.setText("您还没有发布作业");
                        }else{
                            ToastUtils.showShortToast(activity,"没有更多作业了");
                        }
                    }
                } else {
                    //没有作业
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTip.setText("您还没有发布作业");
                }
                // Reached on every success path, so the pull indicator resets whether or not data
                // arrived.
                homeworkListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                // Failure also resets the indicator and shows the error tip over the list.
                homeworkListView.onRefreshComplete();
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTip.setText("获取作业失败");
            }
        });
    }

    protected void showHomeworkPage() {
        // The adapter gets only the newest page, while allHomeworks keeps every page.
        homeworkAdapter.setHomeworkList(currentHomeworks);
        allHomeworks.addAll(currentHomeworks);
        // Here pageIndex is 2 after the first page arrives, which attaches the adapter. Later
        // pages push it to 3 or more, so the existing adapter is only notified.
        if (pageIndex > 2) {
            homeworkAdapter.notifyDataSetChanged();
        } else {
            homeworkListView.setAdapter(homeworkAdapter);
        }
    }
}
