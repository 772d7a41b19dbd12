/*
 * Lets the user confirm a phone number before exchanging credit for a product whose id, credit
 * cost, name and contact number arrive in the launching intent. A click checks the two phone
 * fields locally, then asks the backend whether the number is eligible, and only an eligible
 * number leads to the exchange request. The integer result of that request picks the dialog
 * message. The click disables the exchange button to block repeat submissions, and each branch
 * that ends the flow enables it again. On success the cached user profile loses the needed credit
 * and a broadcast carrying the product id is sent.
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

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class CreditProductionConfirmExchangeActivity extends BaseActivity {
    /**
     * phoneInput holds the number typed on this screen, sent as "phone"; userName and phoneNumber
     * come from the intent and are sent as userName and contactInfo.
     */
    EditText phoneInput;
    EditText phoneConfirmInput;
    TextView exchangeButton;
    /**
     * productId is -1 when the intent lacks it; needCredit defaults to 0.
     */
    int productId;
    private long needCredit;
    String userName;
    String phoneNumber;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so anonymous listeners and callbacks can reach the activity, including the cast to
        // Activity for the exchange callback.
        context = this;
        // Extras are read before any listener exists, so the fields are set by the time a click
        // happens.
        getIntentValues();
        setContentView(R.layout.activity_credit_production_confirm_exchange);
        // initView must run before setListener, because the listeners attach to the views it looks
        // up.
        initView();
        setListener();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        productId = intent.getIntExtra("productId", -1);
        needCredit = intent.getLongExtra("needCredit", 0);
        userName = intent.getStringExtra("name");
        phoneNumber = intent.getStringExtra("phoneNumber");
    }

    @Override
    protected void initView() {
        // actionbarTitle is inherited from BaseActivity.
        actionbarTitle.setText(getResources().getString(R.string.string_product_confirm));
        phoneInput = (EditText) findViewById(R.id.et_phoneNum);
        phoneConfirmInput = (EditText) findViewById(R.id.et_phoneNum_confirm);
        exchangeButton = (TextView) findViewById(R.id.tv_exchanged);
    }

    @Override
    protected void setListener() {
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot start a second verification while one is
                // running.
                exchangeButton.setEnabled(false);
                String msg = getMessage();
                if (TextUtils.isEmpty(msg)) {
                    // Removes the spaces added by the formatting watcher, so only the 11 digits
                    // reach the server.
                    String phone = phoneInput.getText().toString().replaceAll(" ", "");
                    verifyPhone(phone);
                }
                else {
                    exchangeButton.setEnabled(true);
                    ToastUtils.showShort(context, msg);
                }
            }
        });

        // Groups the number as 3-4-4: typing a fourth character after "138" gives "138 1", and
        // typing after "138 1234" (8 chars) gives "138 1234 5".
        phoneInput.addTextChangedListener(new TextWatcher() {
            int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the edit, so onTextChanged can tell whether text grew
                // from exactly 3 or 8 characters.
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count != 0 skips deletions, so backspacing over a space does not put it back.
                // The nested setText fires this watcher again with start 0, so neither branch
                // matches and it does not recurse.
                if(previousLength == 3 && count != 0 && start == 3){
                    phoneInput.setText(s.subSequence(0, 3) + " " + s.subSequence(3, s.length()));
                    // setText moves the cursor, so it is put back at the end.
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

        // Applies the same 3-4-4 grouping to the confirmation field.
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

    /**
     * Returns the first failed check in order, or "" when all pass; "138 1234 5678" becomes
     * "13812345678" (11 chars), and the confirmation only has to equal it once spaces are removed.
     */
    private String getMessage() {
        String phone = phoneInput.getText().toString().replaceAll(" ", "");
        String phoneConfirm = phoneConfirmInput.getText().toString().replaceAll(" ", "");

        if (TextUtils.isEmpty(phone)) {
            return "手机号码不能为空";
        }

        if (phone.length() != 11) {
            return "手机号码必须是11位";
        }

        if (TextUtils.isEmpty(phoneConfirm)) {
            return "请再次输入手机号码";
        }

        if (!phone.equals(phoneConfirm)) {
            return "两次手机号码输入不一致，请重新输入";
        }

        return "";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTAG() {
        return CreditProductionConfirmExchangeActivity.class.getSimpleName();
    }

    /**
     * The number typed here goes as "phone", and the contact number from the previous screen goes
     * as contactInfo; productId 12 is sent as the string "12".
     */
    private void submitExchange(final int productId, String phone, String userName, String contactInfo) {
        RequestT<Map<String, String>> request = HttpRequestT.getInstance();
        Map<String, String> param = new HashMap();
        param.put("phone", phone);
        param.put("productionId", "" + productId);
        param.put("userName", userName);
        param.put("contactInfo", contactInfo);
        request.setData(param);

        // The stored login token goes with the request.
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getICreditService()
                .exchangeProduction(token, request, new RetrofitCallback<Map<String, Integer>>((Activity) context, true, false, "正在兑换……") {
                    @Override
                    public void onResponse(ResponseT<Map<String, Integer>> response) {
                        // Enabled again before any dialog, whatever the outcome.
                        exchangeButton.setEnabled(true);
                        // Only the return code "0000000" counts as success; the "exchangeResult"
                        // entry of bizData then picks the message.
                        if (response.getRtnCode().equals("0000000")) {
                            int exchangeResult = response.getBizData().get("exchangeResult");

                            showResultDialog(exchangeResult);
                        }
                        else {
                            // A non-success code shows a toast and then the result-0 dialog.
                            ToastUtils.showShort(context, "兑换失败");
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
     * Maps results -1 to 6 to messages; any other value keeps the default "失败". The dialog button
     * closes the activity for every result except -1, which leaves the user here to enter another
     * number.
     */
    private void showResultDialog(final Integer result) {
        String message = "失败";
        switch (result) {
            case -1:
                message = "本活动仅支持西安电信的手机号码";
                break;
            case 0:
                message = "兑换失败";
                break;
            case 1:
                message = "兑换成功";
                UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
                if (userProfile != null) {
                    // With 500 credit and needCredit 120, the cached profile is saved with 380; a
                    // missing needCredit extra leaves it unchanged.
                    userProfile.setCredit(userProfile.getCredit() - needCredit);
                    AccountPreferences.getInstance().setUserProfile(userProfile);
                }

                // Lets any registered receiver know which product was exchanged.
                Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_PRODUCTION_EXCHANGE_SUCCESS");
                intent.putExtra("productId", productId);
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

                // Result -1 comes from the eligibility check, so the screen stays open for a
                // different number.
                if (result != -1) {
                    finish();
                }
            }
        }).create().show();
    }

    /**
     * Sends the number as "phoneNumber"; only a true "isOk" leads to submitExchange, and the
     * button stays disabled across both requests.
     */
    private void verifyPhone(final String phone) {
        // 验证手机号码是否属于西安电信
        RequestT<Map<String, String>> request = HttpRequestT.getInstance();
        Map<String, String> param = new HashMap();
        param.put("phoneNumber", phone);
        request.setData(param);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getICreditService()
                .checkPhoneNumber(token, request, new RetrofitCallback<Map<String, Boolean>>(this, true, false, "正在检测手机号码……") {
                    @Override
                    public void onResponse(ResponseT<Map<String, Boolean>> response) {
                        if (response.getRtnCode().equals("0000000")) {
                            if (response.getBizData().get("isOk")) {
                                // The button is not enabled here; the exchange callbacks enable
                                // it.
                                submitExchange(productId, phone, userName, phoneNumber);
                            }
                            else {
                                exchangeButton.setEnabled(true);
                                showResultDialog(-1);
                            }
                        }
                        else {
                            exchangeButton.setEnabled(true);
                            ToastUtils.showShort(context, "手机号码兑换校验失败");
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        // An error only enables the button again; no message is shown here.
                        exchangeButton.setEnabled(true);
                    }
                });
    }
}
