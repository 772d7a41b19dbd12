/*
 * Lists the knowledge points of wrong answers for a paper or report and opens a web practice page
 * for the one chosen. onCreate builds the views, reads paperId, subjectId, sourceType and reportId
 * from the launching Intent, picks the endpoint by sourceType, then attaches listeners. Clicking
 * an item builds an H5 URL from the item's fields and the token. Members at level 1 open it
 * directly in QTHWBrowserActivity; other levels first ask the server whether practice is allowed
 * and get a payment dialog when it is not. onDestroy dismisses the shared payment dialog.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.api.ApiCallback;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.api.HomeworkApi;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.SpecialExerciseDto;
import com.torsalio.cn.qthomeworksdk.util.ProgressDialogHelper;
import com.torsalio.cn.qthomeworksdk.util.PaymentDialog;
import com.torsalio.cn.qthomeworksdk.ui.adapter.SpecialExerciseAdapter;

import java.util.List;

import okhttp3.Call;

/**
 * 错题专项练习
 */
public class QTSpecialExerciseActivity extends QTHWBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private ListView listView;
    private LinearLayout noDataView;
    private Context context;
    //接口所需数据
    private String paperId;
    private String subjectId;
    /**
     * Defaults to -1 when the extra is absent; only 2 selects the report-based query.
     */
    private int sourceType;
    /**
     * Used only by the report-based query, just as paperId is used only by the other one.
     */
    private String reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.LayoutRes.activity_special_exercise_activty);
        context = this;
        init();
    }

    private void init() {
        initViews();
        // Must run before loadData, whose request parameters come from these extras.
        getIntentData();
        loadData();
        setListeners();
    }

    private void getIntentData() {
        paperId = getIntent().getStringExtra("paperId");
        subjectId = getIntent().getStringExtra("subjectId");
        sourceType = getIntent().getIntExtra("sourceType",-1);
        reportId = getIntent().getStringExtra("reportId");
    }

    /**
     * 初始化View
     */
    private void initViews() {
        titleView = findViewById(Res.IdRes.tvTitle);
        titleView.setText(Res.Strings.error_special_exercise_title);
        backButton = findViewById(Res.IdRes.iv_back);
        listView = findViewById(Res.IdRes.lv_special_exercise);
        noDataView = findViewById(Res.IdRes.no_data);

        //添加提示的头部和底部
        TextView headerText = new TextView(this);
        headerText.setText("知识点选择：");
        headerText.setTextColor(Color.parseColor("#747474"));
        headerText.setPadding(60,30,0,20);
        listView.addHeaderView(headerText);

        TextView footText = new TextView(this);
        footText.setText("体验用户支持每天进行1次简单题目专项练习");
        footText.setTextColor(Color.parseColor("#747474"));
        footText.setPadding(60,30,0,20);
        // The footer note appears only for memberLevel 0; other levels see just the header.
        if (userInfoBean.getMemberLevel() == 0) {
            listView.addFooterView(footText);   //体验用户才显示
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // sourceType 2 queries by reportId; any other value, including the -1 default, queries by
        // paperId.
        if (sourceType == 2) {
            getWrongKnowledgeByReportIdList();
        } else {
            getWrongKnowledgeList();
        }
    }

    /**
     * 获取错题知识点列表
     */
    private void getWrongKnowledgeList() {
        ProgressDialogHelper.show(context, "数据加载中,请稍后...");
        HomeworkApi.getWrongKnowledgeList(userInfoBean.getToken(), userInfoBean.getUserId(),
                paperId, subjectId, new ApiCallback<BaseResponse<List<SpecialExerciseDto>>>(context) {
            @Override
            public void onResponse(BaseResponse<List<SpecialExerciseDto>> object, int id) {
                ProgressDialogHelper.dismiss();
                // A non-200 code shows the empty view and toasts the server message; on success
                // the list goes to showList.
                if (object.getCode() != 200) {
                    showNoData();
                    Toast.makeText(context, object.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    List<SpecialExerciseDto> list = object.getData();
                    showList(list);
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
     * 按报告获取错题知识点列表
     */
    private void getWrongKnowledgeByReportIdList() {
        ProgressDialogHelper.show(context, "数据加载中,请稍后...");
        HomeworkApi.getWrongKnowledgeByReportIdList(userInfoBean.getToken(), userInfoBean.getUserId(),
                reportId, subjectId, new ApiCallback<BaseResponse<List<SpecialExerciseDto>>>(context) {
            @Override
            public void onResponse(BaseResponse<List<SpecialExerciseDto>> object, int id) {
                ProgressDialogHelper.dismiss();
                // Handled the same way as the paper-based request, so both sources end in showList
                // or the empty view.
                if (object.getCode() != 200) {
                    showNoData();
                    Toast.makeText(context, object.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    List<SpecialExerciseDto> list = object.getData();
                    showList(list);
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
     * 显示列表
     */
    private void showList(List<SpecialExerciseDto> list) {
        // A null or empty list shows the empty view instead of an adapter.
        if (list == null || list.size() == 0) {
            showNoData();
        } else {
            // A new adapter on each load; ListView wraps it with the header (and footer), so data
            // rows start at position 1.
            listView.setAdapter(new SpecialExerciseAdapter(this, list));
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header and footer were added without data objects, so clicking them returns
                // null here and the check below ignores the click.
                SpecialExerciseDto dto = (SpecialExerciseDto) parent.getItemAtPosition(position);
                if(dto == null) {
                    return;
                }
                // The practice route is a hash fragment on the configured H5 base URL, carrying
                // the token and the item's knowledge id, difficulty, subject and paper.
                String url = ApiConfig.h5Url + "#/SpecialAnswer_error?"
                        + "token=" + userInfoBean.getToken()
                        + "&knowledgeId=" + dto.getKnowledgeId()
                        + "&diff=" + dto.getDiff()
                        + "&subjectId=" + dto.getSubjectId()
                        + "&paperId=" + dto.getPaperId();

                Intent intent = new Intent(context, QTHWBrowserActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title","错题专项训练");
                // Only memberLevel 1 skips the permission check; every other level waits for the
                // server's answer before the page can open.
                if (userInfoBean.getMemberLevel() == 1) {
                    startActivity(intent);
                } else {
                    //判断是否可以进行专项训练
                    getcanPracticet(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.IdRes.iv_back) {
            finish();
        }
    }

    /**
     * 通过接口判断是否可以进行专项训练
     */
    private void getcanPracticet(final Intent intent) {
        // The prepared intent is passed in so that it can be started from the callback once
        // practice is allowed.
        ProgressDialogHelper.show(context, "正在获取专项训练权限，请稍后...");
        HomeworkApi.getcanPracticet(userInfoBean.getToken(),userInfoBean.getUserId(),userInfoBean.getUserType(),
                new ApiCallback<BaseResponse<Boolean>>(context) {
            @Override
            public void onResponse(BaseResponse<Boolean> object, int id) {
                ProgressDialogHelper.dismiss();
                if (object.getCode() != 200) {
                    Toast.makeText(context,object.getMessage(),Toast.LENGTH_SHORT).show();
                } else {
                    // true opens the practice page; false shows the payment dialog with the
                    // consolidate layout.
                    boolean canPra = object.getData();
                    //如果能训练则直接跳,否则显示弹框
                    if (canPra) {
                        startActivity(intent);
                    }else {
                        PaymentDialog.getInstance().show(context, Res.LayoutRes.layout_dialog_consolidate);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogHelper.dismiss();
                // On a network error the page is not opened; the user gets a retry toast and the
                // error is logged.
                Toast.makeText(context,"项练习权限获取失败，请重试...",Toast.LENGTH_SHORT).show();
                Log.d("myError:", "异常数据为:" + e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the singleton payment dialog so that it is not left showing over a destroyed
        // activity.
        PaymentDialog.getInstance().dismiss();
    }
}
