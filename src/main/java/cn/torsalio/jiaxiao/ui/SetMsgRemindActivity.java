/*
 * Provides the message-notification settings screen. The new-message, voice and vibrate switches
 * write to AccountPreferences as soon as they change, and turning new-message notification off
 * hides the voice and vibrate rows and their dividers. A fourth switch, shown only for login role
 * type 1, mirrors a server-side business switch with code 1000. Its value is fetched from the
 * server on every onResume. A toggle only marks it as pending; the back button then uploads it,
 * and the upload callback closes the screen.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.api.base.user.service.UserSetService;
import jx.protocol.backned.dto.protocol.set.BusinessSwitch;
import jx.protocol.common.ListWrapper;

import retrofit.RetrofitError;

public class SetMsgRemindActivity extends BaseActivity {

    private LinearLayout layoutNewMsgRemind;

    private CustomSwitchButton switchNewMsg;

    private LinearLayout layoutVoiceRemind;

    private CustomSwitchButton switchVoice;

    private LinearLayout layoutVibrateRemind;

    private CustomSwitchButton switchVibrate;

    private LinearLayout layoutReceiveMsg;

    /**
     * These dividers are shown and hidden together with the voice and vibrate rows in isAcceptAll.
     */
    private View dividerOne,dividerTwo,dividerThree,dividerFive;
    private CustomSwitchButton receiveMsgSwitch;
    //接收的发出消息开关状态，默认为0表示关闭
    private int receiveMsgState=0;
    /**
     * Set to "onSwitch" by setCheckBox. The back handler checks it to decide between uploading
     * receiveMsgState and simply finishing.
     */
    private String pendingAction;
    private int hintState=0;
    private String pendingHintAction;

    private TextView receiveMsgTip;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.ralretec.banbantong.R.layout.activity_setmsg_remind);
        initView();
        setListener();
    }

    @Override
    protected void setListener() {
        // If the receive switch was toggled, the state is uploaded and the screen closes when the
        // response arrives. Otherwise the screen finishes at once.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("onSwitch".equals(pendingAction)) {
                    saveBusinessSwitch(receiveMsgState);
                } else {
                    finish();
                }

                if ("onHintSwitch".equals(pendingHintAction)) {
                    saveBusinessSwitch(hintState);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The server switch is reloaded each time the screen resumes, so its state is refreshed when
     * the user comes back to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadReceiveMsgSwitch();
    }

    @Override
    protected String getTAG() {
        return SetMsgRemindActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        backTitle.setText(getResources().getString(com.ralretec.banbantong.R.string.string_settings));
        actionbarTitle.setText(getResources().getString(com.ralretec.banbantong.R.string.string_newMsgRemind));
        layoutNewMsgRemind = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.switch_bt_newmsg_remind);
        setItemData(layoutNewMsgRemind, com.ralretec.banbantong.R.string.string_receive_newMsgRemind);
        switchNewMsg = (CustomSwitchButton)  layoutNewMsgRemind.findViewById(com.baidu.ocr.ui.R.id.checkbox);

        layoutVoiceRemind = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.switch_bt_voice_remind);
        setItemData(layoutVoiceRemind, com.ralretec.banbantong.R.string.string_voice);
        switchVoice = (CustomSwitchButton)  layoutVoiceRemind.findViewById(com.baidu.ocr.ui.R.id.checkbox);

        layoutVibrateRemind = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.switch_bt_vibrate_remind);
        setItemData(layoutVibrateRemind, com.ralretec.banbantong.R.string.string_vibrate);
        switchVibrate = (CustomSwitchButton)  layoutVibrateRemind.findViewById(com.baidu.ocr.ui.R.id.checkbox);

        layoutReceiveMsg = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.switch_bt_revice_msg);
        receiveMsgSwitch = (CustomSwitchButton)  layoutReceiveMsg.findViewById(com.baidu.ocr.ui.R.id.checkbox);

        receiveMsgTip= (TextView) findViewById(com.ralretec.banbantong.R.id.switch_bt_revice_msg_tip);

        dividerOne = findViewById(com.ralretec.banbantong.R.id.divider_one);
        dividerTwo= findViewById(com.ralretec.banbantong.R.id.divider_two);
        dividerThree= findViewById(com.ralretec.banbantong.R.id.divider_three);

        dividerFive= findViewById(com.ralretec.banbantong.R.id.divider_five);

        // Only role type 1 sees the receive-sent-messages row and its tip; every other role has
        // both hidden. loadReceiveMsgSwitch still runs for every role on resume.
        if (AppPreferences.getInstance().getLoginRoleType() == 1) {
            layoutReceiveMsg.setVisibility(View.VISIBLE);
            receiveMsgTip.setVisibility(View.VISIBLE);
            setItemData(layoutReceiveMsg, com.ralretec.banbantong.R.string.string_revice_send_msg);

        } else {

            layoutReceiveMsg.setVisibility(View.GONE);

            receiveMsgTip.setVisibility(View.GONE);

        }
        // Saves the new-message choice and shows or hides the dependent voice and vibrate rows in
        // the same step.
        switchNewMsg.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                if (isChecked) {
                    AccountPreferences.getInstance().setIsReceiveNotify(true);
                    isAcceptAll(true);
                } else {
                    AccountPreferences.getInstance().setIsReceiveNotify(false);
                    isAcceptAll(false);
                }
            }
        });
        switchVoice.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                AccountPreferences.getInstance().setIsVoiceOpen(isChecked);
            }
        });
        switchVibrate.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                AccountPreferences.getInstance().setIsShakeOpen(isChecked);
            }
        });

        // Restores the saved states. When notification is off, isAcceptAll(false) is also called
        // directly, so the dependent rows start hidden regardless of how setSwitchOn reports the
        // change.
        boolean isReceive = AccountPreferences.getInstance().isReceiveNotify() ;
        if(isReceive){
            switchNewMsg.setSwitchOn(true);
        }else{
            switchNewMsg.setSwitchOn(false);
            isAcceptAll(false);
        }

        switchVoice.setSwitchOn(AccountPreferences.getInstance().isVoiceOpen());
        switchVibrate.setSwitchOn(AccountPreferences.getInstance().isShakeOpen());

        // Maps the switch to 1 or 0. For example, checking it sets receiveMsgState to 1, then
        // setCheckBox(1) turns the switch on and marks the upload as pending.
        receiveMsgSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                if(isChecked){
                    receiveMsgState=1;
                }else{
                    receiveMsgState=0;
                }
                setCheckBox(receiveMsgState);
            }
        });

    }
    /**
     * Any nonzero state counts as on. Setting pendingAction here is what makes the back button
     * upload the value.
     */
    private void setCheckBox(int state){
        pendingAction = "onSwitch";
        if (state == 0) {
            receiveMsgSwitch.setSwitchOn(false);
        } else {
            receiveMsgSwitch.setSwitchOn(true);
        }
    }

    /**
     * A single toggle for the voice row, the vibrate row and four dividers, so they always appear
     * or disappear together.
     */
    private void isAcceptAll(boolean isAccept) {
        if (isAccept) {
            layoutVoiceRemind.setVisibility(View.VISIBLE);
            layoutVibrateRemind.setVisibility(View.VISIBLE);

            dividerOne.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            dividerThree.setVisibility(View.VISIBLE);
            dividerFive.setVisibility(View.VISIBLE);
        } else {
            layoutVoiceRemind.setVisibility(View.GONE);
            layoutVibrateRemind.setVisibility(View.GONE);

            dividerOne.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
            dividerFive.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the row's title from a string resource id, looked up inside the row's own layout.
     */
    private void setItemData(LinearLayout layout,int title) {
        TextView titleText = (TextView) layout.findViewById(com.baidu.ocr.ui.R.id.title);
        titleText.setText(title);
    }

    /**
     * 初始化数据，在onResume方法里面实现，没有放在initData方法里面
     */
    private void loadReceiveMsgSwitch() {
        // Asks the server for one business switch only, the one with code 1000, wrapped in a
        // ListWrapper of ids.
        String loginToken = AppPreferences.getInstance().getLoginToken();
        UserSetService iUserSetService = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIUserSetService();
        HttpRequestT tRequestT = HttpRequestT.getInstance();
        ListWrapper<Integer> listWrapper = new ListWrapper<Integer>();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(1000);
        listWrapper.setLists(ids);
        tRequestT.setData(listWrapper);
        iUserSetService.getBusinessSwitches(loginToken, tRequestT,
                new RetrofitCallback<ListWrapper<BusinessSwitch>>(this, true, false, "") {
                    @Override
                    public void onResponse(ResponseT<ListWrapper<BusinessSwitch>> result) {
                        LogUtils.debug("Login", "result.toString() :" + result.getBizData());
                        // The response is used only when the return code is "0000000", and only
                        // its first entry is read. A value of 0 turns the switch off and any other
                        // value turns it on. Errors are ignored and leave the switch as it was.
                        if (result.getRtnCode().equals("0000000")) {
                            if (result.getBizData().getLists().get(0).getOn() == 0) {
                                receiveMsgSwitch.setSwitchOn(false);

                            } else {
                                receiveMsgSwitch.setSwitchOn(true);
                            }
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                    }
                });

    }

    /**
     * Sends one BusinessSwitch with code 1000 and the given on value. Any response shows a success
     * or failure toast and then finishes the activity. onError is empty, so after a network error
     * the screen stays open.
     */
    public void saveBusinessSwitch(int on) {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        UserSetService iUserSetService = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIUserSetService();
        HttpRequestT tRequestT = HttpRequestT.getInstance();
        ListWrapper<BusinessSwitch> listWrapper = new ListWrapper<BusinessSwitch>();
        List<BusinessSwitch> ids = new ArrayList<BusinessSwitch>();
        BusinessSwitch businessSwitch = new BusinessSwitch();
        businessSwitch.setCode(1000);
        businessSwitch.setOn(on);
        ids.add(businessSwitch);
        listWrapper.setLists(ids);
        tRequestT.setData(listWrapper);
        iUserSetService.setBusinessSwitches(loginToken, tRequestT, new RetrofitCallback<Object>(this, false, false, "") {
            @Override
            public void onResponse(ResponseT<Object> result) {
                LogUtils.debug("user set", "result.toString() :" + result.getBizData());
                if (result.getRtnCode().equals("0000000")) {
                    ToastUtils.show(SetMsgRemindActivity.this, "消息设置成功!");
                } else {
                    ToastUtils.show(SetMsgRemindActivity.this, "消息设置失败!");
                }
                SetMsgRemindActivity.this.finish();
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }
    /**
     * Left empty; loading is done in onResume through loadReceiveMsgSwitch instead.
     */
    @Override
    protected void initData() {

    }

}
