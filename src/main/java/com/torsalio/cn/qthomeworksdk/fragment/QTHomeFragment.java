/*
 * Builds the home screen of the homework SDK. It reads code, userId and token from the fragment
 * arguments and authenticates them with the server. Once logged in, it fills the inflated layout
 * with today's homework, the latest weekly and monthly reports and the wrong-question practice
 * list. onCreateView runs initView, which binds widgets and adapters, starts the login, loads the
 * banner and attaches listeners. A successful login stores the returned user both in the userInfo
 * field and in QTHWBaseApplication, and onResume repeats the three list requests whenever the
 * application already holds a user. Tiles, list rows and report cards open either a native
 * activity or QTHWBrowserActivity with an h5 URL built from ApiConfig.h5Url plus the user's token
 * and id.
 */
package com.torsalio.cn.qthomeworksdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsalio.cn.qthomeworksdk.QTHWBaseApplication;
import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.api.ApiCallback;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.api.HomeworkApi;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.HomeWorkDataBean;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import com.torsalio.cn.qthomeworksdk.bean.WeekReportDataBean;
import com.torsalio.cn.qthomeworksdk.bean.WrongRecordBean;
import com.torsalio.cn.qthomeworksdk.util.ProgressDialogHelper;
import com.torsalio.cn.qthomeworksdk.ui.ErrorActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTErrorsRecordActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWBrowserActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHomeworkReportActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTMemberCenterActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTSpecialExerciseActivity;
import com.torsalio.cn.qthomeworksdk.ui.adapter.HomeWorkAdapter;
import com.torsalio.cn.qthomeworksdk.ui.adapter.WrongRecordAdapter;
import com.torsalio.cn.qthomeworksdk.widget.FlashView;
import com.torsalio.cn.qthomeworksdk.widget.NoScrollListView;
import com.torsalio.cn.qthomeworksdk.widget.flashview.listener.OnPageClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the click listener for the five shortcut tiles, as the item listener for the
 * wrong-record list, and as the row callback handed to HomeWorkAdapter, so all navigation from
 * this screen passes through its own methods.
 */
public class QTHomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, HomeWorkAdapter.OnHomeWorkClickListener {

    /**
     * Raw credentials from the arguments; only loginAuth uses them, and every later request takes
     * its token and id from userInfo.
     */
    private String userId;
    private String code;
    private String token;

    private FlashView bannerView;
    private LinearLayout onlineHomeworkLayout;
    private LinearLayout errorBookLayout;
    private LinearLayout specialExerciseLayout;
    private LinearLayout homeworkReportLayout;
    private LinearLayout memberCenterLayout;

    private NoScrollListView homeworkListView;
    private NoScrollListView errorListView;
    private HomeWorkAdapter homeworkAdapter;
    private WrongRecordAdapter errorAdapter;

    private TextView noDataView;
    private TextView weekTitleView;
    private TextView weekTimeView;
    private TextView monthTitleView;
    private TextView monthTimeView;

    private RelativeLayout weekLayout;
    private RelativeLayout monthLayout;

    /**
     * Last report of each kind seen in a report response; the card click listeners read these
     * fields at tap time to build the report URL.
     */
    private WeekReportDataBean weekReport;
    private WeekReportDataBean monthReport;

    /**
     * Authenticated user, seeded from the application in initViews and replaced on a 200 login
     * response; while it is null, onClick ignores taps.
     */
    private UserInfoBean userInfo;
    private ScrollView scrollView;

