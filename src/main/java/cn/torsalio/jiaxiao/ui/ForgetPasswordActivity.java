/*
 * Lets a user reset a forgotten password by phone number in two server calls. The get-code button
 * checks the number and asks for an SMS code; only a success reply starts the TimeCount countdown,
 * which keeps that button disabled for one minute and shows the seconds left. The submit button
 * checks phone, code and both password fields in order, stores the confirmation in
 * confirmPassword, and then calls resetPassword. resetPassword sends the MD5 digest of that value
 * and opens LoginActivity on success. Both requests go to the OAUTHService endpoint through
 * JxServiceManager, and every failure is shown as a toast.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.MD5;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.uc.account.UserApi2;

import retrofit.RetrofitError;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Built once in initView with a 60000 ms total and a 1000 ms step, and started only after the
     * SMS request reports success.
     */
    private TimeCount countDown;
    private TextView getCodeButton;
    private TextView registerButton;
    private EditText yanInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText againInput;
    /**
     * The submit handler sets this just before it calls resetPassword, which hashes this field
     * instead of taking the password as an argument, so it must be assigned first.
     */
    private String confirmPassword;

    /**
     * Kept so the anonymous listeners and callbacks can pass the activity to toasts and to
     * RetrofitCallback, which casts it to Activity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgetpassworld_activity);
        context = this;
        // initView must run before setListener, because setListener uses the buttons that initView
        // finds.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("找回密码");
        countDown=new TimeCount(60000,1000);
        getCodeButton= (TextView) this.findViewById(R.id.getYan);
        registerButton= (TextView) this.findViewById(R.id.register);
        yanInput= (EditText) this.findViewById(R.id.telephoneNumber);
        codeInput= (EditText) this.findViewById(R.id.yanzhengma);
        passwordInput= (EditText) this.findViewById(R.id.password);
        againInput= (EditText) this.findViewById(R.id.again_password);
    }

    @Override
    protected void setListener() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the trimmed text, but the request sends the raw text with every
                // space removed. For example, ' 138 0000 0000' fails here because its trimmed
                // length is 13, while ' 13800000000 ' passes and is sent as 13800000000.
                String string=yanInput.getText().toString().trim();
                if(TextUtils.isEmpty(string)||string.length()!=11){
                    ToastUtils.showToast(context, "请输入正确手机号");
                    return;
                }
                getVerifyCode(context, yanInput.getText().toString().replaceAll(" ", ""));
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: phone length of 11, non-empty code, non-empty password, non-empty
                // confirmation, confirmation length, then equality.
                String yan=yanInput.getText().toString().trim();


                if(TextUtils.isEmpty(yan)||yan.length()!=11){
                    ToastUtils.showToast(context, "请输入正确手机号");
                    return;
                }
                String code=codeInput.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showToast(context, "验证码不能为空哦！");
                    return;
                }
                String password=passwordInput.getText().toString().trim();
                if(TextUtils.isEmpty(password)){
                    ToastUtils.showToast(context, "密码不能为空哦！");
                    return;
                }
                confirmPassword=againInput.getText().toString().trim();
                if(TextUtils.isEmpty(confirmPassword)){
                    ToastUtils.showToast(context, "请再次确认密码！");
                    return;
                }
                // Only the confirmation is length-checked, but the equality test below means a
                // request goes out only when both entries are 6 to 16 characters. A wrong length
                // clears both fields, while a mismatch clears only the second.
                if(confirmPassword.length() < 6 || confirmPassword.length() > 16){
                    ToastUtils.showToast(context,"请输入6-16位密码");
                    passwordInput.setText("");
                    againInput.setText("");
                    return;
                }
                if(!password.equals(confirmPassword)){
                    ToastUtils.showToast(context, "两次输入密码不一致！");
                    againInput.setText("");
                    return;
                }

                // The phone is passed trimmed, without the space stripping used for the code
                // request.
                resetPassword(yan,code);
            }
        });

    }

    @Override
    protected String getTAG() {
        return ForgetPasswordActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {

    }

    /**
     * 获取短信验证码
     */
    private void getVerifyCode(final Context context, String phoneNumber) {

        JxServiceManager mServiceManager = JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OAUTHService));
        UserApi2 mUserApi = mServiceManager.getUcService();

        HttpRequestT mRequest = HttpRequestT.getInstance();
        Map<String, Object> mDatas = new HashMap<String, Object>();
        mDatas.put("phone", phoneNumber);
        // Only the phone comes from the form; business, isUsable and app are fixed values sent as
        // written.
        mDatas.put("business", 2000);
        mDatas.put("isUsable", 0);
        mDatas.put("app", "jiaxiao");
        mRequest.setData(mDatas);

        mUserApi.getSMSCode(mRequest, new RetrofitCallback<Object>((Activity) context, true, false, "") {

            @Override
            public void onResponse(ResponseT<Object> response) {
                String code = response.getRtnCode();
                // Only the code 0000000 counts as success. Any other code, including an empty one,
                // shows the server's message and does not start the countdown.
                if (!TextUtils.isEmpty(code) && code.equals("0000000")) {
                    countDown.start();
                } else {
                    ToastUtils.showToast(context, response.getMsg());

                }
            }

            @Override
            public void onError(RetrofitError error) {

                ToastUtils.showToast(context, "获取验证码失败，请稍后再试" + error.toString());
            }
        });

    }
    /**
     * Relies on confirmPassword having been set. Only its MD5 digest goes into the request map,
     * under newPwd, next to the phone and the SMS code.
     */
    private void resetPassword(String phone, String yzm) {
        // The button stays disabled for the whole request, so repeated taps cannot send a second
        // reset. Both failure paths below turn it back on, while success leaves it off.
        registerButton.setClickable(false);
        JxServiceManager mServiceManager = JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OAUTHService));
        UserApi2 mUserApi = mServiceManager.getUcService();

        HttpRequestT mRequest = HttpRequestT.getInstance();
        Map<String, Object> mDatas = new HashMap<String, Object>();
        mDatas.put("phone",phone );
        mDatas.put("newPwd", MD5.getMD5(confirmPassword));
        mDatas.put("smsCode",yzm);
        mDatas.put("app","jiaxiao");
        mRequest.setData(mDatas);

        mUserApi.resetPassword(mRequest, new RetrofitCallback<Object>((Activity) context, true, true, "") {
            @Override
            public void onResponse(ResponseT<Object> responseT) {
                // On success the login screen is opened and the submit button stays unclickable.
                if(responseT.getRtnCode().equalsIgnoreCase("0000000")){
                    ToastUtils.showToast(context,"密码重置成功");
                    startActivity(new Intent(context,LoginActivity.class));
                }else{
                    registerButton.setClickable(true);
                    ToastUtils.showToast(context, responseT.getMsg() + "");
                }
            }

            @Override
            public void onError(RetrofitError error) {
                registerButton.setClickable(true);
                ToastUtils.showToast(context, R.string.string_server_connect_error);

            }
        });
    }


    /**
     * Drives the resend lockout on getCodeButton. Each tick disables the button, greys it and
     * shows the whole seconds left; onFinish restores the label, clickability and dark background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.rgb(51,51,51));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            getCodeButton.setClickable(false);
            // Integer division drops the remainder, so 59500 ms left is shown as 59s.
            getCodeButton.setText(millisUntilFinished /1000 + "s后重新获取");
            getCodeButton.setBackgroundColor(Color.rgb(153,153,153));
        }
    }

}
