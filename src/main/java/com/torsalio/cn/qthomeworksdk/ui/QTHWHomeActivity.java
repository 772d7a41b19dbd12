/*
 * Home screen of the homework module. It binds the layout's views and shows a banner, then on each
 * resume fetches today's homework, the current week and month reports and the wrong-answer
 * practice list through HomeworkApi. Each callback fills its own lists or labels. Entry tiles,
 * report cards and list rows each open another screen. Most of them open QTHWBrowserActivity with
 * "url" and "title" extras, where the URL joins ApiConfig.h5Url, a hash route and the user's token
 * and ids from userInfoBean. The reports callback stores the chosen report beans in fields that
 * the card click listeners read later.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsalio.cn.qthomeworksdk.api.ApiCallback;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.api.HomeworkApi;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.HomeWorkDataBean;
import com.torsalio.cn.qthomeworksdk.bean.WeekReportDataBean;
import com.torsalio.cn.qthomeworksdk.bean.WrongRecordBean;
import com.torsalio.cn.qthomeworksdk.HomeworkLauncher;
import com.torsalio.cn.qthomeworksdk.Res.DrawableRes;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;
import com.torsalio.cn.qthomeworksdk.ui.adapter.HomeWorkAdapter;
import com.torsalio.cn.qthomeworksdk.ui.adapter.WrongRecordAdapter;
import com.torsalio.cn.qthomeworksdk.widget.FlashView;
import com.torsalio.cn.qthomeworksdk.widget.NoScrollListView;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.OnPageClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主界面
 */
public class QTHWHomeActivity extends QTHWBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, HomeWorkAdapter.OnHomeWorkClickListener {
    /**
     * Given an empty list and placeholder drawables in loadBanner; its page clicks are bound to a
     * listener that does nothing.
     */
    private FlashView banner;
    private LinearLayout onlineHomeworkLayout;
    private LinearLayout errorBookLayout;
    private LinearLayout specialExerciseLayout;
    private LinearLayout homeworkReportLayout;
    private LinearLayout memberCenterLayout;
    private NoScrollListView homeworkList;
    private NoScrollListView errorList;
    private HomeWorkAdapter homeworkAdapter;
    private WrongRecordAdapter wrongRecordAdapter;
    private ImageView backView;
    private TextView switchRoleView;
    private TextView noDataView;
    private TextView weekTitleView;
    private TextView weekTimeView;
    private TextView monthTitleView;
    private TextView monthTimeView;
    private RelativeLayout weekLayout;
    private RelativeLayout monthLayout;
    /**
     * Set by the reports callback and read only when a card is tapped, so the reportId in the
     * opened URL comes from the bean last assigned to the field.
     */
    private WeekReportDataBean weekReport;
    private WeekReportDataBean monthReport;
    /**
     * Copied once from HomeworkLauncher's provinceCode in findViews; it only decides whether the
     * switch-role button is shown.
     */
    private String regionCode;

