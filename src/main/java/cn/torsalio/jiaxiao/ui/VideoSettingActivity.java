/*
 * Shows two switch rows that store the no-Wi-Fi download choice and the video autoplay choice as
 * "1" or "0" strings in AccountPreferences. Each switch writes its value as soon as it changes,
 * and leaving through the back view or the back key writes both values again from the switches. On
 * opening, a stored value other than "0" or "1" shows as off and is rewritten as "0", so once this
 * screen has opened, each setting holds one of those two strings. The player reads the autoplay
 * string, where "0" stops after each section.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;

/**
 * 视频设置
 */
public class VideoSettingActivity extends BaseActivity {

    private LinearLayout noWifiItem;
    private LinearLayout autoPlayItem;

    private CustomSwitchButton noWifiSwitch;
    private CustomSwitchButton autoPlaySwitch;

    private AccountPreferences accountPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.activity_video_setting);
        // Must be set before initView, whose setCheckBox reads and may rewrite both settings.
        accountPreferences = AccountPreferences.getInstance();
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // actionbarTitle and backView come from BaseActivity, not from this screen's layout.
        actionbarTitle.setText(getResources().getString(com.ralretec.banbantong.R.string.string_video_setting));

        // Both rows share one row layout, so each row's title and switch are found inside it by
        // the same child IDs.
        noWifiItem =(LinearLayout) findViewById(com.ralretec.banbantong.R.id.switch_bt_allow_no_wifi_download);
        setItemData(noWifiItem,com.ralretec.banbantong.R.string.string_allow_no_wifi_download);
        noWifiSwitch = (CustomSwitchButton) noWifiItem.findViewById(com.baidu.ocr.ui.R.id.checkbox);
        noWifiSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                if (isChecked){
                    accountPreferences.setNoWifiSetting("1");
                }else{
                    accountPreferences.setNoWifiSetting("0");
                }
            }
        });

        autoPlayItem =(LinearLayout) findViewById(com.ralretec.banbantong.R.id.switch_bt_allow_video_auto_play);
        setItemData(autoPlayItem,com.ralretec.banbantong.R.string.string_allow_video_auto_play);
        autoPlaySwitch = (CustomSwitchButton) autoPlayItem.findViewById(com.baidu.ocr.ui.R.id.checkbox);
        autoPlaySwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                if (isChecked){
                    accountPreferences.setAutoPlaySetting("1");
                }else{
                    accountPreferences.setAutoPlaySetting("0");
                }
            }
        });
        setCheckBox();
    }
    /**
     * Sets a row's label from a string resource ID.
     */
    private void setItemData(LinearLayout item,int title){
        TextView titleText = (TextView) item.findViewById(com.baidu.ocr.ui.R.id.title);
        titleText.setText(title);
    }
    /**
     * Syncs the switches with the stored values. Any other value, including null, shows as off and
     * is saved as "0", so setCheckBox must run after both switches exist.
     */
    private void setCheckBox(){
        String noWifiSettings=accountPreferences.getNoWifiSetting();
        String autoPlaySettings=accountPreferences.getAutoPlaySetting();

        if ("0".equals(noWifiSettings)){
            noWifiSwitch.setSwitchOn(false);
        }else if ("1".equals(noWifiSettings)){
            noWifiSwitch.setSwitchOn(true);
        }else {
            noWifiSwitch.setSwitchOn(false);
            accountPreferences.setNoWifiSetting("0");
        }

        if ("0".equals(autoPlaySettings)){
            autoPlaySwitch.setSwitchOn(false);
        }else if ("1".equals(autoPlaySettings)){
            autoPlaySwitch.setSwitchOn(true);
        }else {
            autoPlaySwitch.setSwitchOn(false);
            accountPreferences.setAutoPlaySetting("0");
        }

    }

    @Override
    protected void setListener() {
        // Writes both settings from the switches' current state before closing, using the same
        // strings the change listeners store.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noWifiSwitch.getIsOn()){
                    accountPreferences.setNoWifiSetting("1");
                }else{
                    accountPreferences.setNoWifiSetting("0");
                }
                if(autoPlaySwitch.getIsOn()){
                    accountPreferences.setAutoPlaySetting("1");
                }else{
                    accountPreferences.setAutoPlaySetting("0");
                }
                VideoSettingActivity.this.finish();
            }
        });
    }

    @Override
    protected String getTAG() {
        return VideoSettingActivity.class.getSimpleName();
    }
    /**
     * Only the back key clicks the back view and so stores the settings and finishes
     * the screen. The super call still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backView.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {

    }
}
