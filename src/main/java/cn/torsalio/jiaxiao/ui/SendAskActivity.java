/*
 * Lets the user type a question and publish it through the expert service. The optional expertId
 * and viperInfos extras decide the query's open and free flags. After the text passes an empty
 * check and a length check, submitQuestion disables the publish button, sends the request to the
 * OpUrl endpoint and finishes when the reply code is "0000000".
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.expert.IExpertService;
import jx.protocol.op.dto.expert.ExpertIdDto;
import cn.torsalio.jx.expert.dto.query.SendQuestionQuery;
import cn.torsalio.jx.protocol.vip.VipDetailDto;

import com.ralretec.banbantong.R;

import java.util.List;

import retrofit.RetrofitError;

public class SendAskActivity extends BaseActivity {
    private EditText questionEdit;
    private long expertId;
    /**
     * Read from the "viperInfos" extra. A non-empty list sets the query's free status to 1.
     */
    private List<VipDetailDto> vipList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_ask);

        initViews();

        setListener();
    }

    @Override
    protected String getTAG() {
        return SendAskActivity.class.getSimpleName();
    }

    protected void initViews() {
        vipList = (List<VipDetailDto>) getIntent().getSerializableExtra("viperInfos");
        headerTitle.setText(getResources().getString(R.string.add_question));
        headerRight.setVisibility(View.VISIBLE);
        headerRight.setText(getResources().getString(R.string.publish));
        questionEdit = (EditText) findViewById(R.id.editQuestion);
        // Falls back to 0 when the extra is absent, and 0 means no specific expert is targeted.
        expertId = getIntent().getLongExtra("expertId", 0l);
    }

    @Override
    protected void setListener() {
        headerRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The check runs on trimmed text, so input such as "   " counts as empty.
                if (TextUtils.isEmpty(questionEdit.getText().toString().trim())) {
                    ToastUtils.showToast(SendAskActivity.this, "问题不能为空!");
                } else if (questionEdit.getText().length() >= 100) {
                    ToastUtils.showToast(SendAskActivity.this, "字数不能超过100!");
                } else {
                    submitQuestion();
                }
            }
        });
    }

    private void submitQuestion() {

        // Stops repeat submissions while the request is in flight. Both callback methods enable
        // the button again.
        headerRight.setEnabled(false);

        String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT<SendQuestionQuery> httpRequest = HttpRequestT.getInstance();

        SendQuestionQuery sendQuery = new SendQuestionQuery();
        // A known expert is sent with isOpen 1. Without one, only isOpen 0 is set.
        if (expertId != 0) {
            sendQuery.setExpertId(expertId);
            sendQuery.setIsOpen(1);
        } else {
            sendQuery.setIsOpen(0);
        }

        if (vipList != null && vipList.size() != 0) {
            sendQuery.setFreeStatus(1);
        } else {
            sendQuery.setFreeStatus(0);
        }

        // The trimmed text is what gets sent, unlike the untrimmed text used in the length check.
        sendQuery.setQuestion(questionEdit.getText().toString().trim());

        httpRequest.setData(sendQuery);
        IExpertService expertService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertService();
        expertService.question(token, httpRequest, new RetrofitCallback<ExpertIdDto>(SendAskActivity.this, true, false, "") {

            @Override
            public void onSuccess(ResponseT<ExpertIdDto> result) {
                headerRight.setEnabled(true);
                // Any other code shows the server's message and keeps the screen open so the user
                // can retry.
                if (result.getRtnCode().equals("0000000")) {
                    LogUtils.debug("onSuccess", "ResponseT.toString() :" + String.valueOf(result.getBizData()));
                    ToastUtils.showToast(SendAskActivity.this, "提问成功!");

                    finish();
                } else {
                    ToastUtils.showToast(SendAskActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                // Re-enabled so the user can try again. The error is only printed.
                headerRight.setEnabled(true);
                System.out.println(error);
            }

        });
    }

}
