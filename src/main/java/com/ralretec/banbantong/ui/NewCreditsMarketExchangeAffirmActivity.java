/*
 * Confirms the phone number for a points exchange before it is submitted. onCreate reads the
 * product id and type as int extras and prefills the phone field from the login name. On submit,
 * the two phone fields are checked locally and then sent to the server with ApiClient.checkPhone.
 * submitExchange sends the product type, the product id and confirmPhone, which the submit click
 * stores, and showSuccessDialog shows the success notice.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.util.ToastUtils;

public class NewCreditsMarketExchangeAffirmActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText confirmPhoneEdit;
    private TextView submitView;

    /**
     * Both values come from int extras and default to 0 when the extra is absent.
     */
    int productionId;
    int productionType;
    String confirmPhone;

    /**
     * 提交兑换
     */
    void submitExchange(Context context) {
        // The int fields are converted to strings and passed in the order type, then id, then an
        // empty string, then the confirmed phone number.
        ApiClient.submitAddress(context, String.valueOf(productionType), String.valueOf(productionId), "",
                confirmPhone, new SubmitExchangeCallback(this, context));
    }

    public final void showSuccessDialog() {
        ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(NewCreditsMarketExchangeAffirmActivity.this);
        confirmDialogBuilder.setTitle("兑换成功").setMessage("请耐心等待，我们将在近期为您完成兑换").setPositiveButton("确定", new ConfirmSuccessListener(NewCreditsMarketExchangeAffirmActivity.this)).create().show();
    }

    @Override
    protected String getTAG() {
        return NewCreditsMarketExchangeAffirmActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcredits_market_exchange_affirm);
        TextView actionbarTitleView = (TextView) findViewById(R.id.title_action_bar_title);
        actionbarTitleView.setText("兑换确认");

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        confirmPhoneEdit = (EditText) findViewById(R.id.newcredits_market_exchange_affirm_phone_confirm);
        submitView = (TextView) findViewById(R.id.newcredits_market_exchange_affirm_btn);

        Intent intent = getIntent();
        productionId = intent.getIntExtra("productionId", 0);
        productionType = intent.getIntExtra("productionType", 0);
        String telephone = UserPreferences.getInstance().getLoginName();
        // Same trimming rule as the login name: only names longer than 11 characters lose their
        // first five characters. Example: 16 characters become 11.
        if (telephone.length() > 11) {
            telephone = telephone.substring(5);
        }
        phoneEdit.setText(telephone);

        submitView.setOnClickListener(this);
        findViewById(R.id.title_action_bar_btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_action_bar_btn_back:
                finish();
                break;

            case R.id.newcredits_market_exchange_affirm_btn:
                // confirmPhone is stored before validation, so it holds the last trimmed input
                // even when one of the checks below rejects it.
                confirmPhone = confirmPhoneEdit.getText().toString().trim();
                // The checks run in a fixed order, and only the first failure is reported. Only a
                // length below 11 is rejected, so longer numbers pass to the equality check.
                // Example: "1380013800" (10 characters) gets the second message.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtils.show(this, "请输入手机号码");
                } else if (phoneEdit.getText().toString().trim().length() < 11) {
                    ToastUtils.show(this, "您输入的手机号码不足11位");
                } else if (TextUtils.isEmpty(confirmPhone)) {
                    ToastUtils.show(this, "请输入确认手机号码 ");
                } else if (confirmPhone.length() < 11) {
                    ToastUtils.show(this, "您输入的确认手机号码不足11位");
                } else if (!confirmPhone.equals(phoneEdit.getText().toString().trim())) {
                    ToastUtils.show(this, "两次输入的手机号码不一致,请重新输入!");
                } else {
                    // 校验手机号码
                    CheckPhoneCallback callback = new CheckPhoneCallback(this, this);
                    // The local checks passed, so both fields hold the same trimmed number of at
                    // least 11 characters. The server check is now handed to CheckPhoneCallback.
                    ApiClient.checkPhone(this, confirmPhone, callback);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.b_2.a(getTAG());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.b_2.b(getTAG());
    }
}
