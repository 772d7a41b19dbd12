/*
 * Lists the accounts that answered one questionnaire problem. onCreate sets the layout and calls
 * initView, which reads the notice id, problem id and title from the launching intent, finds the
 * views and calls initData. initData sends one request to the backend questionnaire service with
 * the login token. The callback then shows either the answer list or the empty layout with a
 * message, so exactly one of the two is visible.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.AccountAnswerListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.questionnaire.OptionAccountDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountAndAnswerListActivity extends BaseActivity{

    private Activity activity;
    private ListView answerListView;
    private AccountAnswerListAdapter accountAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    /**
     * Both ids come from intent extras and go into the request map unchanged. They are null if the
     * launcher left them out.
     */
    private String noticeId;
    private String problemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.activity_account_answer_list);
        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        Intent intent = getIntent();
        noticeId = intent.getStringExtra("noticeId");
        problemId = intent.getStringExtra("problemId");
        String title = intent.getStringExtra("title");
        actionbarTitle.setText(title);

        answerListView = (ListView) findViewById(com.ralretec.banbantong.R.id.lv_account_answer_list);
        emptyLayout = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_no_selected_account);
        emptyText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_no_data_list);
        // The request starts here, after the views are found, because its callbacks write to
        // answerListView, emptyLayout and emptyText.
        initData();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        getAnswerAccountList();
    }

    private void getAnswerAccountList(){

        // The loading dialog opens before the request, and both callback paths dismiss it.
        UiHelper.setDialogShow("加载中……", activity);
        String userToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT<Map> request = HttpRequestT.getInstance();
        Map map = new HashMap();
        map.put("noticeId", noticeId);
        map.put("problemId", problemId);
        request.setData(map);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIQuestionnaireService().getAnswerAccountList(userToken, request, new Callback<ResponseT<List<OptionAccountDto>>>() {
            @Override
            public void success(ResponseT<List<OptionAccountDto>> response, Response response2) {
                UiHelper.setDialogDissMiss();
                // Only the return code "0000000" counts as success. Any other code shows the
                // server's message, and a null response shows a null message.
                if (response != null && "0000000".equals(response.getRtnCode()))
                {
                    List<OptionAccountDto> result = response.getBizData();
                    // A null or empty list still counts as success but shows the "no one has
                    // answered yet" placeholder instead of the list.
                    if (result != null && result.size() > 0) {
                        showAnswerList(result);
                    } else {
                        showEmptyMessage("暂时无人答题");
                    }
                } else {
                    showEmptyMessage(response != null ? response.getMsg() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                // Network or conversion failures show the error's localized message in the empty
                // layout.
                showEmptyMessage(error.getLocalizedMessage());
            }
        });
    }

    private void showAnswerList(List<OptionAccountDto> answerList){
        answerListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // The adapter is created on the first successful load and reused after that.
        if (accountAdapter == null) {
            accountAdapter = new AccountAnswerListAdapter(activity, answerList);
        }
        answerListView.setAdapter(accountAdapter);
    }

    /**
     * Hides the list and shows the empty layout. The message may be null, which leaves the text
     * view blank.
     */
    private void showEmptyMessage(String message){
        answerListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        emptyText.setText(message);
    }

    @Override
    protected String getTAG() {
        return AccountAndAnswerListActivity.class.getSimpleName();
    }
}
