/*
 * Lets the user switch two privacy flags, acceptParent and pubSelfInfo, each kept as the string
 * "1" or "0", and uploads them to the UCService endpoint on leaving. onCreate builds the views,
 * starts the asynchronous getPrivacy fetch, then wires the listeners. A successful fetch replaces
 * privacy with the server object, copies its values into originalPrivacy for comparison, sets the
 * switches and caches the value in AccountPreferences. Each switch writes its flag into privacy.
 * The back view compares privacy with originalPrivacy to decide whether to call setPrivacy before
 * finishing, and the key handler routes through that same click.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.UserPrivacy;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class PrivacyActivity extends BaseActivity {

    private CustomSwitchButton  privateChatSwitch;
    private CustomSwitchButton  myInfoSwitch;
    private LinearLayout        privateChatLayout;
    private LinearLayout        myInfoLayout;
    /**
     * Working copy edited by the switch listeners; replaced by the server's object when the fetch
     * succeeds.
     */
    private UserPrivacy privacy;
    /**
     * Snapshot of the server values. Until the fetch succeeds it holds whatever a new UserPrivacy
     * holds, and the back handler skips the change comparison when its acceptParent is empty.
     */
    private UserPrivacy originalPrivacy;
    /**
     * Set only on a successful fetch; without it, the back handler finishes without uploading
     * anything.
     */
    private boolean privacyLoaded;
    private Context             context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.activity_privacy);

        context=this;
        // Both objects exist before any listener or the back handler can touch them, so neither is
        // null even if the fetch never returns.
        privacy=new UserPrivacy();
        originalPrivacy = new UserPrivacy();
        initView();
        getPrivacy();
        setListener();
    }

    @Override
    protected void initView() {
        backTitle.setText(getResources().getString(com.ralretec.banbantong.R.string.string_settings));
        actionbarTitle.setText(getResources().getString(com.ralretec.banbantong.R.string.string_privacySettings));

        privateChatLayout =(LinearLayout)findViewById(com.ralretec.banbantong.R.id.switch_bt_allow_private_chat);
        setItemData(privateChatLayout, com.ralretec.banbantong.R.string.string_allow_private_chat);
        privateChatSwitch =(CustomSwitchButton)privateChatLayout.findViewById(com.baidu.ocr.ui.R.id.checkbox);

        myInfoLayout =(LinearLayout)findViewById(com.ralretec.banbantong.R.id.switch_bt_myinfo_isVisible);
        setItemData(myInfoLayout, com.ralretec.banbantong.R.string.string_allow_myinfo);
        myInfoSwitch =(CustomSwitchButton)myInfoLayout.findViewById(com.baidu.ocr.ui.R.id.checkbox);
    }

    /**
     * Fills the title TextView inside a shared switch-row layout from a string resource id.
     */
    private void setItemData(LinearLayout layout, int one) {

        final TextView text = (TextView) layout.findViewById(com.baidu.ocr.ui.R.id.title);
        text.setText(one);

    }

    /**
     * Maps "1" to on and "0" to off for each switch; null, or any other value, leaves that switch
     * as it was.
     */
    private void setCheckBox(UserPrivacy privacy){
        if (privacy==null){
            return;
        }
        if ("0".equals(privacy.getAcceptParent())){

            privateChatSwitch.setSwitchOn(false);

        } else if ("1".equals(privacy.getAcceptParent())){

            privateChatSwitch.setSwitchOn(true);
        }
        if ("0".equals(privacy.getPubSelfInfo())){

            myInfoSwitch.setSwitchOn(false);

        } else if ("1".equals(privacy.getPubSelfInfo())){

            myInfoSwitch.setSwitchOn(true);
        }



    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

        // Writes go into whichever object privacy currently holds; changes made before the fetch
        // completes are lost when the fetch replaces it.
        privateChatSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOn) {
                if (isOn){

                    privacy.setAcceptParent("1");

                }else {

                    privacy.setAcceptParent("0");

                }
            }
        });

        myInfoSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOn) {
                if (isOn){

                    privacy.setPubSelfInfo("1");

                }else {

                    privacy.setPubSelfInfo("0");

                }
            }
        });

        // Three outcomes: if a flag differs from the server snapshot, the change is uploaded and
        // the activity finishes; if the fetch never succeeded, it finishes with no upload;
        // otherwise the current switch states are uploaded.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //首先判断服务器端的隐私和本地的隐私数值是否改变过，如果有变化则提交服务器后退出
                if (null != originalPrivacy && privacy != null &&
                        !TextUtils.isEmpty(originalPrivacy.getAcceptParent()) &&
                        !TextUtils.isEmpty(privacy.getAcceptParent())
                        ){
                    boolean acceptParentChanged = !originalPrivacy.getAcceptParent().equals(privacy.getAcceptParent());
                    boolean pubSelfInfoChanged = !originalPrivacy.getPubSelfInfo().equals(privacy.getPubSelfInfo());
                    if (acceptParentChanged || pubSelfInfoChanged) {
                        setPrivacy(privacy);
                        finish();
                        return;
                    }
                }
                // Reached when the comparison was skipped or found no change.
                if (!privacyLoaded) {
                    finish();
                    return;
                }
                //否则按当前界面中隐私按钮的状态提交服务器
                if (privateChatSwitch.getIsOn()){

                     // Reached when nothing changed after a successful fetch. The switch states
                     // are uploaded anyway, so leaving after a successful fetch always sends a request.
                     privacy.setAcceptParent("1");

                }else{
                    // Rebuilds both flags from the switches, not from privacy, so the upload
                    // matches what the screen shows.
                    privacy.setAcceptParent("0");
                }
                if (myInfoSwitch.getIsOn()){

                    privacy.setPubSelfInfo("1");

                }else{
                    privacy.setPubSelfInfo("0");
                }
                setPrivacy(privacy);
                finish();
                return;
            }
        });
    }
    @Override
    protected String getTAG() {
        return PrivacyActivity.class.getSimpleName();
    }
    /**
     * Sends an empty map as request data with the stored login token. onError is empty, so a
     * network failure leaves privacyLoaded false and the back handler then leaves without
     * uploading.
     */
    private void getPrivacy(){

        HttpRequestT httpRequestT=HttpRequestT.getInstance();
        Map map=new HashMap<Object,Object>();
        httpRequestT.setData(map);
        String Authorization= AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getPrivacy(Authorization, httpRequestT, new RetrofitCallback<UserPrivacy>((Activity) context,true,false,"正在加载数据……"){
            @Override
            public void onResponse(ResponseT<UserPrivacy> result) {
                LogUtils.info("Login", "result.toString() :" + result.getBizData());
                // Any return code other than the success code shows a toast and leaves privacy,
                // originalPrivacy and privacyLoaded unchanged.
                if(result.getRtnCode().equals("0000000")){
                    //获取用户隐私数据成功
                    privacy=result.getBizData();
                    //记录下服务器的数据，以便修改隐私设置时做比较
                    originalPrivacy.setAcceptParent(privacy.getAcceptParent());
                    originalPrivacy.setPubSelfInfo(privacy.getPubSelfInfo());
                    originalPrivacy.setAccountId(privacy.getAccountId());
                    setCheckBox(privacy);
                    privacyLoaded = true;
                    AccountPreferences.getInstance().setUserPrivacy(privacy);

                }else{
                    ToastUtils.showShort(context,"权限获取失败");
                }
            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    /**
     * Sends the given object as request data. Only a success code writes it to AccountPreferences;
     * a failure code shows a toast and a network error does nothing.
     */
    private void setPrivacy(final UserPrivacy privacy){

        HttpRequestT httpRequestT=HttpRequestT.getInstance();
        httpRequestT.setData(privacy);
        String Authorization= AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().setPrivacy(Authorization, httpRequestT, new RetrofitCallback<Object>((Activity)context,false,false,""){
            @Override
            public void onResponse(ResponseT<Object> result) {
                LogUtils.info("Login", "result.toString() :" + result.getBizData());
                if(result.getRtnCode().equals("0000000")){
                    //设置用户隐私数据成功
                    AccountPreferences.getInstance().setUserPrivacy(privacy);
                }else{
                    ToastUtils.showShort(context,"隐私设置失败");
                }
            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    /**
     * Routes every key press, not only back, through the back view's click handler, which always
     * finishes the activity, then passes the key on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        backView.performClick();
        return super.onKeyDown(keyCode, event);
    }
}