    /**
     * Nothing adds to this list here, so loadBanner hands the banner an empty list.
     */
    List<String> bannerUris = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, since findViews looks up every view by id in this layout and
        // would find nothing without it.
        setContentView(LayoutRes.qt_activity_home);
        init();
    }

    private void init() {
        // Views and adapters have to exist before loadBanner and bindListeners use the banner and
        // the layouts.
        findViews();
        // 加载轮播图
        loadBanner();
        // 注册监听器
        bindListeners();
    }

    private void findViews() {
        banner = (FlashView) findViewById(IdRes.fv_banner);
        onlineHomeworkLayout = (LinearLayout) findViewById(IdRes.ll_online_homework);
        errorBookLayout = (LinearLayout) findViewById(IdRes.ll_error_book);
        specialExerciseLayout = (LinearLayout) findViewById(IdRes.ll_special_exercise);
        homeworkReportLayout = (LinearLayout) findViewById(IdRes.ll_homework_report);
        memberCenterLayout = (LinearLayout) findViewById(IdRes.ll_member_center);
        homeworkList = (NoScrollListView) findViewById(IdRes.listView);
        errorList = (NoScrollListView) findViewById(IdRes.error_listview);
        backView = (ImageView) findViewById(IdRes.iv_back);
        noDataView = (TextView) findViewById(IdRes.no_data);
        switchRoleView = (TextView) findViewById(IdRes.tv_switch_role);
        weekTitleView = (TextView) findViewById(IdRes.tv_week);
        weekTimeView = (TextView) findViewById(IdRes.tv_week_time);
        monthTitleView = (TextView) findViewById(IdRes.tv_month);
        monthTimeView = (TextView) findViewById(IdRes.tv_month_time);
        weekLayout = (RelativeLayout) findViewById(IdRes.rl_week);
        monthLayout = (RelativeLayout) findViewById(IdRes.rl_month);

        // The activity is passed twice: as the context and as the OnHomeWorkClickListener that
        // receives onHomeWorkClick for homework rows.
        homeworkAdapter = new HomeWorkAdapter(this, this);
        wrongRecordAdapter = new WrongRecordAdapter(this);

        homeworkList.setAdapter(homeworkAdapter);
        errorList.setAdapter(wrongRecordAdapter);

        regionCode = HomeworkLauncher.getInstance().provinceCode;

        // A null or empty code hides the switch-role button. A non-empty code shows it only when
        // it equals "610100" exactly; any other code hides it.
        if (TextUtils.isEmpty(regionCode)) {
            // 如果无城市信息, 就不用显示切换角色按钮
            switchRoleView.setVisibility(View.GONE);
        } else {
            if (regionCode.equals("610100")) {
                // 显示切换角色按钮
                switchRoleView.setVisibility(View.VISIBLE);
            } else {
                switchRoleView.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners() {
        // Banner page clicks are taken and ignored; onPageClick does nothing for any index.
        banner.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int index) throws Exception {
            }
        });
        onlineHomeworkLayout.setOnClickListener(this);
        errorBookLayout.setOnClickListener(this);
        specialExerciseLayout.setOnClickListener(this);
        homeworkReportLayout.setOnClickListener(this);
        memberCenterLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        switchRoleView.setOnClickListener(this);
        // Only the wrong-answer list gets an item listener here; homework rows report clicks
        // through the adapter's callback instead.
        errorList.setOnItemClickListener(this);
    }

    private void loadBanner() {
        // Passes the empty bannerUris list with DrawableRes.banner_empty for both drawable
        // arguments.
        banner.setImageUris(bannerUris, DrawableRes.banner_empty, DrawableRes.banner_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three requests run on every resume, not only on creation, so coming back from any
        // page this screen opens reloads homework, reports and wrong-answer practice. Each
        // callback touches separate views, so the order in which the responses arrive does not
        // change the result.
        getTodayHomework();
        getThisReport();
        getWrongPracticeList();
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while userInfoBean is null, so no page is opened with a missing
        // token or ids.
        if (userInfoBean == null) return;
        int id = v.getId();
        if (id == IdRes.ll_online_homework) {
            // This route carries token, userId and userType. The special exercise route below
            // sends only token and userId, and also adds a "button" extra set to false.
            String url = ApiConfig.h5Url +"#/homeworkItems?"+"token=" + userInfoBean.getToken() + "&userId=" + userInfoBean.getUserId() + "&userType=" + userInfoBean.getUserType();
            Intent intent = new Intent(mContext, QTHWBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "在线作业");
            startActivity(intent);
        } else if (id == IdRes.ll_error_book) {
            startActivity(new Intent(this, QTErrorsRecordActivity.class));
        } else if (id == IdRes.ll_special_exercise) {
            String url = ApiConfig.h5Url +"#/specialExercise?"+"token=" + userInfoBean.getToken() + "&userId=" + userInfoBean.getUserId();
            Intent intent = new Intent(mContext, QTHWBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("button", false);
            intent.putExtra("title", "专项练习");
            startActivity(intent);
        } else if (id == IdRes.ll_homework_report) {
            startActivity(new Intent(this, QTHomeworkReportActivity.class));
        } else if (id == IdRes.ll_member_center) {
            startActivity(new Intent(this, QTMemberCenterActivity.class));
        } else if (id == IdRes.iv_back) {
            // The back arrow and the switch-role button both just close this activity.
            finish();
        } else if (id == IdRes.tv_switch_role) {
            finish();
        }
    }

    private void getTodayHomework() {
        HomeworkApi.getTodayHomework(userInfoBean.getToken(), userInfoBean.getUserId()
                , new ApiCallback<BaseResponse<List<HomeWorkDataBean>>>(mContext) {

                    @Override
                    public void onResponse(BaseResponse<List<HomeWorkDataBean>> response, int id) {
                        try {
                            // A non-200 code shows the server's message as a toast and leaves the
                            // list and empty-state views as they were.
                            if (response.getCode() != 200) {
                                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                List<HomeWorkDataBean> dataList = response.getData();
                                if (dataList != null && dataList.size() > 0) {
                                    homeworkList.setVisibility(View.VISIBLE);
                                    noDataView.setVisibility(View.GONE);
                                    // Clearing before adding replaces the rows; without it, each
                                    // resume would append the same homework again.
                                    homeworkAdapter.clear();
                                    homeworkAdapter.addItems(dataList);
                                    homeworkAdapter.notifyDataSetChanged();
                                } else {
                                    // A null or empty list hides the list and shows noDataView in
                                    // its place.
                                    homeworkList.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions thrown while handling the response are printed and
                            // dropped, so a bad payload can leave the views only partly updated
                            // instead of ending the screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request failures show a fixed toast and change no views.
                        Toast.makeText(mContext,"服务器异常!",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getThisReport() {
        HomeworkApi.getThisReport(userInfoBean.getToken(), userInfoBean.getUserId()
                , new ApiCallback<BaseResponse<List<WeekReportDataBean>>>(mContext) {

                    @Override
                    public void onResponse(BaseResponse<List<WeekReportDataBean>> response, int id) {
                        try {
                            if (response.getCode() != 200) {
                                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                List<WeekReportDataBean> dataList = response.getData();
                                if (dataList != null && dataList.size() > 0) {
                                    // Each entry is routed by reportType: 1 fills the week card
                                    // and any other value fills the month card. If two entries
                                    // share a type, the later one wins because it overwrites the
                                    // field, the text and the listener. For example, [{type 1,
                                    // time "T1"}, {type 2, time "T2"}] gives weekTimeView "T1" and
                                    // monthTimeView "T2".
                                    for (int i = 0; i < dataList.size(); i++) {
                                        if (dataList.get(i).getReportType() == 1) {
                                            weekReport = dataList.get(i);
                                            weekTitleView.setText("周报");
                                            weekTimeView.setText(dataList.get(i).getTime());
                                            // A fresh listener is set each time a week entry
                                            // arrives; it reads weekReport when clicked, not when
                                            // created.
                                            weekLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // userType must parse as an integer. The value 1
                                                    // opens the teacher week report with token and
                                                    // reportId; any other number opens the parent
                                                    // report, which also sends userId.
                                                    if (Integer.parseInt(userInfoBean.getUserType()) == 1) {
                                                        // 教师周报
                                                        String url = ApiConfig.h5Url + "#/THmwkWeekRepo?" + "token=" + userInfoBean.getToken() + "&reportId=" + weekReport.getReportId();
                                                        Intent intent = new Intent(mContext, QTHWBrowserActivity.class);
                                                        intent.putExtra("url", url);
                                                        intent.putExtra("title", "教师周报");
                                                        startActivity(intent);
                                                    } else {
                                                        // 家长周报
                                                        String url = ApiConfig.h5Url + "#/pHmwkWeekRepo?" + "token=" + userInfoBean.getToken() + "&userId=" + userInfoBean.getUserId()
                                                                + "&reportId=" + weekReport.getReportId();
                                                        Intent intent = new Intent(mContext, QTHWBrowserActivity.class);
                                                        intent.putExtra("url", url);
                                                        intent.putExtra("title", "家长周报");
                                                        startActivity(intent);
                                                    }
                                                }
                                            });

                                        } else {
                                            monthReport = dataList.get(i);
                                            monthTitleView.setText("月报");
                                            monthTimeView.setText(dataList.get(i).getTime());
                                            monthLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Same split as the week card, on the monthly
                                                    // routes, reading monthReport at click time.
                                                    if (Integer.parseInt(userInfoBean.getUserType()) == 1) {
                                                        // 教师月报
                                                        String url = ApiConfig.h5Url + "#/THmwkMonRepo?" + "token=" + userInfoBean.getToken() + "&reportId=" + monthReport.getReportId();
                                                        Intent intent = new Intent(mContext, QTHWBrowserActivity.class);
                                                        intent.putExtra("url", url);
                                                        intent.putExtra("title", "教师月报");
                                                        startActivity(intent);
                                                    } else {
                                                        // 家长月报
                                                        String url = ApiConfig.h5Url + "#/pHmwkMonRepo?" + "token=" + userInfoBean.getToken() + "&userId=" + userInfoBean.getUserId()
                                                                + "&reportId=" + monthReport.getReportId();
                                                        Intent intent = new Intent(mContext, QTHWBrowserActivity.class);
                                                        intent.putExtra("url", url);
                                                        intent.putExtra("title", "家长月报");
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                } else {
                                    // With no reports, both cards show the "not generated"
                                    // placeholder text; card listeners are not changed here.
                                    weekTitleView.setText("周报");
                                    weekTimeView.setText("学情报告未生成");
                                    monthTitleView.setText("月报");
                                    monthTimeView.setText("学情报告未生成");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext,"服务器异常!",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getWrongPracticeList() {
        HomeworkApi.getWrongPracticeList(userInfoBean.getToken(), userInfoBean.getUserId()
                , new ApiCallback<BaseResponse<List<WrongRecordBean>>>(mContext) {

                    @Override
                    public void onResponse(BaseResponse<List<WrongRecordBean>> response, int id) {
                        // Same code check as the homework request. Here an empty result only hides
                        // errorList, with no separate empty-state view shown.
                        if (response.getCode() != 200) {
                            Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            List<WrongRecordBean> dataList = response.getData();
                            if (dataList != null && dataList.size() > 0) {
                                errorList.setVisibility(View.VISIBLE);
                                // Clear-then-add replaces the rows on each resume, as for the
                                // homework list.
                                wrongRecordAdapter.clear();
                                wrongRecordAdapter.addItems(dataList);
                                wrongRecordAdapter.notifyDataSetChanged();
                            } else {
                                errorList.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request failures show the same fixed toast as the other two requests.
                        Toast.makeText(mContext,"服务器异常!",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onHomeWorkClick(HomeWorkDataBean bean) {
        // Both branches fill the same browser intent; only the route, the parameter order and the
        // title differ.
        Intent intent = new Intent(mContext,QTHWBrowserActivity.class);
        String url;
        // Answered 0 opens the answer page; any other value opens the result page. A homework
        // without a subject opens its page with an empty subjectId.
        String subjectId = bean.getSubject() == null ? "" : bean.getSubject().getSubjectId();
        if (bean.getAnswered() == 0) { // 未作答
            // For answered 0, paperId 7 and no subject, the URL ends
            // "#/answer?token=<token>&studentId=<userId>&paperId=7&subjectId=". The studentId
            // parameter carries userInfoBean's userId.
            url = ApiConfig.h5Url +"#/answer?"+"token=" + userInfoBean.getToken() + "&studentId=" + userInfoBean.getUserId() + "&paperId=" + bean.getPaperId() + "&subjectId=" + subjectId;
            intent.putExtra("title","开始作业");
        } else {
            url = ApiConfig.h5Url +"#/studHmwkResult?" + "studentId=" + userInfoBean.getUserId() + "&token=" + userInfoBean.getToken() + "&paperId=" + bean.getPaperId() + "&subjectId=" + subjectId;
            intent.putExtra("title","查看作业");
        }
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * 错题答题
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the special exercise screen directly rather than through the browser, passing the
        // row's paperId and its subject's subjectId as extras.
        Intent intent = new Intent(this,QTSpecialExerciseActivity.class);
        // position indexes the adapter's rows, which were filled from the last wrong-practice
        // response.
        intent.putExtra("paperId",wrongRecordAdapter.getItem(position).getPaperId());
        intent.putExtra("subjectId",wrongRecordAdapter.getItem(position).getSubject().getSubjectId());
        startActivity(intent);
    }
}
