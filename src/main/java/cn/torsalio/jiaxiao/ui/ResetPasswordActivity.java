/*
 * Lets a user set a new password for the account number passed in the launching intent, then logs
 * in with it and opens the home screen. Both password fields enable the OK button only while both
 * are non-empty. A click runs getMessage, and only an empty result lets resetPassword send the
 * phone, the MD5 of the new password and the app name to the OAuth service. A successful reset
 * calls login with no role; a dual-identity reply shows showRoleDialog, which repeats login with
 * role "1" or "2". A plain login stores the token, flag, account and password, then getProfile
 * saves the profile, starts services and HomeActivity, and finishes.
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
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.SearchEditText;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.MD5;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.uc.account.UserApi2;
import jx.protocol.uc.dto.LoginResultDto;

import retrofit.RetrofitError;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private SearchEditText confirmPasswordField;
    private SearchEditText newPasswordField;
    private TextView okButton;
    /**
     * Holds this activity itself, set in onCreate; the callbacks below cast it to Activity, so it
     * must not be replaced with a non-Activity context.
     */
    private Context context;
    /**
     * Taken from the "loginNumber" intent extra; it is sent as the "phone" of the reset and then
     * used as the login account.
     */
    private String loginNumber;

    /**
     * 是否是双重身份，1：双重身份，0：非双重身份
     */
    private String multiAccountFlag = "";
    /**
     * Replaced twice in getProfile: first by the server's profile, then by the copy read back from
     * AccountPreferences.
     */
    UserProfile userProfile = new UserProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ResetPasswordActivity.this;
        setContentView(R.layout.activity_resetpassword);
        initView();
    }

    @Override
    protected String getTAG() {
        return ResetPasswordActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.resetpassword);
        newPasswordField = (SearchEditText)findViewById(R.id.et_new_password);
        confirmPasswordField = (SearchEditText)findViewById(R.id.et_new_rpassword);
        okButton = (TextView)findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        // Read here rather than in onCreate, so anything that needs loginNumber must run after
        // initView.
        loginNumber = getIntent().getStringExtra("loginNumber");
        // Each watcher re-checks the other field, so the button is enabled only when both are
        // non-empty; typing "a" here while the confirm field is empty keeps it disabled. Matching
        // and length are checked only on click, by getMessage.
        newPasswordField.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s) || TextUtils.isEmpty(confirmPasswordField.getText())){
                    okButton.setEnabled(false);
                } else{
                    okButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s) || TextUtils.isEmpty(newPasswordField.getText())){
                    okButton.setEnabled(false);
                } else{
                    okButton.setEnabled(true);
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
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_ok:
                // The keyboard is hidden before either the toast or the request, so the message or
                // progress UI is not covered.
                UiHelper.hideKeyboard(this);
                String msg = getMessage();
                if(TextUtils.isEmpty(msg)){
                    // The confirm field's text is sent; getMessage has already proved it equals
                    // the new password.
                    resetPassword(this, loginNumber, confirmPasswordField.getText().toString());
                } else {
                    ToastUtils.show(this, msg);
                }
                break;
        }
    }

    /**
     * Returns an empty string when the input is valid, otherwise the first failing rule's message,
     * checked in order: empty new, empty confirm, mismatch, length. For "abc"/"abc" the equality
     * check passes but length 3 < 6 yields the length tip; a 16-character password passes and a
     * 17-character one does not.
     */
    private String getMessage() {
        String message = "";
        String newPassword = newPasswordField.getText().toString();
        String newRePassword = confirmPasswordField.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            message =  "新密码不能为空";
        } else if (TextUtils.isEmpty(newRePassword)) {
            message = "请再次输入新密码";
        } else if (!newPassword.equals(newRePassword)) {
            message = "两次密码输入不一致，请重新输入";
        } else if (newPassword.length() < 6 || newPassword.length() > 16) { // 密码规则：6-16
            message = getResources().getString(R.string.password_length_tip_2);
        }
        return message;
    }

    private void resetPassword(final Context context, final String accountNum, final String pwd) {
        // The reset goes to the OAUTHService endpoint, while getProfile later uses UCService.
        UserApi2 ucService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OAUTHService)).getUcService();

        HttpRequestT<Map<String, Object>> httpRequest = HttpRequestT.getInstance();

        Map<String, Object> map = new HashMap<>();
        map.put("phone", accountNum);
        // Only the MD5 of the password is sent here; the raw pwd is kept so login can use it
        // afterwards.
        map.put("newPwd", MD5.getMD5(pwd));
        map.put("app", "jiaxiao");
        httpRequest.setData(map);

        ucService.resetPassword(httpRequest, new RetrofitCallback<Object>((Activity) ResetPasswordActivity.this.context, true, true, "") {
            @Override
            public void onSuccess(ResponseT<Object> result) {
                // On the matching return code the user is logged in at once with the raw password
                // and an empty role, leaving the role choice to the server's reply; any other code
                // just toasts the server message.
                if (result.getRtnCode().equalsIgnoreCase("0000000")) {
                    ResetPasswordActivity.this.login(context, accountNum, pwd, "");
                } else {
                    ToastUtils.show(ResetPasswordActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                ToastUtils.show(ResetPasswordActivity.this, R.string.string_server_connect_error);
            }
        });
    }

    /**
     * Called first with roleType "" after the reset, and again with "1" or "2" from showRoleDialog
     * when the account has both identities.
     */
    private void login(final Context context, final String account, final String pwd, String roleType) {

        RetrofitCallback<LoginResultDto> retrofit = new RetrofitCallback<LoginResultDto>((Activity)context, true, false, "") {
            @Override
            public void onSuccess(ResponseT<LoginResultDto> result) {

                String rtnCode = result.getRtnCode();

                // bizData is read before the return code is checked; it is only used inside the
                // success branch.
                LoginResultDto loginResultDto = result.getBizData();
                if (!TextUtils.isEmpty(rtnCode) && rtnCode.equalsIgnoreCase("0000000")) {
                    String isMulti = loginResultDto.getIsMulti();
                    // An isMulti of "1" means the server wants a role; the flag is remembered and
                    // the dialog shown, and nothing is stored on this path.
                    if (!TextUtils.isEmpty(isMulti) && isMulti.equals("1")) {
                        multiAccountFlag = isMulti;
                        showRoleDialog(ResetPasswordActivity.this.context, account, pwd);
                    } else {
                        String token = loginResultDto.getValue();
                        AppPreferences.getInstance().setLoginToken(token);
                        // multiAccountFlag is non-empty only after the dialog path above, so a
                        // second login with a chosen role stores isMulti 1 (Integer.valueOf("1")),
                        // while a direct login stores 0.
                        if(!TextUtils.isEmpty(multiAccountFlag)){
                            AppPreferences.getInstance().setIsMulti(Integer.valueOf(multiAccountFlag));
                        }else{
                            AppPreferences.getInstance().setIsMulti(0);
                        }
                        AppPreferences.getInstance().setAccountNum(account);
                        // The same password string the user typed is stored, not the MD5 sent to
                        // the reset call.
                        AppPreferences.getInstance().setPassword(pwd);
                        getProfile();
                    }
                } else { // 提示错误信息
                    // Falls back to a generic load-error string when the server gives no message.
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        ToastUtils.show(ResetPasswordActivity.this.context, result.getMsg());
                    } else {
                        ToastUtils.show(ResetPasswordActivity.this.context, R.string.string_load_data_error);
                    }
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                ToastUtils.show(ResetPasswordActivity.this.context, R.string.string_server_connect_error);
            }
        };
        // The activity passed to UserApi.login comes from the field, not the context parameter.
        UserApi.login((Activity)ResetPasswordActivity.this.context, account, pwd, roleType, retrofit);

    }

    /**
     * The positive button logs in as role "1" (teacher) and the negative as role "2" (parent).
     * Because the dialog can be cancelled by touching outside, the user can stay on this screen
     * with the token not yet saved.
     */
    private void showRoleDialog(final Context context, final String account, final String pwd) {
        CustomDialog dialog = new CustomDialog.Builder(context).setMessage("系统检测到您有教师、家长双重身份，请选择登录角色").setPositiveButton("教师", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ResetPasswordActivity.this.login(context, account, pwd, "1");
            }
        }).setNegativeButton("家长", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ResetPasswordActivity.this.login(context, account, pwd, "2");
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 请求个人信息
     */
    private void getProfile() {

        // Without a network it stops here; the token, account and password saved by login remain
        // stored.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showLong(context, R.string.string_no_network);
            return;
        }

        String token = AppPreferences.getInstance().getLoginToken();


        UserApi2 ucService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService();
        ucService.getProfile(token, new RetrofitCallback<UserProfile>((Activity)context, true, false, "正在获取个人信息，请稍后……") {

            @Override
            public void onSuccess(ResponseT<UserProfile> result) {
                // Any other return code toasts the message and returns before anything is stored
                // or any screen is opened.
                if (result.getRtnCode().equals("0000000")) {

                    LogUtils.debug("Login", "result.toString() :" + result.getBizData());

                    userProfile = result.getBizData();

                    // 保存AccountId
                    AppPreferences.getInstance().setAccountId(userProfile.getAccountId());
                    AccountPreferences.getInstance().saveUserProfile(userProfile);
                } else {
                    ToastUtils.show(ResetPasswordActivity.this.context, result.getMsg());
                    return;
                }

                // 保存userProfile 的相关信息
                userProfile = AccountPreferences.getInstance().getUserProfile();
                String accountNum = AppPreferences.getInstance().getAccountNum();
                AppPreferences.getInstance().setHistoryAccountName(accountNum, userProfile.getUserName());
                AppPreferences.getInstance().setHistoryAccountLoginRoleType(accountNum, Integer.valueOf(userProfile.getUserType()));
                AppPreferences.getInstance().setHistoryAccountHeaderIcon(accountNum, userProfile.getUserIcon());
                AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));

                // User data and services are initialised before HomeActivity starts. finish()
                // removes this screen so Back does not return to it.
                MyApplication.getInstance().initUserData();
                MyApplication.getInstance().initServices();
                MessageApiGet.requestMessages();
                startActivity(new Intent(ResetPasswordActivity.this.context, HomeActivity.class));
                UserApi.getClassInfoListDTO(ResetPasswordActivity.this.context);
                finish();
            }

            @Override
            public void onFailure(RetrofitError error) {

            }
        });
    }
}
