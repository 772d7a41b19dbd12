/*
 * Offers two entries. One opens a web page described by the core-value JSON stored in
 * AppPreferences. The other continues into the app: a logged-out user is sent to LoginActivity,
 * while a logged-in user's profile is fetched from the UC service. The profile callback writes
 * profile details into AccountPreferences and AppPreferences, starts the application's process and
 * login state, requests messages and class info, opens HomeActivity and finishes.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.api.model.CoreValue;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import jx.protocol.uc.account.UserApi2;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import retrofit.RetrofitError;

public class SocietyRepresentActivity extends BaseNoHeadActivity {

    private TextView onceRepresentView;
    private TextView nextRepresentView;
    /**
     * Set to this in onCreate and used by the profile callback, which casts it to Activity.
     */
    private Context context;

    /**
     * Starts empty and is overwritten by the callback, first with the server result and then with
     * whatever AccountPreferences holds.
     */
    UserProfile userProfile = new UserProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_represent);
        context=this;
        initViews();
        setListener();

    }

    @Override
    protected String getTAG() {
        return SocietyRepresentActivity.class.getSimpleName();
    }

    protected void initViews(){
        onceRepresentView = (TextView)findViewById(R.id.once_represent);
        nextRepresentView = (TextView)findViewById(R.id.next_represent);
    }

    @Override
    protected void setListener(){

        onceRepresentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String json = AppPreferences.getInstance().getCoreValue();
                // If the stored JSON yields no object, or the object has an empty URL, the tap
                // does nothing and the screen stays open.
                CoreValue coreValue = JSON.parseObject(json,CoreValue.class);
                if (coreValue != null) {
                    if (!TextUtils.isEmpty(coreValue.getUrl())){
                        Intent intent = new Intent(SocietyRepresentActivity.this,WebViewBaseActivity.class);
                        intent.putExtra("title", coreValue.getContent());
                        intent.putExtra("detail_url", coreValue.getUrl());
                        startActivity(intent);
                        // Finishing means back navigation from the web page skips this screen.
                        finish();
                    }

                }


            }
        });
        nextRepresentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This intent is only used in the logged-out branch.
                Intent in = new Intent();
                if(AppPreferences.getInstance().getIsLogin()){
                    getProfile();

                }else{
                    in.setClass(SocietyRepresentActivity.this, LoginActivity.class);
                    startActivity(in);
                    finish();
                }

            }
        });

    }

    private void getProfile() {


        final String token= AppPreferences.getInstance().getLoginToken();
        UserApi2 ucService= JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService();


        // The callback is given the context as an Activity, along with a loading message.
        ucService.getProfile(token,new RetrofitCallback<UserProfile>((Activity) context,true,false,"正在获取个人信息，请稍后……") {
            @Override
            public void onSuccess(ResponseT<UserProfile> result) {
                // Only this success code updates the account id and the stored profile. Any other
                // code shows the server message.
                if (result.getRtnCode().equals("0000000")) {
                    LogUtils.debug("Login", "result.toString() :" + String.valueOf(result.getBizData()));

                    userProfile = result.getBizData();

                    AppPreferences.getInstance().setAccountId(userProfile.getAccountId());

                    AccountPreferences accountPreferences = AccountPreferences.getInstance();
                    accountPreferences.setUserProfile(userProfile);

                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }

                // Re-reading from AccountPreferences means that on an error code the rest of the
                // method works with the previously stored profile.
                userProfile = AccountPreferences.getInstance().getUserProfile();

                // The account number is the key under which the name, role type and icon are saved
                // for history-user login.
                String accountNum = AppPreferences.getInstance().getAccountNum();

                //for 历史用户登录
                AppPreferences.getInstance().setHistoryAccountName(accountNum, userProfile.getUserName());
                AppPreferences.getInstance().setHistoryAccountLoginRoleType(accountNum, Integer.valueOf(userProfile.getUserType()));
                AppPreferences.getInstance().setHistoryAccountHeaderIcon(accountNum, userProfile.getUserIcon());

                // The same user type also becomes the current login role.
                AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));


                //开启process
                MyApplication.getInstance().startProcess();

                MyApplication.getInstance().initLoginState();
                MessageApiGet.getMessages();
                // Home is opened first, then class info is requested, and this screen is finished
                // last.
                startActivity(new Intent(context, HomeActivity.class));

                UserApi.getClassInfoListDTO(context);

                finish();

            }

            // On a network failure nothing happens and the user stays on this screen.
            @Override
            public void onFailure(RetrofitError error) {

            }
        });
    }


}
