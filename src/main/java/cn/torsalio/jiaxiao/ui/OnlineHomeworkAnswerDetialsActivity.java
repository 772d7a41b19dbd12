/*
 * Shows the detail of one answered online-homework question. initView reads the question id from
 * the launching intent, and initData then shows a loading dialog and asks the online homework
 * service for that question's detail. onCreate calls initView before initData, so the views and
 * questionId are ready before the request starts. On success the callback stores the result in
 * questionDetail, and showAnswerDetail renders it: the question content and description go into
 * two WebViews as HTML, and the user's answer and the correct answer go into two labelled
 * TextViews.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import jx.protocol.thirdplatform.dto.homework.ErrorBookQuestionItemsDetail;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 作业答题详情
 */
public class OnlineHomeworkAnswerDetialsActivity extends BaseActivity{
    /**
     * Read from the "questionId" intent extra in initView and passed unchanged to the detail
     * request; it stays null if the extra is missing.
     */
    private String questionId;//问题Id

    private Activity activity;
    private TextView myAnswerView,rightAnswerView;
    private WebView questionContentView, questionDescView;
    /**
     * Set from a response with return code "0000000", and showAnswerDetail is only called once
     * this is non-null, so that method reads it without a null check.
     */
    private ErrorBookQuestionItemsDetail questionDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_question_detials);
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return OnlineHomeworkAnswerDetialsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("答题详情");
        activity = this;
        questionId =getIntent().getStringExtra("questionId");
        questionContentView = (WebView) findViewById(R.id.wv_question_content);
        questionDescView = (WebView) findViewById(R.id.wv_question_describ);
        myAnswerView = (TextView) findViewById(R.id.tv_my_answer);
        rightAnswerView = (TextView) findViewById(R.id.tv_right_answer);
    }

    @Override
    protected void initData() {
        // Both the success and the failure callback dismiss this dialog, so it closes whichever
        // way the request ends.
        UiHelper.setDialogShow("答题详情加载中……",activity);
        /**
         * 在线作业-错题详情信息
         * @param questionId
         * 错题Id
         */
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().getErrorBookQuestionItemsDetail(questionId, new Callback<ResponseT<ErrorBookQuestionItemsDetail>>() {
            @Override
            public void success(ResponseT<ErrorBookQuestionItemsDetail> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                // A non-null body with return code "0000000" is required. Any other code shows the
                // server's own message, and a null body falls back to the fixed error text.
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    questionDetail = responseT.getBizData();
                    if (questionDetail != null){
                        showAnswerDetail();
                    }else{
                        ToastUtils.showShortToast(activity,"答题详情数据异常！");
                    }
                } else {
                    ToastUtils.showShortToast(activity, responseT != null ? responseT.getMsg() : "答题详情数据异常！");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showShortToast(activity, error.getLocalizedMessage());
            }
        });
    }

    protected void showAnswerDetail(){
        // Both HTML fragments are passed through StringUtils.fixImagePaths before they are loaded
        // into the WebViews.
        String questionContent=StringUtils.fixImagePaths(questionDetail.getQuestioncontent());
        String questionDecrib=StringUtils.fixImagePaths(questionDetail.getQuestiondesc());
        // The "" + prefix means a null fragment is loaded as the text "null" rather than passed as
        // null; the HTML is declared as UTF-8 and has no base URL.
        questionContentView.loadDataWithBaseURL(null, "" + questionContent, "text/html",
                "utf-8", null);
        questionContentView.getSettings().setJavaScriptEnabled(false);
        questionContentView.setWebChromeClient(new WebChromeClient());
        questionDescView.loadDataWithBaseURL(null, "" + questionDecrib, "text/html",
                "utf-8", null);
        questionDescView.getSettings().setJavaScriptEnabled(false);
        questionDescView.setWebChromeClient(new WebChromeClient());
        // The labels are joined directly to the values, so a missing answer is shown as "null"
        // after the label.
        myAnswerView.setText("选择答案："+questionDetail.getMyAnswer());
        rightAnswerView.setText("正确答案："+questionDetail.getAnswer());
    }

    @Override
    protected void setListener() {

    }

}
