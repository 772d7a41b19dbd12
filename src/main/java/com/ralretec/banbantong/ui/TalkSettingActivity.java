/*
 * Lets the user pick one of three message options and toggle the message-top switch for one talk,
 * identified by the "talk_id" intent extra. onCreate first restores both values from
 * AppPreferences, so the screen shows the stored state at once. It then asks TalkApi for the
 * server's setting through TalkSettingLoadListener. Local option indexes run 0 to 2 while the
 * server uses 1 to 3, and toLocalConfig and updateTalkSetting translate between them.
 * selectTalkMsgOption both redraws the three icons and saves the choice, and one shared click
 * listener serves the back button and all three option rows.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.client.TalkApi;
import com.ralretec.banbantong.storage.preference.AppPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomSwitchButton;
import com.ralretec.banbantong.util.DebugLog;
import com.umeng.analytics.b_2;

public class TalkSettingActivity extends BaseActivity {

    /**
     * Defaults to 0 when the intent carries no "talk_id"; that 0 is then used as the key for
     * preferences and the server request.
     */
    int talkId;
    private ImageView firstOptionIcon;
    private ImageView secondOptionIcon;
    private ImageView thirdOptionIcon;
    private CustomSwitchButton talkMsgTopSwitch;

    /**
     * Created during field initialisation, before onCreate, so it is ready to attach; one instance
     * handles the back button and the three option rows.
     */
    private View.OnClickListener itemClickListener = new TalkSettingClickListener(this);

    @Override
    protected String getTAG() {
        return TalkSettingActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_setting);

        // talkId must be read before any preference lookup or API call below, because all of them
        // are keyed by it.
        getIntentValue();

        findViewById(R.id.actionbar_back).setOnClickListener(itemClickListener);
        ((TextView) findViewById(R.id.actionbar_title)).setText("讨论组设置");

        LinearLayout firstMsgOption = (LinearLayout) findViewById(R.id.talk_msg_first_option);
        LinearLayout secondMsgOption = (LinearLayout) findViewById(R.id.talk_msg_second_option);
        LinearLayout thirdMsgOption = (LinearLayout) findViewById(R.id.talk_msg_third_option);

        firstOptionIcon = (ImageView) findViewById(R.id.talk_msg_first_option_icon);
        secondOptionIcon = (ImageView) findViewById(R.id.talk_msg_second_option_icon);
        thirdOptionIcon = (ImageView) findViewById(R.id.talk_msg_third_option_icon);
        talkMsgTopSwitch = (CustomSwitchButton) findViewById(R.id.talk_msg_top_switch);

        firstMsgOption.setOnClickListener(itemClickListener);
        secondMsgOption.setOnClickListener(itemClickListener);
        thirdMsgOption.setOnClickListener(itemClickListener);

        talkMsgTopSwitch.setOnSwitchChangeListener(new TalkMsgTopSwitchListener(this));

        // The switch shows the cached value until TalkSettingLoadListener gets a response, because
        // it is set before the server request is made.
        boolean show = AppPreferences.getInstance().isTalkMsgTop(talkId);
        talkMsgTopSwitch.setSwitchOn(show);

        int talkMsgConfig = AppPreferences.getInstance().getTalkMsgConfig(talkId);
        // selectTalkMsgOption also writes this value back into preferences, which leaves the
        // stored value as it was just read.
        selectTalkMsgOption(talkMsgConfig);

        getTalkSetting();
    }

    private void getIntentValue() {
        talkId = getIntent().getIntExtra("talk_id", 0);
    }

    private void getTalkSetting() {
        TalkApi.getTalkSetting(this, talkId, new TalkSettingLoadListener(this));
    }

    /**
     * A valid option marks exactly one icon as selected and saves the option under talkId. Any
     * other value, such as -1 from toLocalConfig, matches no case, so the icons and the stored
     * setting stay unchanged.
     */
    final void selectTalkMsgOption(int option) {
        switch (option) {
            case 0:
                firstOptionIcon.setImageResource(R.drawable.talk_msg_option_selected);
                secondOptionIcon.setImageResource(R.drawable.talk_msg_option_normal);
                thirdOptionIcon.setImageResource(R.drawable.talk_msg_option_normal);
                AppPreferences.getInstance().setTalkMsgConfig(talkId, option);
                break;
            case 1:
                firstOptionIcon.setImageResource(R.drawable.talk_msg_option_normal);
                secondOptionIcon.setImageResource(R.drawable.talk_msg_option_selected);
                thirdOptionIcon.setImageResource(R.drawable.talk_msg_option_normal);
                AppPreferences.getInstance().setTalkMsgConfig(talkId, option);
                break;
            case 2:
                firstOptionIcon.setImageResource(R.drawable.talk_msg_option_normal);
                secondOptionIcon.setImageResource(R.drawable.talk_msg_option_normal);
                thirdOptionIcon.setImageResource(R.drawable.talk_msg_option_selected);
                AppPreferences.getInstance().setTalkMsgConfig(talkId, option);
                break;
        }
    }

    // Maps the server setting (1..3) to the local option index (0..2).
    public static final int toLocalConfig(int serverConfig) {
        // -1 marks a server value outside 1..3; for example 2 maps to 1, and 7 maps to -1.
        int localConfig = -1;
        switch (serverConfig) {
            case 1:
                localConfig = 0;
                break;
            case 2:
                localConfig = 1;
                break;
            case 3:
                localConfig = 2;
                break;
        }
        return localConfig;

    }

    // Maps the local option index (0..2) to the server setting (1..3) and sends it.
    static void updateTalkSetting(TalkSettingActivity activity, int option) {
        // For example, option 2 sends 3 and an out-of-range option sends -1.
        int serverConfig;
        switch (option) {
            case 0:
                serverConfig = 1;
                break;
            case 1:
                serverConfig = 2;
                break;
            case 2:
                serverConfig = 3;
                break;
            default:
                serverConfig = -1;
                break;
        }
        String message = "client talk setting is: " + option + ", server talk setting is: " + serverConfig;
        DebugLog.print();
        // TalkSettingUpdateListener receives the local option, not serverConfig, so it works in
        // the same 0..2 index space as selectTalkMsgOption.
        TalkApi.setTalkSetting(activity, activity.talkId, serverConfig, new TalkSettingUpdateListener(activity, option));
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.b(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.a(getTAG());
    }
}
