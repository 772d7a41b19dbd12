/*
 * Registers a new account with a phone number, an SMS code and a password. setListener wires three
 * parts: the get-code button checks the phone and asks for a registration code, starting the
 * one-minute TimeCount on success. A TextWatcher inserts spaces after the third and eighth digits
 * as the user types. The next button validates every field and calls register, which sends the
 * phone, the code and the MD5 result of the password, then on success stores the account and opens
 * the student status screen. Spaces are stripped before each phone check, so the formatted
 * 13-character text counts as 11 digits.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.MD5;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.backned.user.UserApi2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    // 计时器
    private TimeCount timer;
    // 手机号输入框
    private EditText phoneInput;
    // 验证码输入框
    private EditText codeInput;
    // 密码输入框
    private EditText passwordInput;
    // 获取验证码按钮
    private TextView getCodeButton;
    // 下一步按钮
    private TextView nextButton;
    // 上下文对象
    private Activity activity;
    // 手机号码
    private String phone;
    // 验证码
    private String smsCode;
    // 密码
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.layout_register_activity);
        activity = this;
        initView();
        setListener();

    }

    @Override
    protected void initView() {
        actionbarTitle.setText("新用户注册");
        // A 60000 ms total with a tick every 1000 ms gives the get-code button a one-minute
        // cooldown that updates once per second.
        timer = new TimeCount(60000, 1000);
        getCodeButton = (TextView) findViewById(R.id.getYan);
        nextButton = (TextView) findViewById(R.id.tv_next);
        phoneInput = (EditText) findViewById(R.id.telephoneNumber);
        codeInput = (EditText) findViewById(R.id.yanzhengma);
        passwordInput = (EditText) findViewById(R.id.password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the next button visible again every time the screen returns to the foreground.
        nextButton.setVisibility(nextButton.VISIBLE);
    }

    @Override
    protected void setListener() {
        // 获取验证码按钮点击事件
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Spaces are removed because the watcher below inserts them, so "123 4567 8901"
                // checks as 11 characters.
                String phones = phoneInput.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(phones)) {
                    ToastUtils.showToast(activity, "您还没有输入手机号码哦！");
                    return;
                } else if (phones.length() != 11) {
                    ToastUtils.showToast(activity, "您输入的手机号码格式有误");
                    return;
                }
                // 获取验证码
                UserApi2 iUserCodeService = JxServiceManager.getInstance(
                        EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)
                ).getIUserCodeService();
                HttpRequestT httpRequest = HttpRequestT.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", phones);
                httpRequest.setData(map);
                iUserCodeService.getRegistrationCode(httpRequest, new Callback<ResponseT<Object>>() {
                    @Override
                    public void success(ResponseT<Object> o, Response response) {
                        handleSuccess(o, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network or conversion failure shows a generic toast and does not start
                        // the timer, so the user can retry at once.
                        ToastUtils.showToast(RegisterActivity.this, "获取验证码失败，请稍后再试");
                    }

                    public void handleSuccess(ResponseT<Object> result, Response response) {
                        String code = result.getRtnCode();
                        // Only the return code "0000000" counts as success and starts the
                        // countdown; any other code shows the server's message and leaves the
                        // button usable.
                        if (!TextUtils.isEmpty(code) && code.equals("0000000")) {
                            timer.start();
                        } else {
                            // 获取验证码失败
                            ToastUtils.showToast(activity, result.getMsg());
                        }
                    }
                });
            }
        });

        // 对输入手机号进行监听，每输入三个数字或者八个数字之后加上空格
        phoneInput.addTextChangedListener(new TextWatcher() {
            // Length of the text just before the current edit. Android calls beforeTextChanged
            // before onTextChanged, so this value is ready when onTextChanged reads it.
            int beforeLength;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires when a character is added at position 3 of a 3-character text, so typing a
                // fourth digit after "123" turns "1234" into "123 4". The second branch does the
                // same at position 8, giving "123 4567 8". The setText call re-enters this
                // watcher, but the before-length it records is then 4 or 9, so neither branch
                // matches again. Deletions have a count of 0 and never add spaces.
                if (beforeLength == 3 && count != 0 && start == 3) {
                    phoneInput.setText(
                            s.subSequence(0, 3)
                                    + " "
                                    + s.subSequence(3, s.length()));
                    // setText moves the cursor back to the start, so it is put after the last
                    // character again.
                    phoneInput.setSelection(phoneInput.length());
                } else if (beforeLength == 8 && count != 0 && start == 8) {
                    phoneInput.setText(
                            s.subSequence(0, 8)
                                    + " "
                                    + s.subSequence(8, s.length()));
                    phoneInput.setSelection(phoneInput.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 下一步按钮点击事件
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in fields because register and its callback read phone, smsCode and
                // password after this click handler returns.
                phone = phoneInput.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(activity, "手机号码不能为空哦！");
                    return;
                } else if (phone.length() != 11) {
                    ToastUtils.showToast(activity, "您输入的手机号码有误");
                    return;
                }
                smsCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showToast(activity, "验证码不能为空哦！");
                    return;
                }
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(activity, "密码不能为空哦！");
                    return;
                } else if (password.length() < 6 || password.length() > 16) {
                    ToastUtils.showToast(activity, "请输入6-16位密码");
                    passwordInput.setText("");
                    return;
                }
                // 注册
                register();
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // 注册按钮不可点击
        nextButton.setClickable(false);
        // The next button is disabled just before this to block a second submission. Every failure
        // path turns it back on, while success leaves it off because another screen opens.
        UserApi2 iUserCodeService = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)
        ).getIUserCodeService();
        HttpRequestT httpRequest = HttpRequestT.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("smsCode", smsCode);
        // The server gets the result of MD5.getMD5 under the capitalised key "Password", not the
        // typed text.
        map.put("Password",  MD5.getMD5(password));
        httpRequest.setData(map);

        // Both callbacks dismiss this progress dialog before doing anything else.
        UiHelper.setDialogShow("", this);
        iUserCodeService.register(httpRequest, new Callback<ResponseT<Object>>() {
            @Override
            public void success(ResponseT<Object> o, Response response) {
                handleSuccess(o, response);
            }
            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                nextButton.setClickable(true);
                ToastUtils.showToast(RegisterActivity.this, error.toString());
            }
            public void handleSuccess(ResponseT<Object> result, Response response) {
                UiHelper.setDialogDissMiss();
                String code = result.getRtnCode();
                if (!TextUtils.isEmpty(code) && code.equals("0000000")) {
                    // 注册成功后保存账号和密码
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    // The stored account uses the space-free phone and the password as typed, not
                    // its MD5 value.
                    appPreferences.setAccountNum(phone);
                    appPreferences.setPassword(password);
                    // 跳转到学籍信息界面
                    startActivity(new Intent(activity, StudentStatusInformationActivity.class));
                } else {
                    // 注册失败
                    nextButton.setClickable(true);
                    ToastUtils.showToast(activity, result.getMsg());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTAG() {
        return null;
    }

    // 定时器类
    class TimeCount extends CountDownTimer {
        /**
         * Drives the get-code button's cooldown: each tick disables the button and shows the
         * remaining seconds on a lighter grey, and onFinish restores the label, clicks and darker
         * background.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为倒计时总时长和计时间隔，单位均为毫秒
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.rgb(51, 51, 51));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            getCodeButton.setClickable(false);// 防止重复点击
            // Integer division truncates, so 59500 ms left is shown as "59s".
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
            getCodeButton.setBackgroundColor(Color.rgb(153, 153, 153));
        }
    }
}
