package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.AppManager;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.UpgradeManager;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.UpgradeInfo;
import com.ralretec.banbantong.api.request.SyncApi;
import com.ralretec.banbantong.service.NetReceiver;
import com.ralretec.banbantong.service.NetStateListener;
import com.ralretec.banbantong.service.NetType;
import com.ralretec.banbantong.storage.db.ApplyDao;
import com.ralretec.banbantong.storage.db.DatabaseHelper;
import com.ralretec.banbantong.storage.db.model.MessageSession;
import com.ralretec.banbantong.storage.prefs.AppPreferences;
import com.ralretec.banbantong.storage.prefs.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseFragmentActivity;
import com.ralretec.banbantong.ui.fragment.ContactFragment;
import com.ralretec.banbantong.ui.fragment.DeskFragment;
import com.ralretec.banbantong.ui.fragment.MeFragment;
import com.ralretec.banbantong.ui.fragment.MessageFragment;
import com.ralretec.banbantong.ui.fragment.TabBadgeListener;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.ui.widget.MessageDialog;
import com.ralretec.banbantong.ui.widget.OnQuickActionClickListener;
import com.ralretec.banbantong.ui.widget.QuickActionHelper;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.NetworkUtil;
import com.ralretec.banbantong.util.PWUtil;
import com.ralretec.banbantong.util.ViewUtil;
import com.ralretec.banbantong.xmpp.XmppConnectionManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Main screen with four tabs, a network status banner, tab badges and quick actions; also receives
 * network changes through NetReceiver.listeners.
 */
public class HomeActivity extends BaseFragmentActivity implements NetStateListener, TabBadgeListener{
	Dialog upgradeDialog = null;
	UpgradeInfo appUpgradeInfo = null;
	TextView titleText;
	View networkBanner;
	TextView networkBannerText;
	private ImageView bannerIconStart;
	private ImageView bannerIconEnd;
	Animation bannerSlideIn;
	AnimationSet bannerAnimation;
	FragmentTabHost tabHost;
	private View contactTab, messageTab, deskTab, meTab;
	private View messageBadge;
	View deskBadge;
	View meBadge;
	private MessageReceiver messageReceiver;
	private BroadcastReceiver tutorMessageReceiver;
	private BroadcastReceiver messageListReceiver;
	public static final String TAG = HomeActivity.class.getSimpleName();

	Handler handler = new NetworkCheckHandler(this);
	boolean networkUnavailable = false;
	/**
	 * Holds 40 dp until setupActionbar converts it to pixels in place, so that conversion must run
	 * only once.
	 */
	int bannerOffset = 40;

   	private QuickActionHelper quickActionHelper;
    private OnQuickActionClickListener quickActionListener;

	public static void sendMessageRecvBroadcast(Context context, int type) {
		// This action string must match the filter registered in onResume, or MessageReceiver
		// never gets the broadcast.
		Intent intent = new Intent("com.ralretec.banbantong.ui.ACTION_MESSAGE_RECV");
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}

