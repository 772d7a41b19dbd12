/*
 * Runs the main screen after login: a TabHost whose four tab screens are child activities run by a
 * LocalActivityManager, with this activity's lifecycle forwarded to them. Tab badges are
 * recomputed from stored sessions and preferences on every resume, and from broadcast receivers
 * that are registered in onResume and removed in onPause. A network banner reacts to NetReceiver
 * events: this activity joins NetReceiver.handles in setupActionbar and leaves in onDestroy.
 * onCreate must run setupActionbar before setupTabs, because setupTabs ends in updateTabIcons,
 * which uses networkBanner. An upgrade check starts in onCreate, and arrears are requested on the
 * first resume.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.AppUpdateManager;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.receiver.NetReceiver;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseFragmentActivity;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.app.AppUpgradeInfo;

/**
 * Main screen with four tabs (message, blackboard, grow up, me), each an activity, a network status
 * banner and tab badges; also receives network changes through NetReceiver.handles.
 */
public class HomeActivity extends BaseFragmentActivity implements NetReceiver.NetEventHandle {
	/**
	 * Last upgrade dialog opened; onCreate and onResume check it so that no second dialog opens
	 * while this one is showing.
	 */
	Dialog upgradeDialog = null;
	/**
	 * Null until assigned. While null, onResume opens no forced dialog and updateBadges shows no
	 * upgrade badge.
	 */
	AppUpgradeInfo appUpgradeInfo = null;
	TextView titleText;
	View networkBanner;
	TextView networkBannerText;
	private ImageView bannerIconStart;
	private ImageView bannerIconEnd;
	/**
	 * Banner drop of bannerOffset pixels over 2 s, started by showNetworkBanner and by
	 * onNetStateChanged on NET_NO.
	 */
	Animation bannerSlideIn;
	/**
	 * Drop, pause and return sequence built in setupActionbar.
	 */
	AnimationSet bannerAnimation;
	TabHost tabHost;
	private LocalActivityManager localActivityManager;
	private View blackboardTab, messageTab, growUpTab, meTab;
	private View messageBadge;
	View blackboardBadge;
	View growUpBadge;
	View meBadge;
	private MessageReceiver messageReceiver;
	private BroadcastReceiver tutorMessageReceiver;
	private BroadcastReceiver messageListReceiver;
	public static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Receives the empty message 0 that showNetworkBanner posts 3 s later when the network is down
	 * but not yet marked unavailable.
	 */
	Handler handler = new NetworkCheckHandler(this);
	/**
	 * Set true only by NET_NO in onNetStateChanged and false by every other state.
	 * showNetworkBanner reads it to decide between re-showing the banner and scheduling a check.
	 */
	boolean networkUnavailable = false;
	/**
	 * Holds 40 dp until setupActionbar overwrites it with pixels. It is a pixel value only after
	 * that call, and a second call would convert it again.
	 */
	int bannerOffset = 40;