    /**
     * No method here adds to this list, so loadBanners passes the banner view an empty list
     * together with the placeholder drawable.
     */
    List<String> imageUris = new ArrayList<String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must supply the "code", "userId" and "token" argument keys; they are read
        // once here, before any view exists.
        code = getArguments().getString("code");
        userId = getArguments().getString("userId");
        token = getArguments().getString("token");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent and the container is not used; the fragment
        // manager attaches the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(Res.LayoutRes.qt_fragment_home, null);
        initView(view);
        return view;
    }

    /**
     * Binds every view field and creates both adapters. It must run before any network callback,
     * because those callbacks write straight into these views. HomeWorkAdapter gets this fragment
     * so that a tap on a homework row arrives at onHomeWorkClick.
     */
    public void initViews(View view) {
        bannerView = (FlashView) view.findViewById(Res.IdRes.fv_banner);
        onlineHomeworkLayout = (LinearLayout) view.findViewById(Res.IdRes.ll_online_homework);
        errorBookLayout = (LinearLayout) view.findViewById(Res.IdRes.ll_error_book);
        specialExerciseLayout = (LinearLayout) view.findViewById(Res.IdRes.ll_special_exercise);
        homeworkReportLayout = (LinearLayout) view.findViewById(Res.IdRes.ll_homework_report);
        memberCenterLayout = (LinearLayout) view.findViewById(Res.IdRes.ll_member_center);
        homeworkListView = (NoScrollListView) view.findViewById(Res.IdRes.listView);
        errorListView = (NoScrollListView) view.findViewById(Res.IdRes.error_listview);
        noDataView = (TextView) view.findViewById(Res.IdRes.no_data);
        weekTitleView = (TextView) view.findViewById(Res.IdRes.tv_week);
        weekTimeView = (TextView) view.findViewById(Res.IdRes.tv_week_time);
        monthTitleView = (TextView) view.findViewById(Res.IdRes.tv_month);
        monthTimeView = (TextView) view.findViewById(Res.IdRes.tv_month_time);
        weekLayout = (RelativeLayout) view.findViewById(Res.IdRes.rl_week);
        monthLayout = (RelativeLayout) view.findViewById(Res.IdRes.rl_month);
        scrollView = (ScrollView) view.findViewById(Res.IdRes.scrollView);
        homeworkAdapter = new HomeWorkAdapter(getActivity(), this);
        errorAdapter = new WrongRecordAdapter(getActivity());
        homeworkListView.setAdapter(homeworkAdapter);
        errorListView.setAdapter(errorAdapter);
        // Picks up any user already cached by the application, so taps and onResume refreshes can
        // work before this fragment's own login returns.
        userInfo = QTHWBaseApplication.getUserInfo();
    }

    private void initView(View view) {
        // Views are bound first because the login callback, loadBanners and bindListeners all
        // dereference the fields set there.
        initViews(view);
        fetchUserInfo();
        loadBanners();
        bindListeners();
    }

    private void fetchUserInfo() {
        // The progress dialog is dismissed in both onResponse and onFailure, so every outcome of
        // the login closes it.
        ProgressDialogHelper.show(getActivity(), "鉴权认证中,请稍后...");
        HomeworkApi.loginAuth(code, userId, token, new ApiCallback<BaseResponse<UserInfoBean>>(getActivity()) {
            @Override
            public void onResponse(BaseResponse<UserInfoBean> response, int id) {
                ProgressDialogHelper.dismiss();
                Log.d("onResponse:", "token的值:" + response.getData());
                Log.d("onResponse:", "code的值：" + response.getCode());
                // Codes 403 and 405 open ErrorActivity with the code as an extra, 200 accepts the
                // user and loads the three sections, and any other code only shows a toast, which
                // leaves the screen empty.
                if (response.getCode() == 403 || response.getCode() == 405) {
                    Intent intent = new Intent(getActivity(), ErrorActivity.class);
                    intent.putExtra("code", response.getCode());
                    getActivity().startActivity(intent);
                } else if (response.getCode() == 200) {
                    userInfo = response.getData();
                    // Storing the user in the application lets onResume and the activities opened
                    // from here find it; the three loads below need userInfo to be set first,
                    // since they read its token and id.
                    QTHWBaseApplication.setUserInfoBean(userInfo);
                    getTodayHomework();
                    getThisReport();
                    getWrongPracticeList();
                } else {
                    Toast.makeText(getActivity(), "服务器异常,请稍后重试...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call e, Exception ex, int id) {
                ProgressDialogHelper.dismiss();
                // A transport failure only closes the dialog and logs the message; userInfo keeps
                // whatever value it already had.
                Log.d("myError:", "异常数据为:" + ex.getMessage());
            }
        });
    }

    private void bindListeners() {
        bannerView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int position) throws Exception {

            }
        });
        onlineHomeworkLayout.setOnClickListener(this);
        errorBookLayout.setOnClickListener(this);
        specialExerciseLayout.setOnClickListener(this);
        homeworkReportLayout.setOnClickListener(this);
        memberCenterLayout.setOnClickListener(this);
        // Only the wrong-record list gets an item listener; homework rows report their clicks
        // through the adapter callback.
        errorListView.setOnItemClickListener(this);
    }

    private void loadBanners() {
        bannerView.setImageUris(imageUris, Res.DrawableRes.banner_empty,Res.DrawableRes.banner_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first login there is no user, so the initial load comes from the login
        // callback. After that, each return to this fragment (for example back from a browser
        // page) reloads all three sections.
        if (QTHWBaseApplication.getUserInfo() != null) {
            getTodayHomework();
            getThisReport();
            getWrongPracticeList();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch below needs the token or id, so taps are dropped until a user exists.
        if (userInfo == null) return;
        Intent intent;
        if (v.getId() == Res.IdRes.ll_online_homework) {
            // With h5Url H, token t, userId 5 and userType 1, this yields
            // H#/homeworkItems?token=t&userId=5&userType=1. Values are concatenated as they are,
            // with no URL encoding.
            String url = ApiConfig.h5Url + "#/homeworkItems?token=" + userInfo.getToken() + "&userId=" + userInfo.getUserId() + "&userType=" + userInfo.getUserType();
            intent = new Intent(getActivity(), QTHWBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "在线作业");
            startActivity(intent);
        } else if (v.getId() == Res.IdRes.ll_error_book) {
            startActivity(new Intent(getActivity(), QTErrorsRecordActivity.class));
        } else if (v.getId() == Res.IdRes.ll_special_exercise) {
            String url = ApiConfig.h5Url + "#/specialExercise?token=" + userInfo.getToken() + "&userId=" + userInfo.getUserId();
            intent = new Intent(getActivity(), QTHWBrowserActivity.class);
            intent.putExtra("url", url);
            // Only the special-exercise page passes button=false; QTHWBrowserActivity decides what
            // that extra means.
            intent.putExtra("button", false);
            intent.putExtra("title", "专项练习");
            startActivity(intent);
        } else if (v.getId() == Res.IdRes.ll_homework_report) {
            startActivity(new Intent(getActivity(), QTHomeworkReportActivity.class));
        } else if (v.getId() == Res.IdRes.ll_member_center) {
            startActivity(new Intent(getActivity(), QTMemberCenterActivity.class));
        }
    }

    /**
     * Needs userInfo to be non-null, because the token and user id are read when the request is
     * built, not when the response arrives.
     */
    private void getTodayHomework() {
        HomeworkApi.getTodayHomework(userInfo.getToken(), userInfo.getUserId(), new ApiCallback<BaseResponse<List<HomeWorkDataBean>>>(getActivity()) {
            @Override
            public void onResponse(BaseResponse<List<HomeWorkDataBean>> response, int id) {
                try {
                    if (response.getCode() == 200) {
                        List<HomeWorkDataBean> dataBeanList = response.getData();
                        // A non-empty list shows the list view and hides the no-data label. A null
                        // or empty list does the reverse, and the adapter keeps its old rows while
                        // hidden.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            homeworkListView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            // Clearing before adding stops rows from piling up, since onResume
                            // calls this again on each return.
                            homeworkAdapter.clear();
                            homeworkAdapter.addItems(dataBeanList);
                            homeworkAdapter.notifyDataSetChanged();
                        } else {
                            homeworkListView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call e, Exception ex, int id) {
                Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getThisReport() {
        HomeworkApi.getThisReport(userInfo.getToken(), userInfo.getUserId(), new ApiCallback<BaseResponse<List<WeekReportDataBean>>>(getActivity()) {
            @Override
            public void onResponse(BaseResponse<List<WeekReportDataBean>> response, int id) {
                try {
                    if (response.getCode() == 200) {
                        List<WeekReportDataBean> weekReportDataBean = response.getData();
                        if (weekReportDataBean != null && weekReportDataBean.size() > 0) {
                            // Each entry with reportType 1 fills the weekly card, and any other
                            // type fills the monthly card. A later entry of the same kind
                            // overwrites an earlier one. For example, [type 1 time A, type 2 time
                            // B] shows A on the weekly card and B on the monthly card.
                            for (int n = 0; n < weekReportDataBean.size(); n++) {
                                if (weekReportDataBean.get(n).getReportType() == 1) {
                                    weekReport = weekReportDataBean.get(n);
                                    weekTitleView.setText("周报");
                                    weekTimeView.setText(weekReportDataBean.get(n).getTime());
                                    // A new listener is set on every matching entry, but it reads
                                    // weekReport when it is tapped, so it always uses the last
                                    // weekly report stored.
                                    weekLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent;
                                            // userType is parsed as an integer. Value 1 gets the
                                            // teacher page, whose URL carries only the token and
                                            // report id. Any other number gets the parent page,
                                            // whose URL also adds userId.
                                            if (Integer.parseInt(userInfo.getUserType()) == 1) {
                                                String url = ApiConfig.h5Url + "#/THmwkWeekRepo?token=" + userInfo.getToken() + "&reportId=" + weekReport.getReportId();
                                                intent = new Intent(getActivity(), QTHWBrowserActivity.class);
                                                intent.putExtra("url", url);
                                                intent.putExtra("title", "教师周报");
                                                startActivity(intent);
                                            } else {
                                                String url = ApiConfig.h5Url + "#/pHmwkWeekRepo?token=" + userInfo.getToken() + "&userId=" + userInfo.getUserId() + "&reportId=" + weekReport.getReportId();
                                                intent = new Intent(getActivity(), QTHWBrowserActivity.class);
                                                intent.putExtra("url", url);
                                                intent.putExtra("title", "家长周报");
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    monthReport = weekReportDataBean.get(n);
                                    monthTitleView.setText("月报");
                                    monthTimeView.setText(weekReportDataBean.get(n).getTime());
                                    // Mirrors the weekly card, with monthReport read at tap time
                                    // and the month routes and titles in place of the week ones.
                                    monthLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent;
                                            if (Integer.parseInt(userInfo.getUserType()) == 1) {
                                                String url = ApiConfig.h5Url + "#/THmwkMonRepo?token=" + userInfo.getToken() + "&reportId=" + monthReport.getReportId();
                                                intent = new Intent(getActivity(), QTHWBrowserActivity.class);
                                                intent.putExtra("url", url);
                                                intent.putExtra("title", "教师月报");
                                                startActivity(intent);
                                            } else {
                                                String url = ApiConfig.h5Url + "#/pHmwkMonRepo?token=" + userInfo.getToken() + "&userId=" + userInfo.getUserId() + "&reportId=" + monthReport.getReportId();
                                                intent = new Intent(getActivity(), QTHWBrowserActivity.class);
                                                intent.putExtra("url", url);
                                                intent.putExtra("title", "家长月报");
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // A successful but empty response sets both cards to the not-generated
                            // text; any click listeners set by an earlier response stay attached.
                            weekTitleView.setText("周报");
                            weekTimeView.setText("学情报告未生成");
                            monthTitleView.setText("月报");
                            monthTimeView.setText("学情报告未生成");
                        }
                    } else {
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call e, Exception ex, int id) {
                Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike the other two loads, this one has no try/catch and no empty-state label: an empty
     * result only hides the list.
     */
    private void getWrongPracticeList() {
        HomeworkApi.getWrongPracticeList(userInfo.getToken(), userInfo.getUserId(), new ApiCallback<BaseResponse<List<WrongRecordBean>>>(getActivity()) {
            @Override
            public void onResponse(BaseResponse<List<WrongRecordBean>> response, int id) {
                if (response.getCode() == 200) {
                    List<WrongRecordBean> wrongRecordDataBean = response.getData();
                    if (wrongRecordDataBean != null && wrongRecordDataBean.size() > 0) {
                        errorListView.setVisibility(View.VISIBLE);
                        // Replaces the adapter contents on each refresh, for the same reason as
                        // the homework list.
                        errorAdapter.clear();
                        errorAdapter.addItems(wrongRecordDataBean);
                        errorAdapter.notifyDataSetChanged();
                    } else {
                        errorListView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call e, Exception ex, int id) {
                Toast.makeText(getActivity(), "服务器异常!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onHomeWorkClick(HomeWorkDataBean dataBean) {
        String url;
        Intent intent = new Intent(getActivity(), QTHWBrowserActivity.class);
        if (dataBean.getAnswered() == 0) {
            url = ApiConfig.h5Url + "#/answer?token=" + userInfo.getToken() + "&studentId=" + userInfo.getUserId() + "&paperId=" + dataBean.getPaperId() + "&subjectId=" + dataBean.getSubject().getSubjectId();
            intent.putExtra("title", "开始作业");
        } else {
            url = ApiConfig.h5Url + "#/studHmwkResult?studentId=" + userInfo.getUserId() + "&token=" + userInfo.getToken() + "&paperId=" + dataBean.getPaperId() + "&subjectId=" + dataBean.getSubject().getSubjectId();
            intent.putExtra("title", "查看作业");
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), QTSpecialExerciseActivity.class);
        // position indexes the wrong-record adapter directly. The paper id and subject id of that
        // row are passed as extras to the native exercise screen, which receives no token.
        intent.putExtra("paperId", errorAdapter.getItem(position).getPaperId());
        intent.putExtra("subjectId", errorAdapter.getItem(position).getSubject().getSubjectId());
        startActivity(intent);
    }
}