	/**
	 * Shows the message tab badge if any session in the list has unread messages.
	 */
	static void updateMessageBadge(HomeActivity activity, ArrayList list) {
		// A null or empty list hides the badge. The first session with unread > 0 shows it and
		// stops the scan.
		if (list != null && !list.isEmpty()) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				if (((MessageSession) iterator.next()).getUnread() > 0) {
					activity.showTabBadge("message");
					return;
				}
			}
		}
		activity.hideTabBadge("message");
	}

	static void forceLogoutIfPlatformChanged(HomeActivity activity) {
		// True skips the isFromGetMe check, so a platform change always logs out.
		activity.logoutIfPlatformChanged(true);
	}

	@Override
	public void onBackPressed() {
		// Back closes every activity, not just this one.
		super.onBackPressed();

		AppManager.getAppManager();
		AppManager.finishAllActivities();
		finish();
	}

	private void setupActionbar() {
		findViewById(R.id.title_back).setVisibility(View.GONE);
		findViewById(R.id.title_right).setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("家校即时通");

		// From here on, onNetworkChanged is called with each network change.
		NetReceiver.listeners.add(this);
		networkBanner = findViewById(R.id.main_network_banner);
		networkBannerText = (TextView) findViewById(R.id.main_network_text);
		bannerIconStart = (ImageView) findViewById(R.id.banner_warning_icon);
		bannerIconEnd = (ImageView) findViewById(R.id.banner_arrow_icon);

		bannerOffset = ViewUtil.dip2px(this, bannerOffset);
		// Slide-in for the "no network" state: moves down by bannerOffset over 2 s with an
		// overshoot.
		bannerSlideIn = new TranslateAnimation(0, 0, 0, bannerOffset);
		bannerSlideIn.setDuration(2000);
		bannerSlideIn.setInterpolator(new OvershootInterpolator());
		bannerSlideIn.setAnimationListener(new BannerSlideInListener(this));

		// Combined run: the slide down takes 0–2 s, the banner stays down from 2 s to 4 s, and it
		// slides back up from 4 s to 5 s.
		TranslateAnimation anima = new TranslateAnimation(0, 0, 0, bannerOffset);
		anima.setDuration(2000);
		anima.setAnimationListener(new BannerAnimationListener(this));
		TranslateAnimation anima2 = new TranslateAnimation(0, 0, 0, -bannerOffset);
		anima2.setDuration(1000);
		anima2.setStartOffset(4000);
		// True makes both parts share the set's interpolator.
		bannerAnimation = new AnimationSet(true);
		bannerAnimation.addAnimation(anima);
		bannerAnimation.addAnimation(anima2);
	}

	private void setupTabs() {
		tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		// The tags "message", "contact", "desk" and "me" are also compared in updateTabIcons,
		// showNetworkBanner, onResume and the badge methods. Renaming one means changing all of
		// them.
		tabHost.addTab(tabHost.newTabSpec("message").setIndicator("message"), MessageFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("contact").setIndicator("contact"), ContactFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("desk").setIndicator("desk"), DeskFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me"), MeFragment.class, null);

		// Selected before updateTabIcons reads the current tag.
		tabHost.setCurrentTabByTag("message");
		messageTab = findViewById(R.id.tab_message);
		contactTab = findViewById(R.id.tab_contact);
		deskTab = findViewById(R.id.tab_desk);
		meTab = findViewById(R.id.tab_me);

		messageBadge = messageTab.findViewById(R.id.message_badge);
		deskBadge = deskTab.findViewById(R.id.homework_badge);
		meBadge = meTab.findViewById(R.id.notification_badge);

		((TextView) messageTab.findViewById(R.id.tab_name)).setText("消息");
		((TextView) contactTab.findViewById(R.id.tab_name)).setText("通讯录");
		((TextView) deskTab.findViewById(R.id.tab_name)).setText("课桌");
		((TextView) meTab.findViewById(R.id.tab_name)).setText("我");

		messageTab.setOnClickListener(new MessageTabClickListener(this));
		contactTab.setOnClickListener(new ContactTabClickListener(this));
		deskTab.setOnClickListener(new DeskTabClickListener(this));
		meTab.setOnClickListener(new MeTabClickListener(this));

		updateTabIcons();
	}

	/**
	 * Exactly one tab gets the "on" icon and orange text. Any tab other than message stops the
	 * banner animation. networkBanner must already be set, so setupActionbar has to run before
	 * setupTabs.
	 */
	final void updateTabIcons() {
		String currentTag = tabHost.getCurrentTabTag();

		if (currentTag.equals("message")) {
			setTabShow(messageTab, R.drawable.tab_icon_message_on,
					R.color.text_orange);
		} else {
			setTabShow(messageTab, R.drawable.tab_icon_message_off,
					R.color.text_normal);
		}

		if (currentTag.equals("contact")) {
			networkBanner.clearAnimation();
			setTabShow(contactTab, R.drawable.tab_icon_contact_on,
					R.color.text_orange);
		} else {
			setTabShow(contactTab, R.drawable.tab_icon_contact_off,
					R.color.text_normal);
		}

		if (currentTag.equals("desk")) {
			networkBanner.clearAnimation();
			setTabShow(deskTab, R.drawable.tab_icon_desk_on,
					R.color.text_orange);
		} else {
			setTabShow(deskTab, R.drawable.tab_icon_desk_off,
					R.color.text_normal);
		}

		if (currentTag.equals("me")) {
			networkBanner.clearAnimation();
			setTabShow(meTab, R.drawable.tab_icon_me_on, R.color.text_orange);
		} else {
			setTabShow(meTab, R.drawable.tab_icon_me_off, R.color.text_normal);
		}
	}

	private void setTabShow(View tab, int imgResId, int textColorResId) {
		ImageView img = (ImageView) tab.findViewById(R.id.tab_icon);
		TextView text = (TextView) tab.findViewById(R.id.tab_name);

		img.setBackgroundResource(imgResId);
		text.setTextColor(getResources().getColor(textColorResId));
	}

	/**
	 * On the message tab, shows the network banner; if the network is not yet marked
	 * unavailable but is down, checks again after a delay.
	 */
	public final void showNetworkBanner() {
		// The banner is shown only on the message tab. If the flag is not set but the network is
		// down, message 0 is posted to the handler after 3 s.
		if (tabHost.getCurrentTabTag().equals("message")) {
			networkBanner.setVisibility(View.VISIBLE);
			if (networkUnavailable) {
				networkUnavailable = true;
				networkBannerText.setText("网络连接不可用，请检查网络设置");
				networkBanner.setOnClickListener(bannerClickListener);
				networkBanner.startAnimation(bannerSlideIn);
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Runs before any setup. It may clear user data, start login and finish this activity.
		logoutIfPlatformChanged(false);

		UserPreferences.getInstance().setAppRunFirst(true);
		setupActionbar();
		setupTabs();

		View contentView = findViewById(R.id.home_content);
		View headerLayout = contentView.findViewById(R.id.title_layout);
		quickActionHelper = new QuickActionHelper();
		// Decides both the listener's mode and the teacher quick-action labels.
		final boolean isSingle = UserPreferences.isSingleInterPlatformType();

		// One listener instance serves every quick-action target.
		if (quickActionListener == null) {
			quickActionListener = new HomeQuickActionListener(this, isSingle);
		}

		// Teachers get three quick actions; parents get only actions 1 and 3. The target and
		// listener arrays must have the same length.
		if (BanbantongApp.isTeacherVersion()) {
			View quickActionLayout = contentView.findViewById(R.id.quick_action_layout);

			quickActionLayout.setVisibility(View.VISIBLE);
			View[] clickTargets = new View[]{
					quickActionLayout.findViewById(R.id.quick_action1),
					quickActionLayout.findViewById(R.id.quick_action2),
					quickActionLayout.findViewById(R.id.quick_action3)};
			OnQuickActionClickListener[] quickActionListeners = {quickActionListener, quickActionListener, quickActionListener};

			if (isSingle) {
				((TextView) quickActionLayout.findViewById(R.id.quick_action1_text)).setText("发送通知");
				((TextView) quickActionLayout.findViewById(R.id.quick_action2_text)).setText("发送公告");
			}

			quickActionHelper.setActionLayout(quickActionLayout);
			quickActionHelper.setup(headerLayout, contentView.findViewById(R.id.home_container), findViewById(R.id.home_tabhost), clickTargets, quickActionListeners);
		} else {
			View quickActionLayout = contentView.findViewById(R.id.quick_action_layout_for_parent);

			quickActionLayout.setVisibility(View.VISIBLE);
			View[] clickTargets = new View[]{
					quickActionLayout.findViewById(R.id.quick_action1),
					quickActionLayout.findViewById(R.id.quick_action3)};
			OnQuickActionClickListener[] quickActionListeners = {quickActionListener, quickActionListener};

			quickActionHelper.setActionLayout(quickActionLayout);
			quickActionHelper.setup(headerLayout, contentView.findViewById(R.id.home_container), findViewById(R.id.home_tabhost), clickTargets, quickActionListeners);
		}

		// 如果密码为初始密码，则提示用户修改
		if ("111111".equalsIgnoreCase(UserPreferences.getInstance().getUserPassword())) {
			MessageDialog prompt = new ConfirmDialogBuilder(this)
					.setMessage("尊敬的用户，为了您的信息安全，请尽快修改您的初始密码并妥善保管。")
					.setPositiveButton("确定", new ChangePasswordClickListener(this))
					.setNegativeButton("下次提示", new RemindLaterClickListener()).create();
			// Touching outside dismisses the prompt through the cancel listener.
			prompt.setCanceledOnTouchOutside(true);
			prompt.setOnCancelListener(new PasswordPromptCancelListener());
			prompt.show();
		}

		// 获取应用程序更新信息
		if (upgradeDialog == null || !upgradeDialog.isShowing()) {
			getAppUpgradeInfo(this, false);
		}
	}

	@Override
	protected void onResume() {
		AppLog.debug();
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
		
		// For version type "3" (case ignored), the upgrade flag is set and the dialog reopens on
		// every resume while no dialog is showing.
		if(appUpgradeInfo != null
				&& appUpgradeInfo.getVersionType() != null
				&& appUpgradeInfo.getVersionType().equalsIgnoreCase("3")){
			if(upgradeDialog == null || !upgradeDialog.isShowing()){
				UserPreferences.getInstance().setVersionUpgrade(true);
				upgradeDialog = new UpgradeManager(this).showUpgradeDialog(appUpgradeInfo, true);
			}
		}

		updateBadges();
		String id = tabHost.getCurrentTabTag();
		if (PWUtil.isSame("message", id)) {
			MessageFragment.loadMessages(this, false);
		}

		// Each receiver is registered here and unregistered and nulled in onPause. The null checks
		// keep each one registered at most once.
		if (messageReceiver == null) {
			messageReceiver = new MessageReceiver(this, (byte)0);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ralretec.banbantong.ui.ACTION_MESSAGE_RECV");
			filter.addAction("com.ralretec.banbantong.ui.ACTION_XJ_ROLE_CHANGE");
			registerReceiver(messageReceiver, filter);
		}

		if (tutorMessageReceiver == null) {
			tutorMessageReceiver = new TutorMessageReceiver(this, (byte)0);
			IntentFilter filter = new IntentFilter(
					"com.ralretec.banbantong.action.ACTION_MESSAGE_TUTOR_NEW");
			registerReceiver(tutorMessageReceiver, filter);
		}

		if (messageListReceiver == null) {
			messageListReceiver = new MessageListUpdateReceiver(this, (byte)0);
			IntentFilter filter = new IntentFilter(
					"com.ralretec.banbantong.ui.fragment.ACTION_MESSAGE_LIST_UPDATE");
            registerReceiver(messageListReceiver, filter);
		}

		// Runs on every resume.
		SyncApi.sync(this);

		// 拉取欠费信息
		UserPreferences userPrefs = UserPreferences.getInstance();
		// Arrears are fetched either on first show after login, or after a home-key press once
		// login is complete. Both paths clear the home-key flag.
		if(AppPreferences.getInstance().getUserArrearsIsFirstShow() && AppPreferences.getInstance().getUserArrearsFromLogin()) {
			loadArrearsInfo();
			userPrefs.setClickedHomeKeyFlag(false);
		}else{
			String clickedHomeKeyLog = "prefs.getClickedHomeKeyFlag() = " +userPrefs.getClickedHomeKeyFlag();
			AppLog.debug();
			String loginCompleteLog = "prefs.isLoginComplete() = " +userPrefs.isLoginComplete();
			AppLog.debug();
			if (userPrefs.getClickedHomeKeyFlag() && userPrefs.isLoginComplete() ) {
				loadArrearsInfo();
				userPrefs.setClickedHomeKeyFlag(false);
			}
		}
	}

	/**
	 * Requests the user's arrears info.
	 */
	private void loadArrearsInfo() {
		ApiClient.getUserArrearsInfo(this, new ArrearsInfoCallback(this));
	}

	@Override
	protected void onPause() {
		AppLog.debug();
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());

		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}

		if (tutorMessageReceiver != null) {
			unregisterReceiver(tutorMessageReceiver);
			tutorMessageReceiver = null;
		}
		if (messageListReceiver != null) {
			unregisterReceiver(messageListReceiver);
			messageListReceiver = null;
		}
	}

	/**
	 * Registered in onStart and unregistered in onStop, so it is active only while the activity is
	 * visible.
	 */
	private BroadcastReceiver systemDialogReceiver = new CloseSystemDialogsReceiver(this);

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(systemDialogReceiver,
				new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(systemDialogReceiver);
	}

	/**
	 * Board and apply counts are read only when no upgrade is pending. The apply count is read
	 * only for teachers when the board count is <= 0. The desk badge also shows when there is a
	 * new tutor message.
	 */
	final void updateBadges() {
		BadgeStats stats = new BadgeStats();

		stats.deskUnreadCount = DeskFragment.getUnreadCount();
		stats.hasVersionUpgrade = UserPreferences.getInstance().getVersionUpgrade();

		// 没有新版本时才显示消息数字
		if (!stats.hasVersionUpgrade) {
			stats.unreadBoardCount = DatabaseHelper.getInstance(this).getUnreadBoardCount();
			
			if (stats.unreadBoardCount <= 0 && BanbantongApp.isTeacherVersion()) {
				stats.unreadApplyCount = ApplyDao.getInstance(this).getUnreadApplyMessageCount();
			}
		}

		if (stats.deskUnreadCount > 0 || AppPreferences.getInstance().getTutorNewMessageStatus()) {
			deskBadge.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's layout space, so tab content does not shift.
			deskBadge.setVisibility(View.INVISIBLE);
		}

		if (stats.hasVersionUpgrade || stats.unreadApplyCount > 0) {
			meBadge.setVisibility(View.VISIBLE);
		} else {
			meBadge.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void showTabBadge(String id) {
		// Ids other than message, desk and me are ignored.
		if (PWUtil.isSame("message", id)) {
			messageBadge.setVisibility(View.VISIBLE);
		} else if (PWUtil.isSame("desk", id)) {
			deskBadge.setVisibility(View.VISIBLE);
		} else if (PWUtil.isSame("me", id)) {
			meBadge.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void hideTabBadge(String id) {
		if (PWUtil.isSame("message", id)) {
			messageBadge.setVisibility(View.INVISIBLE);
		} else if (PWUtil.isSame("desk", id)) {
			deskBadge.setVisibility(View.INVISIBLE);
		} else if (PWUtil.isSame("me", id)) {
			meBadge.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected String getTAG() {
		return HomeActivity.class.getSimpleName();
	}

	// from NetReceiver
	@Override
	public final void onNetworkChanged(NetType type) {
		// Stops any running animation and puts the banner back at its parent's origin at its
		// current size before reacting to the new state.
		int width = networkBanner.getWidth();
		int height = networkBanner.getHeight();

		networkBanner.clearAnimation();
		networkBanner.layout(0, 0, 0 + width, 0 + height);
		networkBanner.setOnClickListener(null);

		// Only NET_NO shows the banner and sets networkUnavailable. Every other type only clears
		// the flag and leaves the banner's visibility as it is.
		switch (type) {
		case NET_NO:
			networkBannerText.setText("网络连接不可用，请检查网络设置");
			networkBanner.setVisibility(View.VISIBLE);
			bannerIconStart.setVisibility(View.VISIBLE);
			bannerIconEnd.setVisibility(View.VISIBLE);
			networkBanner.setOnClickListener(bannerClickListener);
			networkUnavailable = true;
			networkBanner.startAnimation(bannerSlideIn);
			break;
		case NET_2G:
			networkUnavailable = false;
			break;
		case NET_3G:
			networkUnavailable = false;
		case NET_4G:
			networkUnavailable = false;
		case NET_WIFI:
			networkUnavailable = false;
			break;
		case NET_UNKNOWN:
			networkUnavailable = false;
			break;
		default:
			networkUnavailable = false;
			break;
		}
	}

	/**
	 * 如果平台发生变更, 那么退出系统之后清空所有用户产生的数据
	 */
	private void logoutIfPlatformChanged(boolean needChecked) {
		 // Returns without action when the platform type has not changed, the new type is -1, or
		 // the info count is <= 1. With needChecked false, logout happens only when isFromGetMe is
		 // false.
		 final UserPreferences userPrefs = UserPreferences.getInstance();

		int preInterfacePlatformType = userPrefs.getPreInterPlatformType();
		int newInterfacePlatformType = userPrefs.getInterPlatformType();
		
		if(preInterfacePlatformType == newInterfacePlatformType){
			return;
		}
		
		boolean impossibleErrorData = newInterfacePlatformType == -1;
		if (impossibleErrorData) {
			return;
		}
		
		boolean hasLastRecord = userPrefs.getGetInfoCount() > 1;
		if (!hasLastRecord) {
			return;
		}

		if (!needChecked) {
			needChecked = !userPrefs.isFromGetMe();
		}

		if (needChecked) {
			UserPreferences.getInstance().clearUserData();
			UserPreferences.getInstance().clearSessionData();
			// The conflict-notified flag is set before the XMPP disconnect. Databases are closed
			// only after login state and login info are cleared.
			UserPreferences.getInstance().setXmppConflictNotified(true);
			XmppConnectionManager.getInstance(this).disconnect();
			UserPreferences.getInstance().setLoginState(false);
			UserPreferences
					.getInstance()
					.clearLoginInfo();
			BanbantongApp.getInstance().closeDatabases();
			AppPreferences.getInstance().setIsFirstLogin(true);
			UserPreferences.getInstance().setIsFromLoginForLoadOfflineMessage(true);
			AppManager.getAppManager();
			AppManager.finishAllActivities();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Login opens only after every existing activity has been closed.
			startActivity(intent);
			
			if(this instanceof Activity){
				final Activity tmpThis = this;
				tmpThis.finish();
			}
			
			this.finish();
		}
	}

	View.OnClickListener bannerClickListener = new NetworkBannerClickListener(this);

	/**
	 * Passes showUpgradePrompt to the callback; onCreate passes false.
	 */
	private void getAppUpgradeInfo(final Context context, final boolean showUpgradePrompt) {
		ApiClient.getAppUpgradeInfo(context, new AppUpgradeInfoCallback(this, showUpgradePrompt, context));
	}
}
