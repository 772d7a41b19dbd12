/*
 * Base for screens without the shared header: subclasses set their own content and get activity
 * tracking through AppManager, MobclickAgent page timing and the home-key re-login. A receiver
 * registered in onStart and unregistered in onStop records Home or recent-apps presses in
 * AppPreferences. onResume then sends a type-3 login when the flag is set and the user is logged
 * in, except on the teacher blackboard tab, the splash screen and the beginner guide, and clears
 * the flag afterwards.
 */
package cn.torsalio.jiaxiao.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.BeginnerGuideActivity;
import cn.torsalio.jiaxiao.ui.SplashActivity;
import cn.torsalio.jiaxiao.ui.TabBlackboardOfTeacherActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.umeng.analytics.MobclickAgent;

import jx.protocol.backned.dto.protocol.login.UserLoginDto;

import retrofit.RetrofitError;

/**
 * Activity基类
 * 
 */
public abstract class BaseNoHeadActivity extends Activity {

	/**
	 * Holds "BaseNoHeadActivity", compared with the runtime class name to choose the analytics
	 * page name.
	 */
	private String className = BaseNoHeadActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered so AppManager can track it; no layout is set here, so subclasses call
		// setContentView themselves.
		AppManager.getInstance().addActivity(this);		
	}

	protected void initView() {
	}

	protected void initData() {
	}

	protected abstract void setListener();

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end use the same name, so the MobclickAgent pair matches.
		if (getClass().getSimpleName().equals(className)) {
			LogUtils.d(className, "onResume is called onPageStart()");
			MobclickAgent.onPageStart(className);
		} else {
			LogUtils.d(getTAG(), "onResume is called onPageStart()");
			MobclickAgent.onPageStart(getTAG());
		}
		MobclickAgent.onResume(this);
		UiHelper.init(MyApplication.getInstance().getApplicationContext());
		//判断是否点击了home键
		checkHomeKeyLogin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getClass().getSimpleName().equals(className)) {
			LogUtils.d(className, "onPause is called onPageEnd()");
			MobclickAgent.onPageEnd(className);
		} else {
			LogUtils.d(getTAG(), "onPause is called onPageEnd()");
			MobclickAgent.onPageEnd(getTAG());
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected abstract String getTAG();

	/**
	 * 检测是否需要进行HomeKey登陆
	 */
	private void checkHomeKeyLogin() {
		AppPreferences prefs = AppPreferences.getInstance();
		LogUtils.i(className, "prefs.getClickedHomeKeyFlag() = " + prefs.getClickedHomeKeyFlag());
		// getTAG() must not return null here, or equals throws. Splash and the guide screens are
		// skipped so the login is not sent from those screens.
		if (prefs.getClickedHomeKeyFlag() && prefs.getIsLogin()
				&& !getTAG().equals(TabBlackboardOfTeacherActivity.class.getSimpleName())
				&& !getTAG().equals(SplashActivity.class.getSimpleName())
				&& !getTAG().equals(BeginnerGuideActivity.class.getSimpleName())) {
			loginWithType(3);
			// Cleared only on the login path; excluded screens leave the flag for the next screen
			// that qualifies.
			prefs.setClickedHomeKeyFlag(false);
		}
	}

	/**
	 * HomeKey登陆请求
	 */
	public void loginWithType(int loginType) {

		// Same payload as BaseActivity.loginWithType, set on the shared HttpRequestT instance.
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		UserLoginDto user = new UserLoginDto();
		user.setLoginType(loginType);
		httpRequestT.setData(user);
		String loginToken = AppPreferences.getInstance().getLoginToken();

		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getILoginService().login(loginToken, httpRequestT,
						new RetrofitCallback<Object>(this, false, false, "") {

							@Override
							public void onResponse(ResponseT<Object> responseT) {
								// Only the "0000000" code is logged; other codes and errors are
								// not acted on.
								if (responseT.getRtnCode().equals("0000000")) {
									LogUtils.i("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
								}
							}

							@Override
							public void onError(RetrofitError retrofitError) {

							}
						});
	}

	/**
	 * Same reasons as BaseActivity's receiver; it is private here because registration is handled
	 * entirely inside this class.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		String reasonKey = "reason";
		String homeKey = "homekey";
		String recentAppsKey = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				if (TextUtils.equals(reason, homeKey)) {
					// 按"home"键
					AppPreferences.getInstance().setClickedHomeKeyFlag(true);
				} else if (TextUtils.equals(reason, recentAppsKey)) {
					// 多任务(按住"home"键)
					AppPreferences.getInstance().setClickedHomeKeyFlag(true);
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		//注册home键监听
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onStop() {
		super.onStop();
		//取消注销home键监听
		unregisterReceiver(homeKeyReceiver);
	}

}
