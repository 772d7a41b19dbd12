/*
 * Shows, in a grid, the accounts that picked one questionnaire option, or a message in their
 * place. onCreate sets the layout and calls initView. initView reads "optionId" and "title" from
 * the launching intent, finds the views and calls initData, which starts the backend request. The
 * asynchronous callback dismisses the loading dialog and passes the result to either showAccounts
 * or showEmptyMessage. Those two always set the grid and the empty layout to opposite
 * visibilities, so only one of them is ever on screen.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.SelectedAccountListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.questionnaire.OptionAccountDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectedAccountListActivity extends BaseActivity {

    private Activity activity;
    private GridView gridView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private SelectedAccountListAdapter adapter;
    private String optionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_account_list);

        initView();
    }


    @Override
    protected void initView() {
        activity = this;

        Intent intent = getIntent();
        // optionId must be read here, before initData runs, because the request body built in
        // getVoteAccountList puts this value under "optionId".
        optionId = intent.getStringExtra("optionId");
        String title = intent.getStringExtra("title");
        actionbarTitle.setText(title);

        gridView = (GridView)findViewById(R.id.gv_selected_account_list);
        emptyLayout = (LinearLayout)findViewById(R.id.ll_no_selected_account);
        emptyText = (TextView)findViewById(R.id.tv_no_data_list);

        initData();
    }

    @Override
    protected void initData() {
        //获取选择者列表
        getVoteAccountList();
    }

    @Override
    protected void setListener() {

    }

    private void getVoteAccountList() {

        //加载框
        UiHelper.setDialogShow("加载中……", activity);
        // The login token from preferences goes with the request as its own argument, apart from
        // the data map.
        final String token = AppPreferences.getInstance().getLoginToken();

        HttpRequestT<Map<String, Object>> mHttpRequestT = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("optionId", optionId);
        mHttpRequestT.setData(data);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                        .getIQuestionnaireService()
                        .getVoteAccountList(token, mHttpRequestT, new Callback<ResponseT<List<OptionAccountDto>>>() {
            @Override
            public void success(ResponseT<List<OptionAccountDto>> result, Response response) {
                UiHelper.setDialogDissMiss();

                // Only the return code "0000000" counts as success. A null result reaches
                // showEmptyMessage with null text, and a non-success code shows the server's
                // message.
                if (result == null || !"0000000".equals(result.getRtnCode())) {
                    showEmptyMessage(result == null ? null : result.getMsg());
                } else {
                    List<OptionAccountDto> accountList = result.getBizData();
                    // A success with a null or empty list shows the fixed "nobody has chosen yet"
                    // text instead of an empty grid.
                    if (accountList != null && accountList.size() > 0) {
                        showAccounts(accountList);
                    } else {
                        showEmptyMessage("暂时无人选择");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //取消加载框
                UiHelper.setDialogDissMiss();

                // On a transport or HTTP failure the error's localized message appears in the
                // empty area.
                showEmptyMessage(error.getLocalizedMessage());
            }
        });
    }

    private void showAccounts(List<OptionAccountDto> accountList) {

        gridView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // The adapter is built from the first list it receives. A later call reuses that adapter
        // and does not pass it the new list.
        if (adapter == null)
            adapter = new SelectedAccountListAdapter(activity, accountList);
        gridView.setAdapter(adapter);
    }

    private void showEmptyMessage(String msg) {
        // msg may be null here, which comes from a null server result.
        gridView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        //设置消息内容
        emptyText.setText(msg);
    }

    @Override
    protected String getTAG() {
        return SelectedAccountListActivity.class.getSimpleName();
    }
}