	/**
	 * Shows the message tab badge if any session in the list has unread messages.
	 */
	static void updateMessageBadge(HomeActivity activity, List list) {
		// A null or empty list falls through and hides the badge. Each element is cast to Session,
		// so any other element type throws.
		if (list != null && !list.isEmpty()) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				// Stops at the first session with unread messages. For unread counts 0, 0, 3 the
				// badge is shown while checking the third session and the loop ends.
				if (((Session) iterator.next()).getUnreadCount() > 0) {
					activity.showTabBadge("message");
					return;
				}
			}
		}
		activity.hideTabBadge("message");
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, every activity tracked by AppManager is closed, and
		// this one is finished explicitly as well.
		super.onBackPressed();

		AppManager.getInstance().finishAllActivities();
		finish();
	}

	private void setupActionbar() {
		findViewById(R.id.title_back).setVisibility(View.GONE);
		findViewById(R.id.title_right).setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("家校即时通");

		// From here on, onNetStateChanged is called with each network change.
		NetReceiver.handles.add(this);
		networkBanner = findViewById(R.id.main_network_banner);
		networkBannerText = (TextView) findViewById(R.id.main_network_text);
		bannerIconStart = (ImageView) findViewById(R.id.banner_warning_icon);
		bannerIconEnd = (ImageView) findViewById(R.id.banner_arrow_icon);

		// Example: 40 dp on a density-2 screen becomes 80 px, so both animations move the banner
		// by 80 px.
		bannerOffset = UiHelper.dip2px(this, bannerOffset);
		// Relative Y translation from 0 to bannerOffset; the overshoot interpolator makes the
		// banner pass its end point slightly and settle back.
		bannerSlideIn = new TranslateAnimation(0, 0, 0, bannerOffset);
		bannerSlideIn.setDuration(2000);
		bannerSlideIn.setInterpolator(new OvershootInterpolator());
		bannerSlideIn.setAnimationListener(new BannerSlideInListener(this));

		// In the set, the banner drops over 0–2 s, holds until 4 s, then rises back by 5 s. The
		// net move is zero, so it ends where it started.
		TranslateAnimation anima = new TranslateAnimation(0, 0, 0, bannerOffset);
		anima.setDuration(2000);
		anima.setAnimationListener(new BannerAnimationListener(this));
		TranslateAnimation anima2 = new TranslateAnimation(0, 0, 0, -bannerOffset);
		anima2.setDuration(1000);
		anima2.setStartOffset(4000);
		// true makes every child of the set share the set's interpolator.
		bannerAnimation = new AnimationSet(true);
		bannerAnimation.addAnimation(anima);
		bannerAnimation.addAnimation(anima2);
	}

	private void setupTabs() {
		// The tab bar is looked up before any tab screen is started, because the screens' own
		// layouts, placed into this window, may use the same ids.
		messageTab = findViewById(R.id.tab_message);
		blackboardTab = findViewById(R.id.tab_blackboard);
		growUpTab = findViewById(R.id.tab_grow_up);
		meTab = findViewById(R.id.tab_me);

		// Each tab is an activity, run by this activity's LocalActivityManager as TabActivity does.
		tabHost = (TabHost) findViewById(R.id.tab_host);
		// true runs the manager in single mode. dispatchCreate must come before tabHost.setup,
		// which needs a manager that is already created.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(null);
		tabHost.setup(localActivityManager);

		// The tags "message", "blackboard", "growup" and "me" are also compared in updateTabIcons,
		// showNetworkBanner, onResume and the badge methods. Renaming one means changing all of
		// them.
		tabHost.addTab(tabHost.newTabSpec("message").setIndicator("message").setContent(new Intent(this, TabMessageActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("blackboard").setIndicator("blackboard").setContent(new Intent(this, TabNewsDynamicActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("growup").setIndicator("growup").setContent(new Intent(this, TabGrowUpActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me").setContent(new Intent(this, TabMeActivity.class)));

		// Selects the message tab before its badge and icon views are wired, so the message screen
		// is the first one shown.
		tabHost.setCurrentTabByTag("message");

		// Each badge is looked up inside its own tab button, so each button layout must contain
		// its badge id.
		messageBadge = messageTab.findViewById(R.id.message_badge);
		blackboardBadge = blackboardTab.findViewById(R.id.homework_badge);
		growUpBadge = growUpTab.findViewById(R.id.growup_badge);
		meBadge = meTab.findViewById(R.id.notification_badge);

		((TextView) messageTab.findViewById(R.id.tab_name)).setText(R.string.tab_message);
		((TextView) blackboardTab.findViewById(R.id.tab_name)).setText(R.string.tab_blackboard);
		((TextView) growUpTab.findViewById(R.id.tab_name)).setText(R.string.tab_grow_up);
		((TextView) meTab.findViewById(R.id.tab_name)).setText(R.string.tab_me);

		// Each listener gets the activity and its tab's tag. The tag must match one passed to
		// newTabSpec.
		messageTab.setOnClickListener(new TabClickListener(this, "message"));
		blackboardTab.setOnClickListener(new TabClickListener(this, "blackboard"));
		growUpTab.setOnClickListener(new TabClickListener(this, "growup"));
		meTab.setOnClickListener(new TabClickListener(this, "me"));

		// The first icon update; networkBanner must already be set, because updateTabIcons clears
		// its animation.
		updateTabIcons();
	}

	final void updateTabIcons() {
		// Assumes a current tab exists; a null tag would throw on equals.
		String currentTag = tabHost.getCurrentTabTag();

		// The selected tab gets its "on" icon and orange text; every other tab gets its "off" icon
		// and normal text.
		if (currentTag.equals("message")) {
			setTabShow(messageTab, R.drawable.tab_icon_message_on,
					R.color.text_orange);
		} else {
			setTabShow(messageTab, R.drawable.tab_icon_message_off,
					R.color.text_normal);
		}

		if (currentTag.equals("blackboard")) {
			// Leaving the message tab stops any banner animation, since only the message tab shows
			// the banner.
			networkBanner.clearAnimation();
			setTabShow(blackboardTab, R.drawable.tab_icon_blackboard_on,
					R.color.text_orange);
		} else {
			setTabShow(blackboardTab, R.drawable.tab_icon_blackboard_off,
					R.color.text_normal);
		}

		if (currentTag.equals("growup")) {
			networkBanner.clearAnimation();
			setTabShow(growUpTab, R.drawable.tab_icon_grow_up_on,
					R.color.text_orange);
		} else {
			setTabShow(growUpTab, R.drawable.tab_icon_grow_up_off,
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

		// The icon is set as the view background, not as its image content.
		img.setBackgroundResource(imgResId);
		// The colour is resolved from the resource id through the activity's resources.
		text.setTextColor(getResources().getColor(textColorResId));
	}

	/**
	 * On the message tab, shows the network banner; if the network is not yet marked
	 * unavailable but is down, checks again after a delay.
	 */
	public final void showNetworkBanner() {
		// On any other tab the call does nothing.
		if (tabHost.getCurrentTabTag().equals("message")) {
			networkBanner.setVisibility(View.VISIBLE);
			// When the network is already marked down, the banner gets its text, its click
			// listener and the slide-in again.
			if (networkUnavailable) {
				networkUnavailable = true;
				networkBannerText.setText("网络连接不可用，请检查网络设置");
				networkBanner.setOnClickListener(bannerClickListener);
				networkBanner.startAnimation(bannerSlideIn);
			} else if (!NetworkUtils.isNetworkAvailable(this)) {
				// When the network is down but no NET_NO has arrived yet, the check is handed to
				// the handler after 3 s.
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Home opens only after a login: from now on the splash signs in with the stored token and
		// the push service handles incoming messages, until logout or a conflict clears the flag.
		AppPreferences.getInstance().setIsLogin(true);
		// The layout must be set before setupActionbar and setupTabs look up their views.
		setContentView(R.layout.activity_home);

		setupActionbar();
		setupTabs();

		// 获取应用程序更新信息
		if (upgradeDialog == null || !upgradeDialog.isShowing()) {
			// On creation no dialog exists yet, so the upgrade request is always sent from here,
			// with showUpgradePrompt false.
			getAppUpgradeInfo(this, false);
		}
	}

	@Override
	protected void onResume() {
		LogUtils.d(TAG, "onResume");
		super.onResume();
		// Read before the current tab resumes, since the tab's home-key login clears the flag.
		boolean clickedHomeKey = AppPreferences.getInstance().getClickedHomeKeyFlag();
		// Resumes the current tab screen only after the home-key flag has been read.
		localActivityManager.dispatchResume();
		MobclickAgent.onPageStart(getTAG());
		
		// For version type "3" (case ignored), the dialog reopens on every resume while no dialog
		// is showing.
		if(appUpgradeInfo != null
				&& appUpgradeInfo.getVersionType() != null
				&& appUpgradeInfo.getVersionType().equalsIgnoreCase("3")){
			if(upgradeDialog == null || !upgradeDialog.isShowing()){
				upgradeDialog = new AppUpdateManager(this).showUpdateDialog(appUpgradeInfo, true);
			}
		}

		// Runs on every resume so badges reflect changes made while this screen was hidden.
		updateBadges();

		// Each receiver is registered only while its field is null. onPause unregisters it and
		// nulls the field, so registrations stay one per resume.
		if (messageReceiver == null) {
			messageReceiver = new MessageReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
			filter.addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_NOTICE");
			filter.addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_GROWUP");
			filter.addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_ME");
			registerReceiver(messageReceiver, filter);
		}

		if (tutorMessageReceiver == null) {
			tutorMessageReceiver = new TutorMessageReceiver(this);
			IntentFilter filter = new IntentFilter(
					"cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR");
			registerReceiver(tutorMessageReceiver, filter);
		}

		if (messageListReceiver == null) {
			messageListReceiver = new MessageListUpdateReceiver(this);
			IntentFilter filter = new IntentFilter(
					"cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");
            registerReceiver(messageListReceiver, filter);
		}

		// Asks MessageApiGet to sync messages on every resume.
		MessageApiGet.syncMessages();

		// 拉取欠费信息
		// Arrears are fetched either on first show after login, or after a home-key press once
		// login is complete. Both paths clear the home-key flag.
		if (arrearsFirstShow || (clickedHomeKey && AppPreferences.getInstance().getIsLogin())) {
			arrearsFirstShow = false;
			loadArrearsInfo();
			AppPreferences.getInstance().setClickedHomeKeyFlag(false);
		}
	}

	/**
	 * Home opens after each login, so its first resume is the first show after login.
	 */
	private boolean arrearsFirstShow = true;

	/**
	 * Requests the user's arrears info.
	 */
	private void loadArrearsInfo() {
		// The stored login token goes with the request, and the result arrives in
		// ArrearsInfoCallback.
		String token = AppPreferences.getInstance().getLoginToken();
		JxServiceManager
				.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getUserChargeService().getUserChargeStatus(token, new ArrearsInfoCallback(this));
	}

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause");
		super.onPause();
		// isFinishing tells the child screens whether this pause precedes their destruction.
		localActivityManager.dispatchPause(isFinishing());
		MobclickAgent.onPageEnd(getTAG());

		// Mirrors the registration in onResume; nulling the field lets the next resume register a
		// fresh receiver.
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
	 * Created once per instance, registered in onStart and unregistered in onStop, so the two
	 * calls must stay paired.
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
		// Stops the tab screens after this activity stops.
		localActivityManager.dispatchStop();
		unregisterReceiver(systemDialogReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
		// Must match the add in setupActionbar; otherwise NetReceiver keeps this destroyed
		// activity and calls it on later network changes.
		NetReceiver.handles.remove(this);
	}

	/**
	 * Recomputes every badge from what is stored: unread sessions, the role's unread blackboard
	 * count, new tutor or expert messages, and a pending upgrade, feedback reply or mall news.
	 */
	final void updateBadges() {
		// Collects the blackboard count and the upgrade flag before the badges are set.
		BadgeStats stats = new BadgeStats();
		AccountPreferences accountPrefs = AccountPreferences.getInstance();

		// Role 1 is the teacher.
		if (AppPreferences.getInstance().getLoginRoleType() == 1) {
			stats.deskUnreadCount = accountPrefs.getBlackboardOfTeacherMessageCount();
		} else {
			stats.deskUnreadCount = accountPrefs.getBlackboardMessageCount();
		}
		// Counts as an upgrade only when getIsUpgrade returns a value above 0.
		stats.hasVersionUpgrade = appUpgradeInfo != null && appUpgradeInfo.getIsUpgrade() > 0;

		// Reads every stored session to decide the message badge.
		updateMessageBadge(this, SessionDAO.getInstance(this).getAll());

		if (stats.deskUnreadCount > 0) {
			// Badges are hidden with INVISIBLE, not GONE, so the tab layout keeps their space.
			blackboardBadge.setVisibility(View.VISIBLE);
		} else {
			blackboardBadge.setVisibility(View.INVISIBLE);
		}

		// Shown when there is a new tutor message or any online-expert tip.
		if (accountPrefs.getTutorNewMessageStatus() || accountPrefs.getOnLineExpertTipCount() > 0) {
			growUpBadge.setVisibility(View.VISIBLE);
		} else {
			growUpBadge.setVisibility(View.INVISIBLE);
		}

		// Shown for any one of an upgrade, a feedback reply flag or a mall flag.
		if (stats.hasVersionUpgrade || accountPrefs.getFeedBackRedPoint() || accountPrefs.getMallRedPoint()) {
			meBadge.setVisibility(View.VISIBLE);
		} else {
			meBadge.setVisibility(View.INVISIBLE);
		}
	}

	public final void showTabBadge(String id) {
		// Ids other than message, blackboard, growup and me are ignored.
		if (TextUtils.equals("message", id)) {
			messageBadge.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals("blackboard", id)) {
			blackboardBadge.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals("growup", id)) {
			growUpBadge.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals("me", id)) {
			meBadge.setVisibility(View.VISIBLE);
		}
	}

	public final void hideTabBadge(String id) {
		// Uses the same tag matching as showTabBadge; an unknown id changes nothing.
		if (TextUtils.equals("message", id)) {
			messageBadge.setVisibility(View.INVISIBLE);
		} else if (TextUtils.equals("blackboard", id)) {
			blackboardBadge.setVisibility(View.INVISIBLE);
		} else if (TextUtils.equals("growup", id)) {
			growUpBadge.setVisibility(View.INVISIBLE);
		} else if (TextUtils.equals("me", id)) {
			meBadge.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected String getTAG() {
		return HomeActivity.class.getSimpleName();
	}

	// from NetReceiver
	@Override
	public final void onNetStateChanged(NetReceiver.NetState type) {
		// Size taken before layout, so the banner can be laid out again at the same size.
		int width = networkBanner.getWidth();
		int height = networkBanner.getHeight();

		networkBanner.clearAnimation();
		// Puts the banner back at its parent's top-left with its current size before any new
		// animation starts.
		networkBanner.layout(0, 0, 0 + width, 0 + height);
		// Removes the click listener for every state; only NET_NO sets it again.
		networkBanner.setOnClickListener(null);

		switch (type) {
		case NET_NO:
			networkBannerText.setText("网络连接不可用，请检查网络设置");
			networkBanner.setVisibility(View.VISIBLE);
			bannerIconStart.setVisibility(View.VISIBLE);
			bannerIconEnd.setVisibility(View.VISIBLE);
			networkBanner.setOnClickListener(bannerClickListener);
			// Set before the animation starts, so showNetworkBanner sees the network as down from
			// here on.
			networkUnavailable = true;
			networkBanner.startAnimation(bannerSlideIn);
			break;
		// Every state other than NET_NO only clears the flag and leaves the banner's visibility as
		// it is.
		case NET_2G:
			networkUnavailable = false;
			break;
		// NET_3G and NET_4G fall through to NET_WIFI; each path ends with the flag false.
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
	 * Built when the instance is created, so it exists before onCreate and before any network
	 * event.
	 */
	View.OnClickListener bannerClickListener = new NetworkBannerClickListener(this);

	private void getAppUpgradeInfo(final Context context, final boolean showUpgradePrompt) {
		HttpRequestT request = HttpRequestT.getInstance();
		Map<String, Object> maps = new HashMap<>();
		// clientType is sent as the integer 2, while clientVersionCode is converted to a string.
		maps.put("clientType", 2);
		maps.put("clientVersion", DeviceUtils.getVersionName(context));
		maps.put("clientVersionCode", String.valueOf(DeviceUtils.getVersionCode(context)));
		request.setData(maps);
		String token = AppPreferences.getInstance().getLoginToken();
		// The answer goes to AppUpgradeInfoCallback along with the prompt flag and the context.
		JxServiceManager
				.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getIAppService().checkUpgrade(token, request, new AppUpgradeInfoCallback(this, showUpgradePrompt, context));
	}
}
