/*
 * Base for activities: each one is added to ActivityManager2 on creation. On pause and resume it
 * flushes the log and sends analytics page and session events. On resume it also requests a
 * relogin when the home-key flag is set after a completed login, except on the welcome screen. A
 * receiver for the close-system-dialogs broadcast stays registered from onStart to onStop.
 */
package com.ralretec.banbantong.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.c.a.b.f_2;
import com.ralretec.banbantong.ActivityManager2;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.ViewUtil;
import com.ralretec.banbantong.ui.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public final static String TAG = BaseActivity.class.getSimpleName();
	public f_2 imageLoader = f_2.getInstance();

	protected String getTAG() {
		return BaseActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager2.getAppManager();
		ActivityManager2.addActivity(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        String tag = TAG;
        String message = "BaseActivity onPause:" + getTAG();
        AppLog.flush();
        MobclickAgent.onPageEnd(getTAG());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String tag = TAG;
        String message = "BaseActivity onResume:" + getTAG();
        AppLog.flush();
        MobclickAgent.onPageStart(getTAG());
        MobclickAgent.onResume(this);
        ViewUtil.init(getApplicationContext());
        //检查home键是否被按下，登录完成，且当前页面不是欢迎页面，重新登录
        UserPreferences preferences = UserPreferences.getInstance();
        // The welcome screen is recognised through getTAG, so subclasses must override it with
        // their own class name. The flag is cleared right after the request, so one flag set
        // triggers one relogin.
        if(preferences.getClickedHomeKeyFlag() && preferences.isLoginComplete() && !this.getTAG().equals(WelcomeActivity.class.getSimpleName())){
        	ApiClient.relogin(this, new HomeKeyCallback(this));
        	preferences.setClickedHomeKeyFlag(false);
        }
    }
    
    private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);
    
    @Override
    protected void onStart() {
    	super.onStart();
    	//监听系统home/power或其他快捷键dialog
    	registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Must stay paired with onStart's registration, since unregistering a receiver that is not
    	// registered throws.
    	unregisterReceiver(closeDialogReceiver);
    }
    
}
