/*
 * Collects a name and phone number for a product passed in as JSON, then either exchanges it
 * directly or, for production type 4, hands over to the phone confirmation screen. The click
 * handler checks fields in order, and each failure shows a toast and enables the button again. For
 * type 4 it checks cached credit and stock before starting the next activity with the credit cost,
 * product id, name and phone. Other types submit the exchange at once; the integer result picks
 * the dialog message, and the dialog button finishes the activity. onResume enables the button
 * again, so returning from the confirmation screen leaves it usable.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import cn.torsalio.jx.protocol.credit.ProductionInfoDTO;

import retrofit.RetrofitError;

public class CreditProductionConfirmInfoActivity extends BaseActivity {
    private Context context;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText phoneConfirmInput;
    private TextView exchangeButton;

    /**
     * Parsed from the intent at creation; productionId is copied from it.
     */
    private ProductionInfoDTO production;
    private int productionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getIntentValues();
        setContentView(R.layout.activity_credit_production_confirm_info);
        initView();
        setListener();
    }

    /**
     * The "ProductionInfoDTO" extra is a JSON string parsed with fastjson.
     */
    private void getIntentValues() {
        Intent intent = getIntent();
        String productionJSON = intent.getStringExtra("ProductionInfoDTO");
        production = JSON.parseObject(productionJSON, ProductionInfoDTO.class);
        productionId = production.getProductionId();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.string_product_confirm));
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneConfirmInput = (EditText) findViewById(R.id.et_phone_confirm);
        exchangeButton = (TextView) findViewById(R.id.tv_exchanged);
    }

    @Override
    protected void setListener() {
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot send duplicate requests; each rejected
                // check enables it again.
                exchangeButton.setEnabled(false);

                // Without a parsed production there is nothing to exchange, so the click does
                // nothing.
                if (production == null) {
                    exchangeButton.setEnabled(true);
                    return;
                }

                // All spaces are removed from the name as well, so " A B " is checked and sent as
                // "AB".
                String name = nameInput.getText().toString().replaceAll(" ", "");

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(CreditProductionConfirmInfoActivity.this, "姓名不能为空！");
                    exchangeButton.setEnabled(true);
                    return;
                }

                String phone = phoneInput.getText().toString().replaceAll(" ", "");

                // An empty phone also lands here, since length 0 is not 11, and gets the length
                // message.
                if (phone.length() != 11) {
                    ToastUtils.showShort(CreditProductionConfirmInfoActivity.this, R.string.account_length_error);
                    exchangeButton.setEnabled(true);
                    return;
                }

                String phoneConfirm = phoneConfirmInput.getText().toString().replaceAll(" ", "");
                // An empty confirmation gets the not-empty message; any other wrong length gets
                // the confirmation length message.
                if (phoneConfirm.length() != 11) {
                    if ("".equals(phoneConfirm)) {
                        ToastUtils.showShort(CreditProductionConfirmInfoActivity.this, R.string.account_confirm_not_null);
                    }
                    else {
                        ToastUtils.showShort(CreditProductionConfirmInfoActivity.this, R.string.account_length_error_confirm);
                    }

                    exchangeButton.setEnabled(true);
                    return;
                }

                if (!phone.equals(phoneConfirm)) {
                    ToastUtils.showShort(CreditProductionConfirmInfoActivity.this, R.string.account_confirm_error);
                    exchangeButton.setEnabled(true);
                    return;
                }

                // Type 4 is not exchanged here: the user confirms a phone number on the next
                // screen.
                if (production.getProductionType() == 4) {
                    // 类型 4 的商品需到下一页确认手机号后再兑换
                    UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
                    if (userProfile != null) {
                        long userCredit = userProfile.getCredit();
                        long needCredit = production.getScore();

                        // With credit 300 and score 120, 180 >= 0 passes; with credit 100 the
                        // not-enough-credit toast shows.
                        if (userCredit - needCredit >= 0) {
                            // Stock left is count minus exchangeCount; 10 - 10 = 0 gives the
                            // out-of-stock toast.
                            if (production.getCount() - production.getExchangeCount() > 0) {
                                // The button stays disabled while the next screen is open;
                                // onResume enables it on return.
                                Intent intent = new Intent(context, CreditProductionConfirmExchangeActivity.class);
                                intent.putExtra("needCredit", needCredit);
                                intent.putExtra("productId", productionId);
                                intent.putExtra("name", name);
                                // The number goes as "phoneNumber" and becomes contactInfo on the
                                // next screen.
                                intent.putExtra("phoneNumber", phone);
                                context.startActivity(intent);
                            }
                            else {
                                ToastUtils.showLong(context, "商品库存不足");
                                exchangeButton.setEnabled(true);
                            }
                        }
                        else {
                            ToastUtils.showLong(context, "您的积分不足");
                            exchangeButton.setEnabled(true);
                        }
                    }
                }
                else {
                    // The name is sent as userName and the phone as contactInfo.
                    submitExchange(productionId, name, phone);
                }
            }
        });
        // Groups the number as 3-4-4 with a space after the 3rd and 8th characters, skipping
        // deletions; the nested setText runs with start 0, so it does not recurse.
        phoneInput.addTextChangedListener(new TextWatcher() {
            int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(previousLength == 3 && count != 0 && start == 3){
                    phoneInput.setText(s.subSequence(0, 3) + " " + s.subSequence(3, s.length()));
                    phoneInput.setSelection(phoneInput.length());
                }
                else if(previousLength == 8 && count != 0 && start == 8){
                    phoneInput.setText(s.subSequence(0, 8) + " " + s.subSequence(8, s.length()));
                    phoneInput.setSelection(phoneInput.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same grouping for the confirmation field.
        phoneConfirmInput.addTextChangedListener(new TextWatcher() {
            int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(previousLength == 3 && count != 0 && start == 3){
                    phoneConfirmInput.setText(s.subSequence(0, 3) + " " + s.subSequence(3, s.length()));
                    phoneConfirmInput.setSelection(phoneConfirmInput.length());
                }
                else if(previousLength == 8 && count != 0 && start == 8){
                    phoneConfirmInput.setText(s.subSequence(0, 8) + " " + s.subSequence(8, s.length()));
                    phoneConfirmInput.setSelection(phoneConfirmInput.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Makes the button usable again after returning from the confirmation screen, which left
        // it disabled.
        exchangeButton.setEnabled(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTAG() {
        return CreditProductionConfirmInfoActivity.class.getSimpleName();
    }

    /**
     * "phone" is sent empty; the typed number goes as contactInfo and the name as userName.
     */
    private void submitExchange(int productionId, String userName, String contactInfo) {
        RequestT<Map<String, String>> request = HttpRequestT.getInstance();
        Map<String, String> param = new HashMap();
        param.put("phone", "");
        param.put("productionId", "" + productionId);
        param.put("userName", userName);
        param.put("contactInfo", contactInfo);
        request.setData(param);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getICreditService()
                .exchangeProduction(token, request, new RetrofitCallback<Map<String, Integer>>((Activity) context, true, false, "正在兑换……") {
                    @Override
                    public void onResponse(ResponseT<Map<String, Integer>> response) {
                        // Enabled again before the dialog, whatever the outcome.
                        exchangeButton.setEnabled(true);
                        // Only "0000000" counts as success; the "exchangeResult" value then picks
                        // the message.
                        if (response.getRtnCode().equals("0000000")) {
                            int exchangeResult = response.getBizData().get("exchangeResult");

                            showResultDialog(exchangeResult);
                        }
                        else {
                            // Non-success codes show the result-0 dialog with no toast.
                            showResultDialog(0);
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        exchangeButton.setEnabled(true);
                        // A network error is shown as result 0.
                        showResultDialog(0);
                    }
                });
    }

    /**
     * Maps results 0 to 6 to messages; any other value, including -1, keeps the default "失败".
     * Result 1 lowers the cached credit by the product's score, e.g. 500 - 120 = 380, and
     * broadcasts the product id.
     */
    private void showResultDialog(Integer result) {
        String message = "失败";
        switch (result) {
            case 0:
                message = "兑换失败";
                break;
            case 1:
                message = "兑换成功";
                UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
                if (userProfile != null) {
                    userProfile.setCredit(userProfile.getCredit() - production.getScore());
                    AccountPreferences.getInstance().setUserProfile(userProfile);
                }

                Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_PRODUCTION_EXCHANGE_SUCCESS");
                intent.putExtra("productId", productionId);
                context.sendBroadcast(intent);

                break;
            case 2:
                message = "您的积分不足";
                break;
            case 3:
                message = "您已超过此商品兑换的限制";
                break;
            case 4:
                message = "商品库存不足";
                break;
            case 5:
                message = "商品不存在";
                break;
            case 6:
                message = "该号码本月已经接受过兑换";
                break;
        }
        new CustomDialog.Builder(context).setMessage(message).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity closes after every result.
                finish();
            }
        }).create().show();
    }
}
