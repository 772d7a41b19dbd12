/*
 * Lists a child's online homework for a parent, one page of ten at a time, and loads the next page
 * when the list is pulled up from its end. initData looks up the homework user stored for the
 * current account. If there is none, it stops with a toast; otherwise it takes the user id from
 * that record and requests page 1, using status "1" and the class and child ids from the intent.
 * Each non-empty page is appended to allHomeworks, which item clicks index into. A tapped homework
 * opens either the answering screen, for a result, or a detail screen, depending on its isPost
 * value, and onActivityResult marks the returned row as posted in the adapter.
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
 * 在线作业-家长端
 */
public class OnlineHomeworkOfParentActivity extends BaseActivity {
    private String childId;//孩子Id
    private String classId;//班级Id
    private String userId;//登录用户的Id
    private String status;//作业状态
    /**
     * The stored account id turned into text; it is the key for looking up the saved homework user
     * in initData.
     */
    private String accountIdText;

    /**
     * One-based number of the next page to request. It starts at 1 in initData and grows by one
     * only for each non-empty page, so it is 2 while just the first page is shown.
     */
    private Integer pageIndex;
    /**
     * The most recent page returned by the service; each successful response replaces it.
     */
    private List<EasHomework> currentHomeworks;
    /**
     * Every non-empty page received so far, in order. Click positions are mapped into this list,
     * not into the adapter's latest page.
     */
    private List<EasHomework> allHomeworks;
    private final Integer pageSize = 10;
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
        childId = getIntent().getStringExtra("childId");
        classId = getIntent().getStringExtra("classId");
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
        status = "1";
        pageIndex = 1;
        // If no homework user is stored for this account, no request is made and the list stays
        // empty.
        homeWorkUser = AccountPreferences.getInstance().getHomeworkUserInfoById(accountIdText);
        if(homeWorkUser==null){
            ToastUtils.showShortToast(activity,"未同步在线作业权限！");
            return;
        }
        userId = homeWorkUser.getAppUserVo().getUserId();
        getHomeWorkList();
    }

    private void getHomeWorkList() {
        // The blocking dialog appears only for the first page; later pages are requested through
        // the pull-up gesture.
        if(pageIndex==1){
            UiHelper.setDialogShow("作业加载中……", activity);
        }
        // 获取作业列表：用户Id、作业状态、班级Id、页码、每页记录数、孩子Id
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().getHomeWorkList(userId,status,classId,pageIndex,pageSize,childId,new Callback<ResponseT<List<EasHomework>>>() {
            @Override
            public void success(ResponseT<List<EasHomework>> onlineHomeworkResponseT, Response response) {
                UiHelper.setDialogDissMiss();
                if (onlineHomeworkResponseT!=null&&"0000000".endsWith(onlineHomeworkResponseT.getRtnCode())) {
                    if (currentHomeworks == null) {
                        currentHomeworks = new ArrayList<EasHomework>();
                    }
                    currentHomeworks = onlineHomeworkResponseT.getBizData();
                    if (currentHomeworks!=null&&currentHomeworks.size()>0) {
                        // This must come before showHomeworkPage, which relies on pageIndex already
                        // pointing past the page just received.
                        pageIndex++;
                        showHomeworkPage();
                    } else {
                        // An empty first page means the child has no homework at all. An empty
                        // later page means the end was reached, and because pageIndex does not
                        // move, pulling again asks for the same page.
                        if(pageIndex==1){
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataTip.setText("暂时没有作业");
                        }else{
                            ToastUtils.showShortToast(activity, "没有更多作业了");
                        }
                    }
                }else{
                    // A null response or a rejected return code is shown the same way as an empty
                    // first page.
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTip.setText("暂时没有作业");
                }
                // onRefreshComplete runs on every success path and in failure too, so the pull
                // indicator is always reset.
                homeworkListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                homeworkListView.onRefreshComplete();
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTip.setText("作业加载失败");
            }
        });
    }

    protected void showHomeworkPage() {
        // The adapter receives only the newest page, while allHomeworks keeps every page.
        homeworkAdapter.setHomeworkList(currentHomeworks);
        allHomeworks.addAll(currentHomeworks);
        // pageIndex has already moved past the page just received. The first page leaves it at 2,
        // so the adapter is attached; the second page moves it from 2 to 3, so the attached
        // adapter is only notified.
        if (pageIndex>2) {
            homeworkAdapter.notifyDataSetChanged();
        } else {
            homeworkListView.setAdapter(homeworkAdapter);
        }
    }

    @Override
    protected void setListener() {
        homeworkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String homeId;
                // One is subtracted from the clicked position before indexing allHomeworks, so the
                // first homework is taken to sit at list position 1. Any isPost value other than
                // "0", including "null", opens DoOnlineHomeWorkActivity.
                String isPost=""+allHomeworks.get(position-1).getIsPost();
                homeId=""+allHomeworks.get(position-1).getHowoId();
                if (!"0".equals(isPost)) {
                    Intent intent = new Intent(activity, DoOnlineHomeWorkActivity.class);
                    intent.putExtra("homeId", homeId);
                    intent.putExtra("childId", childId);
                    intent.putExtra("userId", userId);
                    // The raw list position travels with the intent so that onActivityResult can
                    // find the same row again.
                    intent.putExtra("position",position);
                    // Request code 0 is used, but onActivityResult checks only the result code.
                    activity.startActivityForResult(intent,0);
                }else{
                    Intent intent = new Intent(activity, OnlineHomeworkParentDetialsActivity.class);
                    intent.putExtra("homeId", homeId);
                    intent.putExtra("userId",userId);
                    intent.putExtra("childId", childId);
                    activity.startActivity(intent);
                }
            }
        });
        // Only pulling from the end is enabled, so onPullUpToRefresh is the handler that runs, and
        // it fetches the next page.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 only shows a toast, and result code 1 marks the returned row as posted.
        // Any other result code does nothing.
        if (resultCode==2) {
            ToastUtils.showShortToast(activity, "放弃发布");
        } else if (resultCode==1) {
            int position= data.getIntExtra("position", 0);
            // The same one-row offset as in the click handler converts the returned list position
            // into an adapter index.
            homeworkAdapter.setIsPostToTrueAtPosition(position-1);
            homeworkAdapter.notifyDataSetChanged();
        }
    }
}
