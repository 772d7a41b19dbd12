/*
 * Provides the top-level settings menu. Five rows share one row layout: setItemData fills each
 * with a title and hides its left image. A click on a row opens a separate activity, either for
 * the password, message reminder, privacy, cache or about screen. The exit text stops the push
 * client, deletes the Huawei push token and logs out. The context field is set in onCreate before
 * initView and setListener run, and the click listeners use it.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.receiver.CustomNotification;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LoginUtils;

import com.ixrarel.push.client.PushClientManager;

public class SettingsActivity extends BaseActivity{

    private TextView exitButton;
    private LinearLayout layoutModifyPassword;
    private LinearLayout layoutMsgRemind;
    private LinearLayout layoutPrivacy;
    private LinearLayout layoutCacheClear;
    private LinearLayout layoutAboutApp;
    /**
     * Holds this activity so that the anonymous listeners below can build intents without having
     * to qualify this.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        setContentView(com.ralretec.banbantong.R.layout.activity_settings);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // Each row gets a title resource and an empty right-hand text, so no content value appears
        // beside any row title.
        actionbarTitle.setText(getResources().getString(com.ralretec.banbantong.R.string.string_settings));

        exitButton = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_exitApp);
        layoutModifyPassword = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_modifyPassword);
        setItemData(layoutModifyPassword,-1, com.ralretec.banbantong.R.string.string_modifypassword,"");
        layoutMsgRemind = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_msgRemindSettings);
        setItemData(layoutMsgRemind,-1, com.ralretec.banbantong.R.string.string_newMsgRemind,"");
        layoutPrivacy = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_privacySettings);
        setItemData(layoutPrivacy,-1, com.ralretec.banbantong.R.string.string_privacySettings,"");
        // The top divider is hidden on the privacy and cache rows only; the other rows keep
        // theirs.
        layoutPrivacy.findViewById(com.ralretec.banbantong.R.id.divider_top).setVisibility(View.GONE);
        layoutCacheClear = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_cacheClear);
        setItemData(layoutCacheClear,-1, com.ralretec.banbantong.R.string.string_clearCache,"");
        layoutCacheClear.findViewById(com.ralretec.banbantong.R.id.divider_top).setVisibility(View.GONE);
        layoutAboutApp = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_aboutApp);
        setItemData(layoutAboutApp,-1, com.ralretec.banbantong.R.string.string_aboutapp,"");

    }

    /**
     * Hides both the left image frame and its icon, then sets the title from a resource id and the
     * right-hand text from a plain string.
     */
    private void setItemData(LinearLayout layout,int resId, int title,String content) {
        layout.findViewById(com.ralretec.banbantong.R.id.fl_leftImage).setVisibility(View.GONE);
        ImageView imageIcon = (ImageView) layout.findViewById(com.ralretec.banbantong.R.id.iv_left);
        imageIcon.setVisibility(View.GONE);
        TextView titleText = (TextView) layout.findViewById(com.ralretec.banbantong.R.id.tv_left);
        titleText.setText(title);
        TextView contentText = (TextView) layout.findViewById(com.ralretec.banbantong.R.id.tv_right);
        contentText.setText(content);
    }

    @Override
    protected void setListener() {
        // Exit first stops the push client and deletes the Huawei push token, and only then calls
        // LoginUtils.logout.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PushClientManager.stop(getApplication());
                CustomNotification.deleteHuaWeiToken(getApplication());
                LoginUtils.logout(context);
            }
        });
        layoutModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ModifyPasswordActivity.class);
                // Passes "SettingsActivity" under the extra key "form" so that the password screen
                // can see which screen opened it.
                intent.putExtra("form","SettingsActivity");
                startActivity(intent);
            }
        });
        layoutMsgRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SetMsgRemindActivity.class);
                startActivity(intent);
            }
        });
        layoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,PrivacyActivity.class);
                startActivity(intent);
            }
        });
        layoutCacheClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,CacheClearActivity.class);
                startActivity(intent);
            }
        });
        layoutAboutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,AboutActivity.class);
                startActivity(intent);
            }
        });
    }



    /**
     * Returns the simple class name, which this activity supplies as its tag.
     */
    @Override
    protected String getTAG() {
        return SettingsActivity.class.getSimpleName();
    }

    /**
     * Left empty; all setup happens in initView and setListener.
     */
    @Override
    protected void initData() {

    }
}
