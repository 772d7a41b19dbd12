/*
 * Shows one homework question, named by the "questionId" intent extra, as two HTML panes: the
 * question content and its analysis. initData calls getQuestionsDetialsById, which shows a loading
 * dialog and fetches a QuestionDetail from the online-homework service. On success the result goes
 * into questionDetail, and showQuestionDetail rewrites the markup and loads it into both WebViews.
 * A failure or any code other than "0000000" only closes the dialog and shows a toast.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import jx.protocol.thirdplatform.dto.homework.QuestionDetail;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeworkQuestionDetialsActivity extends BaseActivity {

    private String questionId;
    private LinearLayout questionItemLayout;
    private WebView descriptionWebView;
    private WebView analysisWebView;
    private QuestionDetail questionDetail;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_question_detials);
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return HomeworkQuestionDetialsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        questionId = getIntent().getStringExtra("questionId");
        // Kept as a field because the loading dialog and the toasts in the network callbacks need
        // the activity; it is set here, before initData starts the request.
        activity = this;
        actionbarTitle.setText("问题详情");
        /**问题布局**/
        questionItemLayout = (LinearLayout) findViewById(R.id.item_question);
        // The description view is looked up inside the included item_question layout, while the
        // analysis view is found on the whole screen.
        descriptionWebView = (WebView) questionItemLayout.findViewById(R.id.wv_question_description);
        analysisWebView = (WebView) findViewById(R.id.tv_question_analysis);
    }

    @Override
    protected void initData() {
        getQuestionsDetialsById();
    }

    /**
     * 获取问题详情
     */
    private void getQuestionsDetialsById() {
        UiHelper.setDialogShow("问题列表加载中……", activity);
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)
        ).getOnlineHomeworkService().getQuestionDetialsById(questionId, new Callback<ResponseT<QuestionDetail>>() {
            @Override
            public void success(ResponseT<QuestionDetail> res, Response response) {
                UiHelper.setDialogDissMiss();
                // A null response or any code other than "0000000" is treated as a failure; both
                // callbacks dismiss the dialog first so it never stays open.
                if (res != null && "0000000".equals(res.getRtnCode())) {
                    if (questionDetail == null) {
                        questionDetail = new QuestionDetail();
                    }
                    questionDetail = res.getBizData();
                    showQuestionDetail();
                } else {
                    ToastUtils.showToast(activity, "获取列表失败！");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(activity, "获取问题失败！");
            }
        });
    }

    protected void showQuestionDetail() {
        if (questionDetail != null) {
            // The HTML is loaded with a null base URL, so image paths beginning with /upimg are
            // turned into absolute addresses first; the remaining replacements rewrite quote and
            // bracket sequences in the markup before it is loaded.
            String content = questionDetail.getQuestioncontent().replaceAll("/upimg", "http://homework.example/images/upimg").replaceAll("'/", "'").replaceAll("' >", "'////>").replaceAll(" >", "/>");
            // The text is loaded as text/html in utf-8 with no base or history URL, so only
            // absolute resource addresses can resolve.
            descriptionWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            WebSettings webSettings = descriptionWebView.getSettings();
            // JavaScript is switched on and a WebChromeClient is set so scripts and browser
            // callbacks in the question markup are handled by this view.
            webSettings.setJavaScriptEnabled(true);
            descriptionWebView.setWebChromeClient(new WebChromeClient());

            // The analysis text gets the same path and markup rewriting as the question content
            // before it is loaded.
            String desc = questionDetail.getQuestiondesc().replaceAll("/upimg", "http://homework.example/images/upimg").replaceAll("'/", "'").replaceAll("' >", "'////>").replaceAll(" >", "/>");
            analysisWebView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
            WebSettings webSettings2 = analysisWebView.getSettings();
            webSettings2.setJavaScriptEnabled(true);
            analysisWebView.setWebChromeClient(new WebChromeClient());

        }

    }

    /**
     * This screen only displays; it has no listeners to register.
     */
    @Override
    protected void setListener() {

    }
}
