/*
 * Lists weekly or monthly homework reports, chosen by a radio group, in a pull-to-refresh list
 * that loads in pages. switchReportType resets to page 1, moves the underline to the chosen tab,
 * updates the footer and calls loadReports. The loadReports callback feeds showWeekReports or
 * showMonthReports according to reportType. Those methods replace the list on page 1, append on
 * later pages, and keep one adapter per type. Tapping an item builds an H5 report URL from the
 * user's type and the report's type and opens it in QTHWBrowserActivity.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.Res.Drawable2;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;
import com.torsalio.cn.qthomeworksdk.Res.Strings;
import com.torsalio.cn.qthomeworksdk.api.ApiCallback;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.api.HomeworkApi;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.ReportDto;
import com.torsalio.cn.qthomeworksdk.ui.adapter.ReportAdapter;
import com.torsalio.cn.qthomeworksdk.ui.adapter.ReportAdapter2;
import com.torsalio.cn.qthomeworksdk.util.PaymentDialog;
import com.torsalio.cn.qthomeworksdk.util.ProgressDialogHelper;
import com.torsalio.cn.qthomeworksdk.widget.PullToRefreshListView;

import java.util.List;

/**
 * 作业报告列表
 */
public class QTHomeworkReportActivity extends QTHWBaseActivity implements View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    private PullToRefreshListView listView;
    private ReportAdapter monthAdapter;
    private ReportAdapter2 weekAdapter;
    private LinearLayout footerView;
    private TextView tvFooterHint;
    private LinearLayout llNoData;
    private TextView tvTitle;
    private ImageView ivBack;
    private RadioGroup rgReport;
    private RadioButton rbWeek;
    private RadioButton rbMonth;
    private Drawable lineDrawable;
    private TextView tvNewCount;
    private Button btnLookMore;
    /**
     * Count of unread reports from the last response, shown in the footer text.
     */
    private int leftCount;
    /**
     * TYPE_WEEK or TYPE_MONTH; it is sent to the API as a string and decides which show method
     * handles the result.
     */
    private int reportType;
    /**
     * Page number starting at 1: reset by switching type or refreshing, and incremented by
     * load-more.
     */
    private int page;
    private List<ReportDto.ReportListBean> weekList;
    private List<ReportDto.ReportListBean> monthList;
    private final int TYPE_WEEK = 1;
    private final int TYPE_MONTH = 2;
    private final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_homework_report);

        inflater = LayoutInflater.from(this);
        context = this;

        setupViews();
    }

    private void setupViews() {
        initViews();
        bindListeners();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(IdRes.tvTitle);
        tvTitle.setText(Strings.homework_report_str);
        ivBack = (ImageView) findViewById(IdRes.iv_back);

        rgReport = (RadioGroup) findViewById(IdRes.rg_choice_report);
        rbWeek = (RadioButton) rgReport.findViewById(IdRes.rb_week);
        rbMonth = (RadioButton) rgReport.findViewById(IdRes.rb_month);

        listView = (PullToRefreshListView) findViewById(IdRes.lv_homework_report);
        llNoData = (LinearLayout) findViewById(IdRes.ll_no_data);

        // The footer is inflated without a parent and added to the list, so its count text, hint
        // and look-more button scroll with the reports.
        footerView = (LinearLayout) inflater.inflate(LayoutRes.error_subject_bottom, null);
        tvNewCount = (TextView) footerView.findViewById(IdRes.tv_content);
        tvFooterHint = (TextView) footerView.findViewById(IdRes.tv_content_explain);
        btnLookMore = (Button) footerView.findViewById(IdRes.btn_look_more_error);
        btnLookMore.setText(Res.Strings.look_more_report);

        listView.addFooterView(footerView);

        // setCompoundDrawables draws a drawable within its bounds, so the bounds are set once
        // here; without them the underline would have no size.
        lineDrawable = getResources().getDrawable(Drawable2.line);
        lineDrawable.setBounds(0, 0, lineDrawable.getMinimumWidth(), lineDrawable.getMinimumHeight());

        // The first load uses whichever button the layout checks. If none is checked, neither
        // branch in switchReportType runs and reportType stays 0.
        switchReportType(rgReport.getCheckedRadioButtonId());
    }

    private void switchReportType(int checkedId) {
        // Stops any refresh or load-more indicator still running from the previous tab.
        listView.finishRefresh();
        listView.finishLoadMore();
        listView.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);

        page = 1;

        if (checkedId == IdRes.rb_week) {
            rbWeek.setCompoundDrawables(null, null, null, lineDrawable);
            rbMonth.setCompoundDrawables(null, null, null, null);
            reportType = TYPE_WEEK;
            // Dropping the other type's adapter means that returning to that tab creates a new
            // adapter and calls setAdapter again, replacing the one the list is showing.
            monthAdapter = null;
        } else if (checkedId == IdRes.rb_month) {
            rbMonth.setCompoundDrawables(null, null, null, lineDrawable);
            rbWeek.setCompoundDrawables(null, null, null, null);
            reportType = TYPE_MONTH;
            weekAdapter = null;
        }
        setBottomView();
        loadReports();
    }

    private void loadReports() {
        // Both callbacks dismiss this dialog.
        ProgressDialogHelper.show(context, "数据加载中,请稍后...");

        HomeworkApi.getReportList(userInfoBean.getToken(), userInfoBean.getUserId(),
            userInfoBean.getUserType(), String.valueOf(reportType), String.valueOf(page),
            String.valueOf(PAGE_SIZE),
            new ApiCallback<BaseResponse<ReportDto>>(context,
                false) {

                @Override
                public void onResponse(BaseResponse<ReportDto> response, int id) {
                    ProgressDialogHelper.dismiss();
                    // A code other than 200 shows the server message and leaves the list as it
                    // was.
                    if (response.getCode() != 200) {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ReportDto result = response.getData();
                    leftCount = result.getLeftCount();
                    tvNewCount.setText("您新增" + leftCount + "份作业报告待查看");
                    if (reportType == TYPE_WEEK) {
                        showWeekReports(result.getReportList());
                    } else if (reportType == TYPE_MONTH) {
                        showMonthReports(result.getReportList());
                    }
                }

                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    ProgressDialogHelper.dismiss();
                    Log.d("myError:", "异常数据为:" + e.getMessage());
                    showEmptyState();
                }
            });
    }

    private void setBottomView() {
        // userType is parsed as an int. Type 1 gets a hint text matching the report type, other
        // users with memberLevel 0 get the new-count text and the look-more button, and any other
        // case leaves visibility unchanged.
        if (Integer.parseInt(userInfoBean.getUserType()) == 1) {
            tvFooterHint.setVisibility(View.VISIBLE);
            if (reportType == TYPE_WEEK) {
                tvFooterHint.setText(Strings.teacher_week_report);
            } else if (reportType == TYPE_MONTH) {
                tvFooterHint.setText(Strings.teacher_month_report);
            }
        } else if (userInfoBean.getMemberLevel() == 0) {
            tvNewCount.setVisibility(View.VISIBLE);
            btnLookMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page 1 replaces the list, even with null, while later pages append non-null data. For
     * example, 10 items on page 1 and 4 on page 2 give 14, and the same list is passed to setData.
     * An empty result shows the empty state instead.
     */
    private void showWeekReports(List<ReportDto.ReportListBean> data) {
        if (page == 1) {
            weekList = data;
        } else if (data != null) {
            if (weekList == null) {
                weekList = data;
            } else {
                weekList.addAll(data);
            }
        }

        if (weekList == null || weekList.size() == 0) {
            showEmptyState();
            return;
        }

        if (weekAdapter == null) {
            weekAdapter = new ReportAdapter2(context, userInfoBean, weekList);
            listView.setAdapter(weekAdapter);
        } else {
            weekAdapter.setData(weekList);
        }
    }

    /**
     * Mirrors showWeekReports for monthly data, using ReportAdapter and setReports.
     */
    private void showMonthReports(List<ReportDto.ReportListBean> data) {
        if (page == 1) {
            monthList = data;
        } else if (data != null) {
            if (monthList == null) {
                monthList = data;
            } else {
                monthList.addAll(data);
            }
        }

        if (monthList == null || monthList.size() == 0) {
            showEmptyState();
            return;
        }

        if (monthAdapter == null) {
            monthAdapter = new ReportAdapter(context, userInfoBean, monthList);
            listView.setAdapter(monthAdapter);
        } else {
            monthAdapter.setReports(monthList);
        }
    }

    /**
     * Hides the list and shows the no-data panel; switchReportType restores the list on the next
     * tab change.
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        llNoData.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        btnLookMore.setOnClickListener(this);

        rgReport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchReportType(checkedId);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 500 ms this resets to page 1 and requests data. finishRefresh runs as soon
                // as the request is issued, not when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadReports();
                        listView.finishRefresh();
                    }
                }, 500);
            }
        });

        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request, and the response is appended to
                        // the current list by the show methods.
                        page++;
                        loadReports();
                        listView.finishLoadMore();
                    }
                }, 500);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportDto.ReportListBean report =
                        (ReportDto.ReportListBean) parent.getItemAtPosition(position);
                // Positions that yield no report, such as the footer, are ignored.
                if (report != null) {
                    openReport(report);
                }
            }
        });
    }

    private void openReport(ReportDto.ReportListBean report) {
        String title;
        String url;

        // A user of type 1 gets a teacher URL with the token and reportId. Everyone else gets a
        // parent URL that also carries the userId. Any report type other than TYPE_WEEK is treated
        // as monthly. For example, user type 1 with report type 1 yields h5Url +
        // "#/THmwkWeekRepo?token=…&reportId=…".
        if (Integer.parseInt(userInfoBean.getUserType()) == 1) {
            if (report.getReportType() == TYPE_WEEK) {
                title = "教师周报";
                url = ApiConfig.h5Url + "#/THmwkWeekRepo?token=" + userInfoBean.getToken() + "&reportId="
                    + report.getReportId();
            } else {
                title = "教师月报";
                url = ApiConfig.h5Url + "#/THmwkMonRepo?token=" + userInfoBean.getToken() + "&reportId="
                    + report.getReportId();
            }
        } else {
            if (report.getReportType() == TYPE_WEEK) {
                title = "家长周报";
                url =
                    ApiConfig.h5Url + "#/pHmwkWeekRepo?token=" + userInfoBean.getToken() + "&userId="
                        + userInfoBean.getUserId() + "&reportId=" + report.getReportId();
            } else {
                title = "家长月报";
                url =
                    ApiConfig.h5Url + "#/pHmwkMonRepo?token=" + userInfoBean.getToken() + "&userId="
                        + userInfoBean.getUserId() + "&reportId=" + report.getReportId();
            }
        }

        // The title and URL go as the "title" and "url" extras.
        Intent intent = new Intent(context, QTHWBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        } else if (id == IdRes.btn_look_more_error) {
            // Look-more shows the summary payment dialog, which onDestroy dismisses.
            PaymentDialog.getInstance().show(context, LayoutRes.layout_dialog_summary);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PaymentDialog.getInstance().dismiss();
    }
}
