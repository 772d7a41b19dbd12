/*
 * Shows the user's practice records in a pull-to-refresh list, fetched from HomeworkApi ten at a
 * time. onCreate binds the views, starts the first load, then attaches the listeners. Each load
 * shows a progress dialog, and its callback passes the returned page to showRecords, which
 * replaces the accumulated list on page 1 and appends to it on later pages. Pull-down resets to
 * page 1 and reloads, while load-more waits 500 ms, advances the page and reloads. A non-200 code
 * or a network error switches the screen to the empty view.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.api.ApiCallback;
import com.torsalio.cn.qthomeworksdk.api.HomeworkApi;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.PracticeRecordDto;
import com.torsalio.cn.qthomeworksdk.util.ProgressDialogHelper;
import com.torsalio.cn.qthomeworksdk.ui.adapter.PracticeRecordAdapter;
import com.torsalio.cn.qthomeworksdk.widget.PullToRefreshListView;

import java.util.List;

import okhttp3.Call;

/**
 * 练习记录
 */
public class QTPracticeRecordActivity extends QTHWBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private PullToRefreshListView listView;
    private LinearLayout noDataView;
    private PracticeRecordAdapter adapter;
    private Context context;
    // 接口参数
    private final int pageSize = 10;
    /**
     * 1-based page number: 1 makes showRecords replace the list, anything higher makes it append.
     */
    private int pageIndex = 1;
    /**
     * Records gathered across pages, reset to the page-1 response on each first load or refresh.
     */
    private List<PracticeRecordDto> records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.LayoutRes.activity_practice_record);
        context = this;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // initViews must come first because the callbacks of loadData use listView and noDataView.
        initViews();
        loadData();
        setListeners();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        titleView = findViewById(Res.IdRes.tvTitle);
        titleView.setText(Res.Strings.practic_record_title);
        backButton = findViewById(Res.IdRes.iv_back);
        listView = findViewById(Res.IdRes.lv_practice_record);
        noDataView = findViewById(Res.IdRes.no_data);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ProgressDialogHelper.show(context, "数据加载中,请稍后...");
        // Token and user id come from userInfoBean, which this class uses but does not declare.
        HomeworkApi.getPracticeList(userInfoBean.getToken(), userInfoBean.getUserId(), String.valueOf(pageIndex), String.valueOf(pageSize),
                new ApiCallback<BaseResponse<List<PracticeRecordDto>>>(context) {
            @Override
            public void onResponse(BaseResponse<List<PracticeRecordDto>> object, int id) {
                ProgressDialogHelper.dismiss();
                // Any code other than 200 counts as failure: the empty view is shown and the
                // server's message is toasted.
                if (object.getCode() != 200) {
                    showNoData();
                    Toast.makeText(context, object.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    List<PracticeRecordDto> records = object.getData();
                    showRecords(records);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogHelper.dismiss();
                Log.d("myError:", "异常数据为:" + e.getMessage());
                showNoData();
            }
        });
    }

    /**
     * 显示记录列表
     */
    private void showRecords(List<PracticeRecordDto> newRecords) {
        // Page 1 replaces the list outright, even with null, so an empty first page ends in the
        // no-data view; e.g. after two pages with 20 records, a refresh returning 10 leaves 10.
        if (pageIndex == 1) {
            records = newRecords;
        } else if (newRecords != null) {
            if (records == null) {
                records = newRecords;
            } else {
                records.addAll(newRecords);
            }
        }
        if (records == null || records.size() == 0) {
            showNoData();
        } else {
            // The adapter is built once and then updated through setData.
            if (adapter == null) {
                adapter = new PracticeRecordAdapter(context, userInfoBean, records);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(records);
            }
        }

    }

    /**
     * 显示没有数据
     */
    private void showNoData() {
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes showRecords replace rather than append.
                pageIndex = 1;
                loadData();
                listView.finishRefresh();
            }
        });
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After 500 ms pageIndex goes from, say, 1 to 2, and the page-2 result is appended
                // to the list.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pageIndex++;
                        loadData();
                        listView.finishLoadMore();
                    }
                }, 500);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.IdRes.iv_back) {
            finish();
        }
    }
}
