/*
 * Signs a user in by phone number and password, then loads their profile before opening the home
 * screen. Text watchers format the number field and keep the login button enabled only while both
 * fields hold text; the button checks lengths and calls login. A successful login either asks a
 * dual-role user to pick a role and logs in again with it, or stores the token and credentials and
 * moves on to the simple-password check. From there getProfile saves the profile and prepares
 * local storage, and checkAccountAndEnter decides whether the home screen opens.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.AccountCheckUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ralretec.banbantong.R;

import jx.protocol.uc.dto.LoginResultDto;

import retrofit.RetrofitError;

/**
 * 完成登录
 *
 */
public class LoginActivity extends Activity {

    private TextView loginButton;
    private TextView touristApplyView;
    private EditText loginNumberEdit;
    private TextView forgetPasswordView;

    private EditText passwordEdit;
    private Activity activity;
    private ImageView cleanLoginNumberView, cleanPasswordView;

    /**
     * Holds "1" once the server reports more than one role for the account; the role-specific
     * second login then stores it with Integer.valueOf, so it must stay a numeric string.
     */
    private String isMulti = "0";
    private String password;
    private String loginNumber;

    /**
     * Replaced by the server's profile in getProfile and then read back from AccountPreferences.
     */
    UserProfile userProfile = new UserProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_login);
        initViews();
        setListener();
    }

    protected void initViews() {
        loginNumberEdit = (EditText) findViewById(R.id.et_loginNumber);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        cleanLoginNumberView = (ImageView) findViewById(R.id.imageView_clean_loginNumer);
        cleanPasswordView = (ImageView) findViewById(R.id.imageView_clean_password);
        loginButton = (TextView) findViewById(R.id.tv_login);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forgetPassword);
        touristApplyView = (TextView) findViewById(R.id.tv_applyTourist);
    }


    @Override
    protected void onResume() {
        super.onResume();
        {
            // Focus goes back to the number field each time the screen returns to view.
            loginNumberEdit.requestFocus();
            loginNumberEdit.setCursorVisible(true);
        }
    }

    protected void setListener() {

        loginNumberEdit.addTextChangedListener(new TextWatcher() {

            // Text length captured in beforeTextChanged, so onTextChanged can tell where the typed
            // character landed relative to the old text.
            private int length;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                length = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts a space after the third and after the seventh digit while typing,
                // grouping the number 3-4-4: typing a fourth digit into "138" (length 3, start 3)
                // gives "138 1", and typing into "138 1234" (length 8, start 8) gives "138 1234
                // 5". Deletions (count 0) and edits in the middle are left alone.
                if(length ==3&&count !=0&&start==3){
                    loginNumberEdit.setText(s.subSequence(0,3)+" "+s.subSequence(3,s.length()));
                    // After setText the cursor is moved back to the end. The nested watcher call
                    // that setText causes starts at 0, so it adds no further space.
                    loginNumberEdit.setSelection(loginNumberEdit.length());
                }else if(length==8&&count!=0&&start==8){
                    loginNumberEdit.setText(s.subSequence(0,8)+" "+s.subSequence(8,s.length()));
                    loginNumberEdit.setSelection(loginNumberEdit.length());
                }

                if (TextUtils.isEmpty(s)) {
                    cleanLoginNumberView.setVisibility(View.GONE);
                } else {
                    if (cleanLoginNumberView.getVisibility() != View.VISIBLE) {
                        cleanLoginNumberView.setVisibility(View.VISIBLE);
                    }
                }
                // Login is enabled only while both fields are non-empty; the password watcher
                // applies the same rule from its side.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(passwordEdit.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs in afterTextChanged rather than onTextChanged, but keeps the same
                // clear-button and login-button rules as the number field.
                if (TextUtils.isEmpty(s)) {
                    cleanPasswordView.setVisibility(View.GONE);
                } else {
                    if (cleanPasswordView.getVisibility() != View.VISIBLE) {
                        cleanPasswordView.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(loginNumberEdit.getText())
                        ) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

        });
        cleanLoginNumberView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the field fires the watcher, which hides this clear button and disables
                // login.
                loginNumber = "";
                loginNumberEdit.setText(loginNumber);
            }
        });
        cleanPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                password = "";
                passwordEdit.setText(password);
            }
        });
        // 登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces added by the formatter are removed, so a formatted number of 13
                // characters counts as 11 digits. Only an 11-digit number with a 6–16 character
                // password reaches login.
                loginNumber = loginNumberEdit.getText().toString().replaceAll(" ", "");
                password = passwordEdit.getText().toString();
                if (loginNumber.length() == 11) {
                    if (password.length() < 6 || password.length() > 16) {
                        ToastUtils.show(LoginActivity.this, R.string.password_length_tip_2);
                    } else {
                        // The first attempt sends an empty user type; the server's isMulti answer
                        // decides whether a role must be chosen.
                        login(LoginActivity.this, loginNumber, password, "");
                    }
                } else {
                    ToastUtils.show(LoginActivity.this, R.string.account_length_error);
                }
            }

        });

        // 游客申请
        touristApplyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, RegisterActivity.class));
                // The login screen closes after opening registration, and likewise after opening
                // the forgotten-password screen below.
                finish();
            }
        });
        // 忘记密码
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                finish();
            }
        });
    }

    /**
     * 登录
     */
    private void login(final Activity activity, final String account, final String userPassword, String userType) {


        // userType is "" on the first attempt and "1" or "2" when repeated from the role dialog.
        // account and userPassword are final so the callback and the dialog can reuse them.
        UserApi.login(activity, account, userPassword, userType, new RetrofitCallback<LoginResultDto>(activity, true, false, "") {
            @Override
            public void onResponse(ResponseT<LoginResultDto> result) {

                String rtnCode = result.getRtnCode();
                LoginResultDto loginResultDto = result.getBizData();

                // "0000000" is the only code treated as success. Any other code shows the server's
                // message, or a generic load error when the message is empty.
                if (!TextUtils.isEmpty(rtnCode) && rtnCode.equalsIgnoreCase("0000000")) {
                    //登录成功
                    String isMulti = loginResultDto.getIsMulti();
                    // A dual-role account ends this attempt here: nothing is stored until the user
                    // picks a role and login runs again with that user type.
                    if (!TextUtils.isEmpty(isMulti) && isMulti.equals("1")) {
                        LoginActivity.this.isMulti = isMulti;
                        showRoleDialog(LoginActivity.this.activity, account, userPassword);
                    } else {
                        AppPreferences.getInstance().setLoginToken(loginResultDto.getValue());

                        // isMulti is still "0" unless an earlier answer on this screen reported
                        // "1", so a role-specific second login stores 1 and a plain login stores
                        // 0.
                        if(!TextUtils.isEmpty(LoginActivity.this.isMulti)) {
                            AppPreferences.getInstance().setIsMulti(Integer.valueOf(LoginActivity.this.isMulti));
                        } else {
                            AppPreferences.getInstance().setIsMulti(0);
                        }

                        AppPreferences.getInstance().setAccountNum(account);
                        AppPreferences.getInstance().setPassword(userPassword);


                        // Token, flag and credentials are saved before the password check because
                        // getProfile reads the token back from AppPreferences.
                        checkDefaultPassword(userPassword);

                    }

                } else {
                    if(!TextUtils.isEmpty(result.getMsg())){
                        ToastUtils.show(LoginActivity.this.activity, "" + result.getMsg());
                    } else {
                        ToastUtils.show(LoginActivity.this.activity, R.string.string_load_data_error);
                    }

                }
            }

            @Override
            public void onError(RetrofitError error) {
                // Network or conversion failures show the generic error text followed by the
                // error's own description.
                ToastUtils.show(LoginActivity.this, LoginActivity.this.getString(R.string.string_load_data_error) + error.toString());
            }
        });

    }

    private void checkDefaultPassword(String password) {
        // Two very simple passwords trigger a prompt that must be answered with one of its
        // buttons; any other password goes straight to getProfile.
        if ("123456".equals(password) || "111111".equals(password)) {
            CustomDialog dialog =new CustomDialog.Builder(activity)
                    .setMessage("系统检测到您的密码过于简单，为了您账户的安全，建议立即修改。请确认是否立即修改？")
                    .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getProfile();
                        }
                    })
                    .setPositiveButton("现在修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, ModifyPasswordActivity.class);
                            // Uses request code 1; onActivityResult resumes the login flow only
                            // when the password screen returns result code 2.
                            startActivityForResult(intent, 1);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

  /*点击返回键不关闭对话框*/
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

        } else {
            getProfile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code skips getProfile, so the sign-in flow goes no further.
        if (requestCode == 1 && resultCode == 2) {
            getProfile();
        }

    }

    private void showRoleDialog(final Activity activity, final String account, final String userPassword){
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setMessage("系统检测到您有教师、家长双重身份，请选择登录角色")
                .setPositiveButton("教师", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // "1" selects the teacher role and "2" the parent role. Touching outside
                        // the dialog does not close it.
                        login(activity, account, userPassword, String.valueOf(1));

                    }
                })
                .setNegativeButton("家长", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        login(activity, account, userPassword, String.valueOf(2));
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 获取自己信息接口
     */
    private void getProfile() {

        // Relies on the token that login stored just before.
        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).
                getUcService().getProfile(loginToken, new RetrofitCallback<UserProfile>(activity, true, false, "个人信息获取中……") {
            @Override
            public void onResponse(ResponseT<UserProfile> result) {
                // Any code other than "0000000" shows the server message and returns, so nothing
                // below runs and the home screen is not opened.
                if (result.getRtnCode().equals("0000000")) {

                    LogUtils.debug("Login", "result.toString() :" + result.getBizData());
                    userProfile = result.getBizData();

                    SpUtils.put(activity, "accountType", userProfile.getAccountType());

                    AppPreferences.getInstance().setAccountId(userProfile.getAccountId());

                    AccountPreferences.getInstance().setUserProfile(userProfile);
                } else {
                    ToastUtils.show(activity, result.getMsg());
                    LogUtils.error("LoginActivity", "这里打印出--错误--两个字！！！！");
                    return;
                }
                // The profile is read back after saving. Its user type must be a numeric string,
                // since Integer.valueOf throws NumberFormatException otherwise.
                userProfile = AccountPreferences.getInstance().getUserProfile();
                AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));


                // Database access and app folders are set up only after the profile and role are
                // stored; message sync then starts before the account check.
                MyApplication.getInstance().initDaos();

                MyApplication.getInstance().createAppDirs();
                MessageApiGet.syncMessages();
                // Uses the loginNumber field set by the login button, with spaces already removed,
                // rather than login's account argument.
                checkAccountAndEnter(loginNumber, userProfile.getUserType());

            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.show(activity, error.toString());
            }
        });

    }

    protected void checkAccountAndEnter(String loginNumber, String userType) {
        // Concatenating with "" turns a null userType into "null". Only the string "2" runs the
        // account check; every other value, null included, goes home directly.
        if ("2".equals(userType + "")) {
            new AccountCheckUtil() {
                @Override
                public void onAccountChecked(boolean bSuccess, String msg) {
                    // On a failed check the message is shown in a dialog and the user stays on the
                    // login screen.
                    if (bSuccess) {
                        goHome();
                    } else {
                        new CustomDialog.Builder(activity)
                                .setMessage(msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();

                    }

                }

            }.checkAccount(loginNumber, activity);

        } else {
            goHome();
        }

    }

    protected String getTAG() {
        return LoginActivity.class.getSimpleName();
    }

    protected void goHome() {
        Intent intent = new Intent(activity, HomeActivity.class);
        // Sets the isFromLogin extra to true. Class info is requested before this screen finishes.
        intent.putExtra("isFromLogin", true);
        startActivity(intent);
        UserApi.getClassInfoListDTO(this);
        finish();
    }
}
