/*
 * Screen where a user enters an SMS verification code and a new password to reset the password for
 * the phone number passed in the launching Intent. initViews reads that number and the first
 * countdown length, then starts a once-per-second countdown through countdownHandler that keeps
 * the resend button disabled until it reaches zero. Tapping next validates the inputs and calls
 * resetPassword. Tapping resend calls getVerifyCode, whose successful reply supplies a new
 * countdown length and restarts the same handler loop. Both requests go through the UserApi2
 * service that JxServiceManager returns for the OAUTHService endpoint.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.MD5;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.uc.account.UserApi2;

import retrofit.RetrofitError;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Number as received from the Intent, possibly containing spaces; spaces become dashes for
     * display and are removed before the number is sent to the server.
     */
    private String loginNumber;
    private TextView notReceiveSmsView;
    private Button resendButton;
    private TextView nextView;
    private TextView phoneNumberView;
    private EditText verifyCodeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    /**
     * Assigned by the next-button handler after validation and read by resetPassword, which hashes
     * it, so it must be set before resetPassword runs.
     */
    private String newPassword;
    /**
     * Same object as this, kept so the anonymous callbacks can pass the Activity to
     * RetrofitCallback and ToastUtils.
     */
    private Activity activity;


    /**
     * 接口返回倒计时控制秒数
     */
    public static int countdownSeconds = 60;
    /**
     * Message codes for countdownHandler: MSG_COUNTDOWN carries the remaining seconds as an
     * Integer in obj, and MSG_FINISHED carries nothing and re-enables resending.
     */
    private final int MSG_COUNTDOWN = 1;
    private final int MSG_FINISHED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifycode_layout);
        initViews();
    }

    /**
     * Runs the countdown as a chain of messages: each MSG_COUNTDOWN stores its value in remaining
     * and schedules a Runnable one second later. That Runnable decrements the value and then
     * either shows it and sends the next MSG_COUNTDOWN or, at zero, sends MSG_FINISHED. Starting
     * from 60, the button shows 60, then 59 down to 1 one second apart, and is re-enabled about 60
     * seconds after the start.
     */
    private Handler countdownHandler = new Handler() {

        // Shared between the message handler and the delayed Runnable; the Runnable decrements
        // whatever value the latest MSG_COUNTDOWN stored here.
        private int remaining;

        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    remaining = (Integer) msg.obj;
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            remaining -= 1;
                            if (remaining > 0) {
                                String str = "<font color=\"red\">" + remaining
                                        + "</font>" + getResources()
                                        .getString(
                                                R.string.left_second_resend);
                                Spanned sp = Html.fromHtml(str);
                                resendButton.setText(sp);
                                countdownHandler.obtainMessage(MSG_COUNTDOWN,
                                        remaining).sendToTarget();
                            } else {
                                countdownHandler.obtainMessage(MSG_FINISHED)
                                        .sendToTarget();
                            }
                        }
                    }, 1000);
                    break;
                // Reached once the count hits zero; re-enabling the button is what lets a resend
                // click reach getVerifyCode again.
                case MSG_FINISHED:
                    resendButton.setEnabled(true);
                    resendButton.setTextColor(R.color.content_color_blue);
                    String finishSrting = "<font color=#00ccff>重新获取验证码</font>";
                    Spanned sp = Html.fromHtml(finishSrting);
                    resendButton.setText(sp);
                    break;
            }
        }
    };

    /**
     * Called from onCreate after setContentView so that findViewById can resolve the layout's
     * views; titleView is inherited from BaseActivity.
     */
    protected void initViews() {
        activity = this;
        titleView.setText(getResources().getString(R.string.input_verify_code));
        resendButton = (Button) findViewById(R.id.btn_resend_verifycode);
        notReceiveSmsView = (TextView) findViewById(R.id.tv_not_getverifycode);
        nextView = (TextView) findViewById(R.id.tv_next);
        phoneNumberView = (TextView) findViewById(R.id.tv_phonenumber);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifycode);
        newPasswordInput = (EditText) findViewById(R.id.et_password_new);
        confirmPasswordInput = (EditText) findViewById(R.id.et_password_new_confirm);

        notReceiveSmsView.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        nextView.setOnClickListener(this);
        // Resending stays disabled until countdownHandler delivers MSG_FINISHED.
        resendButton.setEnabled(false);
        loginNumber = getIntent().getStringExtra("loginNumber");
        // The first countdown length comes from the launching Intent and falls back to 60 seconds
        // when the extra is absent.
        countdownSeconds = getIntent().getIntExtra("maxsecond", 60);


        // Shows the full starting value at once, because the handler's first update appears only
        // one second later, already showing the value minus one.
        String str = "<font color=\"red\">" + countdownSeconds + "</font>"
                + getResources().getString(R.string.left_second_resend);
        Spanned sp = Html.fromHtml(str);
        resendButton.setText(sp);
        countdownHandler.obtainMessage(MSG_COUNTDOWN, countdownSeconds)
                .sendToTarget();
        // getStringExtra returns null when the extra is missing, so the Intent must carry
        // loginNumber; for example "123 4567 8901" displays as "123-4567-8901".
        phoneNumberView.setText(loginNumber.replace(" ", "-"));
        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            // Next is enabled only while the code field holds at least one character; the
            // six-character check happens later, on click.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    nextView.setEnabled(true);
                } else {
                    nextView.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTAG() {
        return VerifyCodeActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:  // 执行下一步流程， 连接服务器重置密码

                UiHelper.hideSoftInput(this);
                // Concatenating with an empty string turns the Editable into a String.
                newPassword = "" + newPasswordInput.getText();
                // Checks run in this order and stop at the first failure, each with its own toast:
                // empty new password, empty confirmation, mismatch, empty code, and finally a code
                // whose trimmed length is not 6.
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.showToast(this, "请输入新密码");

                    break;
                }
                String confirmPassword = "" + confirmPasswordInput.getText();
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showToast(this, "请再次确认新密码");

                    break;
                }
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showToast(this, "两次密码输入不一致，请重新输入");
                    // On a mismatch both password fields are cleared, so the user retypes them
                    // together.
                    newPasswordInput.setText("");
                    confirmPasswordInput.setText("");
                    break;
                }
                newPassword = confirmPassword;
                if (TextUtils.isEmpty(verifyCodeInput.getText().toString().trim())) {
                    ToastUtils.showToast(this, "验证码不能为空");

                    break;
                }
                // The code is trimmed before the length test, so " 123456 " passes as six
                // characters and is sent as "123456".
                if (verifyCodeInput.getText().toString().trim().length() != 6) {
                    ToastUtils.showToast(this, "验证码格式有误，请重新6位输入");

                    break;
                }

                // Spaces are stripped from the number before it is sent, e.g. "123 4567 8901"
                // becomes "12345678901".
                resetPassword(loginNumber.replace(" ", ""), verifyCodeInput.getText().toString().trim());
                break;
            case R.id.btn_resend_verifycode:    //  重新获取验证码
                getVerifyCode(this, loginNumber.replace(" ", ""));
                break;
            case R.id.tv_not_getverifycode:  // 收不到验证码短信
                // The dialog body is the text that AppPreferences.getNoReceiverSms returns.
                String hostline = AppPreferences.getInstance().getNoReceiverSms();
                UiHelper.showMessageDialog(this, getResources().getString(R.string.no_revicer_sms),
                        hostline);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the phone number, the MD5 digest of newPassword, the SMS code and the app name as one
     * map in the request data. A return code of "0000000" shows a success toast and opens
     * LoginActivity. Any other code shows the server's message, and a network failure shows the
     * connection-error string.
     */
    private void resetPassword(String accountNum, String verifycode) {
        UserApi2 ucService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OAUTHService)).getUcService();
        HttpRequestT<Map<String, Object>> httpRequest = HttpRequestT.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", accountNum);
        map.put("newPwd", MD5.getMD5(newPassword));
        map.put("smsCode", verifycode);
        map.put("app", "jiaxiao");
        httpRequest.setData(map);
        ucService.resetPasswordBySms(httpRequest, new RetrofitCallback<Object>(activity, true, true, "") {
            @Override
            public void onSuccess(ResponseT<Object> result) {

                if (result.getRtnCode().equalsIgnoreCase("0000000")) {
                    ToastUtils.showToast(VerifyCodeActivity.this, "密码重置成功");
                    VerifyCodeActivity.this.startActivity(new Intent(VerifyCodeActivity.this.activity, LoginActivity.class));
                } else {
                    // String concatenation turns a null message into the text "null" instead of
                    // passing null to the toast.
                    ToastUtils.showToast(VerifyCodeActivity.this.activity, "" + result.getMsg());
                }

            }

            @Override
            public void onFailure(RetrofitError error) {
                ToastUtils.showToastRes(VerifyCodeActivity.this.activity, R.string.string_server_connect_error);
            }
        });
    }

    /**
     * Requests a new SMS code for the number. On the "0000000" return code, the reply's bizData
     * becomes the new countdown length, the button is disabled and the countdown restarts;
     * otherwise the server message or the connection-error string is shown as a toast.
     */
    private void getVerifyCode(Context context, String loginNumber) {
        UserApi2 ucService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OAUTHService)).getUcService();
        HttpRequestT<Map<String, Object>> httpRequest = HttpRequestT.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", loginNumber);
        map.put("business", 2000);
        map.put("isUsable", 0);
        map.put("app", "jiaxiao");
        httpRequest.setData(map);
        ucService.getSMSCode(httpRequest, new RetrofitCallback<Object>((Activity) context, true, false, "") {
            @Override
            public void onSuccess(ResponseT<Object> result) {
                if (result.getRtnCode().equalsIgnoreCase("0000000")) {
                    // The cast requires bizData to be an Integer; storing it in the static field
                    // makes the label and the handler message use the same number.
                    VerifyCodeActivity.countdownSeconds = (Integer) result.getBizData();
                    String str = "<font color=\"red\">"
                            + countdownSeconds + "</font>"
                            + getResources().getString(
                            R.string.left_second_resend);
                    Spanned sp = Html.fromHtml(str);
                    // Disabling here blocks further resends until this new countdown posts
                    // MSG_FINISHED.
                    resendButton.setEnabled(false);
                    resendButton.setText(sp);
                    countdownHandler.obtainMessage(MSG_COUNTDOWN, countdownSeconds)
                            .sendToTarget();
                } else {
                    ToastUtils.showToast(VerifyCodeActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                ToastUtils.showToastRes(VerifyCodeActivity.this, R.string.string_server_connect_error);
            }
        });

    }
}
