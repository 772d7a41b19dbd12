/*
 * Edits a contact's remark name and returns the new name to the caller. The caller passes classId,
 * childId and the current remarkName as extras, and getIntentValues reads them before initView so
 * the input can be prefilled. The action-bar save button sends the space-stripped text, the
 * logged-in user's id and the login token to the contact service. On the success code the activity
 * finishes with RESULT_OK and the new name in the "remarkName" extra.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class RemarkActivity extends BaseActivity {
    /**
     * 备注名输入框
     */
    private EditText remarkInput;

    /**
     * 上下文
     */
    private Context context;

    String classId = null;
    /**
     * Identifies whose remark is changed; every save passes it to updateRemark.
     */
    String childId = null;
    String remarkName = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        context = this;
        // Must come before initView, which writes remarkName into the input field.
        getIntentValues();
        initView();
        setListener();
    }

    /**
     * 获取Intent传入的值
     */
    private void getIntentValues() {
        Intent intent = getIntent();

        classId = intent.getStringExtra("classId");
        childId = intent.getStringExtra("childId");
        remarkName = intent.getStringExtra("remarkName");
    }


    @Override
    protected void initView() {
        actionbarTitle.setText(R.string.string_remark);
        actionbarRightTextButton.setText(R.string.string_save);
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        remarkInput = (EditText) findViewById(R.id.et_remark);

        // Prefills the current name so the user edits it rather than retyping it; a missing extra
        // leaves the field empty.
        remarkInput.setText(remarkName);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected String getTAG() {
        return RemarkActivity.class.getSimpleName();
    }

    @Override
    protected void setListener() {

        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRemark(childId);
            }
        });
    }


    /**
     * 更新备注名
     */
    private void updateRemark(String childId) {
        final HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        // The empty-string prefix turns the user id into a String for the request map.
        params.put("userId", "" + AccountPreferences.getInstance().getUserProfile().getUserId());
        params.put("childId", childId);
        // Every space is removed, not just the outer ones, so "a b" is saved as "ab", and an empty
        // result is still sent.
        final String remark = remarkInput.getText().toString().replace(" ", "");
        params.put("remarkName", remark);
        httpRequestT.setData(params);
        // The login token is passed to updateRemarkName as its own argument, not inside the
        // request map.
        String loginToken = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService))
                .getContactService()
                .updateRemarkName(
                        loginToken,
                        httpRequestT,
                        new RetrofitCallback<Object>((Activity) context, false, false,
                                "") {
                            @Override
                            public void onResponse(ResponseT<Object> result) {
                                LogUtils.debug("Login", "result.toString() :" + result.getBizData());
                                // Only the return code "0000000" closes the screen; any other code
                                // shows a toast and keeps the screen open for another try.
                                if (result.getRtnCode().equals("0000000")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("remarkName", remark);
                                    // The caller receives the same stripped text that was sent,
                                    // not a value read back from the server.
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    // 修改备注名失败
                                    ToastUtils
                                            .showToastRes(RemarkActivity.this,
                                                    R.string.string_update_remarkName_fail);
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {

                            }
                        });

    }
}
