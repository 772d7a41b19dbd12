/*
 * Builds a privacy screen with two switches, one for one-to-one chat and one for public profile
 * info. In onCreate the switches are filled first from the locally stored settings, and then a
 * server fetch is started. A changed flag starts false, and markChanged sets it to true. Pressing
 * the back key sends both switch states to the server only when that flag is set. The switches are
 * looked up in setupViews, so setCheckBox and savePrivacy depend on setupViews having run first.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.PrivacySettings;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomSwitchButton;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.SwitchChangeListener;
import com.umeng.analytics.b_2;

public class PrivacyActivity extends BaseActivity {

    @Override
    protected String getTAG() {
        return PrivacyActivity.class.getSimpleName();
    }

    private CustomSwitchButton publicInfoSwitch;
    private CustomSwitchButton chatSwitch;
    /**
     * Reset to false in onCreate and read only by onKeyDown; while it is false, pressing back
     * sends nothing to the server.
     */
    boolean changed;
    LoadingDialog actionBar;
    /**
     * The same listener instance is attached to both switches in setupViews.
     */
    private SwitchChangeListener switchListener = new PrivacySwitchListener(this);

    /**
     * Maps each switch to "1" when on and "0" when off. For example, chat on and public off sends
     * chatEnabled "1" and publicEnabled "0". The callback is given the same two strings that were
     * sent.
     */
    final void savePrivacy() {
        String chatEnabled;
        String publicEnabled;
        if (chatSwitch.getIsOn()) {
            chatEnabled = "1";
        } else {
            chatEnabled = "0";
        }
        if (publicInfoSwitch.getIsOn()) {
            publicEnabled = "1";
        } else {
            publicEnabled = "0";
        }
        ApiClient.setPrivacy(
                this,
                chatEnabled,
                publicEnabled,
                new PrivacySaveCallback(this, chatEnabled, publicEnabled));
    }

    // Remembers that a switch was toggled so the settings are saved on back
    static void markChanged(PrivacyActivity activity) {
        activity.changed = true;
    }

    /**
     * Only the exact strings "0" and "1" change a switch. Any other value leaves the switch as it
     * is, and so does null, because equals on a string literal returns false for null.
     */
    final void setCheckBox(PrivacySettings privacy) {
        if ("0".equals(privacy.getAcceptParentChat())) {
            chatSwitch.setSwitchOn(false);
        } else if ("1".equals(privacy.getAcceptParentChat())) {
            chatSwitch.setSwitchOn(true);
        }
        if ("0".equals(privacy.getPublicInfo())) {
            publicInfoSwitch.setSwitchOn(false);
        } else if ("1".equals(privacy.getPublicInfo())) {
            publicInfoSwitch.setSwitchOn(true);
        }
    }

    /**
     * The item layout must contain a TextView with id title.
     */
    private void setItem(View item, String text) {
        TextView textView = (TextView) item.findViewById(R.id.title);
        textView.setText(text);
    }

    private void setupActionbar() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("隐私设置");
        findViewById(R.id.actionbar_back).setOnClickListener(
                new PrivacyBackClickListener(this));
        findViewById(R.id.actionbar_right).setVisibility(View.GONE);
    }

    private void setupViews() {
        View chatItem = findViewById(R.id.chat_item);
        // The teacher build drops the word "other" from the label, since the readers are parents
        // rather than fellow parents.
        if (BanbantongApp.isTeacherVersion()) {
            setItem(chatItem, "允许家长与我单聊");
        } else {
            setItem(chatItem, "允许其他家长与我单聊");
        }
        chatSwitch = (CustomSwitchButton) chatItem
                .findViewById(R.id.csb_switch);
        chatSwitch.setOnSwitchChangeListener(switchListener);

        View publicInfoItem = findViewById(R.id.public_item);
        if (BanbantongApp.isTeacherVersion()) {
            setItem(publicInfoItem, "允许家长查看我的资料");
        } else {
            setItem(publicInfoItem, "允许其他家长查看我的资料");
        }
        publicInfoSwitch = (CustomSwitchButton) publicInfoItem
                .findViewById(R.id.csb_switch);
        publicInfoSwitch.setOnSwitchChangeListener(switchListener);

        // Shows the stored values right away, before the server request in onCreate is sent. This
        // line needs both switch fields to be assigned above it.
        setCheckBox(UserPreferences.getInstance().getPrivacy());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any toggle flag before the views are built.
        changed = false;
        setContentView(R.layout.activity_privacy);
        setupActionbar();
        setupViews();
        // Started only after setupViews, so both switch fields are already assigned by then.
        ApiClient.getPrivacy(this, new PrivacyLoadCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. The event still goes to super afterwards, so normal
        // back handling continues once the save request has been issued.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                savePrivacy();
            }
        }
        return super.onKeyDown(keyCode, event);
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
