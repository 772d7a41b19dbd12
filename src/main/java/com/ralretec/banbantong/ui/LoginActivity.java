/*
 * Login screen that fills in the stored login name and password and attaches click listeners to
 * the login, clear and hidden buttons. onCreate reads UserPreferences, shortens names in the older
 * format, and fills in the password only when a name was found. Pressing the menu key ten times
 * opens ServerConfigActivity.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {

	/**
	 * Static, so presses are counted across recreations and instances of this screen until the
	 * count reaches 10.
	 */
	private static int clickCount = 0;
	private Context context;
	EditText loginNameEdit;
	EditText passwordEdit;

    @Override
    protected String getTAG() {
        return LoginActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        loginNameEdit = ViewUtils.findView(this, R.id.login_name_edit);
        passwordEdit = ViewUtils.findView(this, R.id.password_edit);
        View loginBtn = findViewById(R.id.login_btn);
        View clearBtn = findViewById(R.id.clear_btn);
        loginBtn.setOnClickListener(new LoginClickListener(this));
        clearBtn.setOnClickListener(new ClearClickListener(this));
        //初始化"隐藏"按钮.
        findViewById(R.id.hidden_btn).setVisibility(View.INVISIBLE);
        // The hidden button is made invisible and given its listener in the same setup step.
        findViewById(R.id.hidden_btn).setOnClickListener(new HiddenClickListener(this));
        boolean hasText = false; //标记.
        String loginName = UserPreferences.getInstance().getLoginName();
        // An empty or null stored name leaves both fields blank.
        if (!TextUtils.isEmpty(loginName)) {
        	//兼容老用户
        	if(loginName.startsWith("scsf") && loginName.length() > 11){
        		//符合老用户条件
        		loginName = loginName.substring(loginName.length() - 11, loginName.length());
        	}
            // A name that starts with "scsf" and is longer than 11 characters keeps only its last
            // 11 characters. For example, "scsf" followed by 11 characters (15 in all) becomes
            // those 11.
            loginNameEdit.setText(loginName);
            hasText = true;
        }

        if(hasText) {
            // The password is filled in only together with a name, so a password stored without a
            // name is not shown.
            passwordEdit.setText(UserPreferences.getInstance().getUserPassword());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            clickCount++;
            // The tenth menu press opens the server config screen and resets the counter, so ten
            // more presses are needed to open it again.
            if (clickCount == 10) {
                clickCount = 0;
                startActivity(new Intent(this, ServerConfigActivity.class));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTAG());
    }

}
