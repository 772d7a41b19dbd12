/*
 * Base for screens that share a header: onCreate installs base_layout, and the overridden
 * setContentView inflates each subclass layout into its baseContent container. initViews binds the
 * header views and points several alias fields at the same objects. While the screen is in the
 * foreground, a receiver records Home or recent-apps presses in AppPreferences. On the next
 * onResume of any such screen, that flag triggers a type-3 login request and is then cleared. The
 * class also reports page start and end to MobclickAgent and shows one shared loading dialog.
 */
package cn.torsalio.jiaxiao.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.TabBlackboardOfParentActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import jx.protocol.backned.dto.protocol.login.UserLoginDto;

import retrofit.RetrofitError;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Static, so one dialog is shared by every instance of this class across the app.
	 */
	private static CustomLoadDataDialog loadingDialog;

	public View tabMessage;
	public View backView, homeworkTab;
	public TextView actionbarTitle;
	public TextView actionbarRightTextButton;
	public TextView systemMessage;
	public ImageView messageCountImage;
	public ImageView actionbarRightButton;
	public ImageView actionbarTitleRightButton;
	public TextView actionbarRightButtonText, backTitle, sendMessageText, sendHomeworkText;
	public LinearLayout baseContent;
	public LinearLayout loadingLayout;
	public ImageView redCycleImage;
	public ImageView blueCycleImage;
	public ImageView orangeCycleImage;
	public ImageView coverHalfBlackImage;

    public FrameLayout rootLayout;//允许Activity最外层根布局为Framelayout

	public Animation scaleAnimation, redCycleAnimation;
	public Animation fadeOutAnimation;
	public Animation slideAnimation;

	/**
	 * Always "BaseActivity"; onPause and onResume compare the runtime class name with it to choose
	 * the analytics page name.
	 */
	private String className = BaseActivity.class.getSimpleName();
	protected abstract String getTAG();

	/**
	 * Shared singleton from Universal Image Loader; subclasses use it directly.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private View contentView;
	public RelativeLayout actionbarLayout, actionbarTitleLayout;

	// Other names the screens use for the same header views; set together with them.
	public TextView titleView, titleText, titleTextView, headerTitle, tvTitle;
	public TextView backTextView, backTitleView, leftText, headerLeft;
	public TextView headerRight, headerRightButton, actionButton;
	public ImageView rightButton, actionBarRightButton, messageDot, maskView;
	public View backButton, backLayout, titleRightView, headerExtraView, backgroundCover, messageButton, publishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super directly because the override below would add base_layout into baseContent
		// instead of making it the window content.
		super.setContentView(R.layout.base_layout);
		AppManager.getInstance().addActivity(this);
		// Runs before subclasses call setContentView, so baseContent is already set when their
		// layout is added.
		initViews();
	}
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		actionbarLayout = (RelativeLayout) findViewById(R.id.layout_actionbar);
		backView = findViewById(R.id.backView);
		actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		actionbarTitleLayout = (RelativeLayout) findViewById(R.id.ll_actionbar_title);
		sendMessageText = (TextView) findViewById(R.id.tv_send_message);
		sendHomeworkText = (TextView) findViewById(R.id.tv_send_homework);
		homeworkTab = findViewById(R.id.tab_homework);
		tabMessage = findViewById(R.id.tab_message);
		systemMessage = (TextView) findViewById(R.id.systemMessage);
		actionbarRightTextButton = (TextView) findViewById(R.id.actionbar_right_textButton);
		backTitle = (TextView) findViewById(R.id.back_title);
		messageCountImage = (ImageView) findViewById(R.id.imageViewMessageCount);
		actionbarRightButton = (ImageView) findViewById(R.id.actionbar_right_button);
		actionbarRightButtonText = (TextView) findViewById(R.id.actionbar_tv_right_button);
		actionbarTitleRightButton = (ImageView) findViewById(R.id.button_actionbar_title_right);
		baseContent = (LinearLayout) findViewById(R.id.base_content);
		loadingLayout = (LinearLayout) findViewById(R.id.linearlayout_data_loading);
		redCycleImage = (ImageView) findViewById(R.id.iv_redCycle);
		coverHalfBlackImage = (ImageView) findViewById(R.id.iv_cover_half_black);
		blueCycleImage = (ImageView) findViewById(R.id.iv_blueCycle);
		orangeCycleImage = (ImageView) findViewById(R.id.iv_orangeCycle);
		rootLayout = (FrameLayout) findViewById(R.id.fl_parent_root);
		// Chained assignment, so every alias holds the same TextView as actionbarTitle; changing
		// one changes them all.
		titleView = titleText = titleTextView = headerTitle = tvTitle = actionbarTitle;
		backTextView = backTitleView = leftText = headerLeft = backTitle;
		headerRight = headerRightButton = actionButton = actionbarRightTextButton;
		rightButton = actionBarRightButton = actionbarRightButton;
		messageDot = messageCountImage;
		maskView = coverHalfBlackImage;
		backButton = backLayout = backView;
		titleRightView = headerExtraView = actionbarTitleRightButton;
		backgroundCover = coverHalfBlackImage;
		messageButton = actionbarRightButton;
		publishButton = actionbarRightButtonText;

		// backView must exist in base_layout or this throws a NullPointerException during
		// onCreate.
		setBackListener();
	}
	
	private void setBackListener() {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end uses the same name that onResume used for page start, so the two
		// calls pair up.
		if (getClass().getSimpleName().equals(className)) {
			LogUtils.d(className, "onPause is called onPageEnd()");
			MobclickAgent.onPageEnd(className);
		} else {
			LogUtils.d(getTAG(), "onPause is called onPageEnd()");
			MobclickAgent.onPageEnd(getTAG());
		}
		MobclickAgent.onPause(this);
		try {
			//执行onPause进行untregisterReceiver
			if(homeKeyReceiver != null) {
				// Paired with the registration in onResume; IllegalArgumentException is caught in
				// case the receiver is not registered.
				unregisterReceiver(homeKeyReceiver);
			}
		 } catch (IllegalArgumentException e) {  
			 e.printStackTrace();
	     } 	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getClass().getSimpleName().equals(className)) {
			MobclickAgent.onPageStart(className);
		} else {
			MobclickAgent.onPageStart(getTAG());
		}
		MobclickAgent.onResume(this);
		// Then the home-key flag is checked and the receiver is registered, so a press made while
		// this screen was away is handled before new presses are tracked.
		UiHelper.init(MyApplication.getInstance().getApplicationContext());
		//判断是否点击了home键
		checkHomeKeyLogin();
		//注册home键监听
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));  
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Empty hooks that subclasses may override; nothing here calls them.
	 */
	protected void initView() {
	}

	protected void initData() {
	}

	protected abstract void setListener();

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so the MATCH_PARENT params set next are the only layout
		// params.
		contentView = inflater.inflate(layoutResID, null);
		ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(paras);
        // If called before super.onCreate, baseContent is still null and the layout is silently
        // not attached.
        if (baseContent != null)
		baseContent.addView(contentView);
	}

	// 将返回键与ActionBar返回图标点击事件绑定
	@Override
	public void onBackPressed() {
		// The back view's listener calls finish(), and then super.onBackPressed runs the default
		// back handling as well.
		backView.performClick();
		super.onBackPressed();
	}
	
	  /**
     * 创建等待对话框
     */
    
    public void showLoading(Context context, boolean cancelable, boolean isOutSideCancelable, String strMessage) {
        try {
            // 只允许存在一个指示器
            if (loadingDialog == null || !loadingDialog.isShowing()) {
            	// A new dialog is made only when none exists or the last one is no longer showing,
            	// so a second call while one is visible does nothing. The dialog is built on this
            	// activity, not on the context argument.
            	loadingDialog = new CustomLoadDataDialog.Builder(this).setMessage(strMessage).create();
            	loadingDialog.setCancelable(cancelable);
            	loadingDialog.setCanceledOnTouchOutside(isOutSideCancelable);
            	loadingDialog.show();

            }
            
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 隐藏等待对话框
	 */
	public void dismissLoading() {
		// Dismisses the shared dialog even if another activity opened it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra; only "homekey" and
	 * "recentapps" set the flag, which is persisted so another screen can act on it.
	 */
	public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		String reasonKey = "reason";
		String homeKey = "homekey";
		String recentAppsKey = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// action is not null-checked; the receiver is only registered for this one action.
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

	/**
	 * 处理点击过home键后登陆的处理逻辑
	 */
	private void checkHomeKeyLogin() {
		AppPreferences prefs = AppPreferences.getInstance();
		LogUtils.i(className, "prefs.getClickedHomeKeyFlag() = " + prefs.getClickedHomeKeyFlag());
		// The parent blackboard tab is excluded, so resuming that screen leaves the flag set for
		// the next screen.
		if (prefs.getClickedHomeKeyFlag() && prefs.getIsLogin()
				&& !TabBlackboardOfParentActivity.class.getSimpleName().equals(getTAG())) {
			// The flag is cleared only after the request is sent, so one press triggers a single
			// login.
			loginWithType(3);
			prefs.setClickedHomeKeyFlag(false);
		}
	}

	/**
	 * HomeKey登陆请求
	 */
	public void loginWithType(int loginType) {

		// HttpRequestT is a shared singleton, so setData replaces the payload for any other user
		// of the same instance.
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		UserLoginDto user = new UserLoginDto();
		user.setLoginType(loginType);
		httpRequestT.setData(user);
		// Sends the stored token with login type 3; success shows up only in the log and errors
		// are ignored.
		String loginToken = AppPreferences.getInstance().getLoginToken();

		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getILoginService().login(loginToken, httpRequestT,
						new RetrofitCallback<Object>() {

                    @Override
                    public void onError(RetrofitError retrofitError){

                    }

					@Override
					public void onResponse(ResponseT<Object> responseT) {

						// "0000000" is the success code that this check compares against.
						if (responseT.getRtnCode().equals("0000000")) {
							LogUtils.i("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
						}

					}
				});
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
