/*
 * Lists the user's wrong-question subjects fetched from the homework API and opens each subject's
 * H5 page in the in-app browser. onCreate adds a footer holding a summary text and an upsell
 * button to the list, then starts an asynchronous load. On success the footer text is filled
 * according to member level and the adapter is set. A failed request, a non-200 code, null data or
 * an empty list hides the list and shows the no-data layout. The base class's userInfoBean
 * supplies the token, user id and level used for the request and for page URLs.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.torsalio.cn.qthomeworksdk.bean.ErrorRecordDto;
import com.torsalio.cn.qthomeworksdk.ui.adapter.ErrorSubjectAdapter;
import com.torsalio.cn.qthomeworksdk.util.PaymentDialog;
import com.torsalio.cn.qthomeworksdk.util.ProgressDialogHelper;

import java.util.List;

import okhttp3.Call;

/**
 * 错题集记录 activity
 *
 */
public class QTErrorsRecordActivity extends QTHWBaseActivity implements View.OnClickListener{
    private TextView contentView, titleView; //错题集数量及内容描述,标题
    private Button lookMoreButton; //查看更多错题按钮
    private ImageView backButton;
    private ListView listView;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout footerView; //列表底部布局
    private LinearLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because the base class fills userInfoBean, which the load
        // request reads for token and user id.
        super.onCreate(savedInstanceState);
        setContentView(Res.LayoutRes.activity_errors_record);
        inflater = LayoutInflater.from(this);
        // context is assigned before initAll, since the load callback, toasts and dialogs all use
        // it.
        context = this;
        initAll();
    }

    /**
     * 初始化所有
     */
    private void initAll(){
        initViews();
       loadErrorRecords();
       bindListeners();
    }
    /**
     * 初始化所有控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(Res.IdRes.tvTitle);
        titleView.setText(Res.Strings.error_record_title);
        backButton = (ImageView) findViewById(Res.IdRes.iv_back);
        listView = (ListView) findViewById(Res.IdRes.lv_error_subject);
        noDataLayout = (LinearLayout) findViewById(Res.IdRes.no_data);
        // The footer is inflated without a parent and added here, before showRecords sets the
        // adapter, so it appears under the rows once data arrives.
        footerView = (LinearLayout) inflater.inflate(Res.LayoutRes.error_subject_bottom, null);
        contentView = (TextView) footerView.findViewById(Res.IdRes.tv_content);
        contentView.setVisibility(View.VISIBLE);
        lookMoreButton = (Button) footerView.findViewById(Res.IdRes.btn_look_more_error);
        lookMoreButton.setText(Res.Strings.look_more_error);
        listView.addFooterView(footerView);
    }

    /**
     * 加载错误记录
     */
    private void loadErrorRecords(){
        // The dialog is dismissed in both onResponse and onError, so every finished request clears
        // it.
        ProgressDialogHelper.show(context, "数据加载中,请稍后...");
        HomeworkApi.getCollectionSubjectList(userInfoBean.getToken(), userInfoBean.getUserId(), new ApiCallback<BaseResponse<ErrorRecordDto>>(context) {
            @Override
            public void onResponse(BaseResponse<ErrorRecordDto> response, int id) {
                ProgressDialogHelper.dismiss();
                int code = response.getCode();
                // A non-200 code shows the server's message as a toast on top of the empty state.
                if (code != 200) {
                    showNoData();
                    Toast.makeText(context,response.getMessage(),Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ErrorRecordDto errorRecordDto = response.getData();
                    if (errorRecordDto == null) {
                        showNoData();
                        return;
                    }
                    showRecords(errorRecordDto);

                }


            }

            @Override
            public void onError(Call call, Exception error, int requestId) {
                ProgressDialogHelper.dismiss();
                Log.d("myError:", "异常数据为:"+error.getMessage());
                showNoData();
            }
        });
    }

    private void showRecords(ErrorRecordDto errorRecordDto){
        List<ErrorRecordDto.SubjectListBean> list = errorRecordDto.getSubjectList();
        if (list == null || list.size() == 0) {
            showNoData();
            return;
        } else {
            // Member level 1 only sees the weekly count; every other level also gets the look-more
            // button and the 50-item trial text, e.g. newCount 3 adds "您已新增3道错题待查看", while 0 drops
            // that clause.
            if (userInfoBean.getMemberLevel() == 1) {
                contentView.setText("尊敬的会员用户,本周您已新增" + errorRecordDto.getNewCount() +
                "道错题,快去练习吧");
            } else {
                lookMoreButton.setVisibility(View.VISIBLE);
                if (errorRecordDto.getNewCount() > 0) {
                    contentView.setText("体验用户支持查看50道错题,您已新增" + errorRecordDto.getNewCount() + "道错题待查看");
                } else {
                    contentView.setText("体验用户支持查看50道错题");
                }
            }
            // The adapter is built from the same list checked above, so it is never empty here.
            ErrorSubjectAdapter errorSubjectAdapter = new ErrorSubjectAdapter(context, errorRecordDto.getSubjectList());
            listView.setAdapter(errorSubjectAdapter);
        }
    }
    /**
     * 显示暂无数据
     */
    private void showNoData(){
        // Only visibility changes; the footer belongs to the list, so its text and button are
        // hidden with it.
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 绑定各种点击事件
     */
    private void bindListeners(){
       backButton.setOnClickListener(this);
       lookMoreButton.setOnClickListener(this);
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               ErrorRecordDto.SubjectListBean subjectListBean = (ErrorRecordDto
               .SubjectListBean) parent.getItemAtPosition(position);
               // The footer was added without data, so tapping it returns a null item and is
               // ignored.
               if (subjectListBean == null) {
                   return;
               } else {
                   int subjectId = subjectListBean.getSubjectId();
                   // The H5 route takes token, userId, subjectId and memberLevel as query
                   // parameters after the hash, e.g. subject 5 for a level-1 user ends with
                   // "&subjectId=5&memberLevel=1".
                   String url = ApiConfig.h5Url+"#/picBook?token="+userInfoBean.getToken()+"&userId="+userInfoBean
                           .getUserId()+"&subjectId="+subjectId+"&memberLevel="+userInfoBean.getMemberLevel();
                   Intent i = new Intent(context, QTHWBrowserActivity.class);
                   i.putExtra(QTHWBrowserActivity.URL, url);
                   i.putExtra(QTHWBrowserActivity.TITLE, "错题本");
                   startActivity(i);
               }
           }
       });
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == Res.IdRes.iv_back){
           finish();
       }else if (v.getId() == Res.IdRes.btn_look_more_error){
           // Look-more shows the shared PaymentDialog with the consolidate layout; onDestroy
           // dismisses that singleton so it does not outlive this screen.
           PaymentDialog.getInstance().show(this,Res.LayoutRes.layout_dialog_consolidate);
       }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PaymentDialog.getInstance().dismiss();
    }
}
