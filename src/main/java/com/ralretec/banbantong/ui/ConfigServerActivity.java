/*
 * Shows a diagnostics and maintenance screen: login name, plus the library name and app version
 * taken from intent extras. It also shows screen size and density, network state, and four buttons
 * that all share one click listener. Network status is read on demand by getConnTypeName, and a
 * receiver is registered in onResume and unregistered in onPause. Clearing goes through
 * startClearTask with a static progress dialog. resetLogin disconnects XMPP, resets task state and
 * saved credentials, and then relogs. A static flag, cleared on every initViews, makes back open a
 * confirm dialog instead of finishing.
 */
package com.ralretec.banbantong.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.bean.SessionItem;
import com.ralretec.banbantong.core.task.TaskExecutor;
import com.ralretec.banbantong.core.task.TaskManager;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.data.AppSettings;
import com.ralretec.banbantong.data.BulletinDao;
import com.ralretec.banbantong.data.MessageDao;
import com.ralretec.banbantong.data.SessionDao;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.MessageDialogBuilder;
import com.ralretec.banbantong.xmpp.XmppConnectionManager;

import java.util.ArrayList;

public class ConfigServerActivity extends HeaderBaseActivity {

	private TextView loginNameView;
	private TextView libraryNameView;
	private TextView appVersionView;
	private TextView screenSizeView;
	private TextView screenDensityView;
	TextView deviceInfoView;
	private TextView networkInfoView;

	private Button checkButton;
	private Button clearLoginButton;
	private Button clearCacheButton;
	private Button clearAllButton;

	String appVersion = "";
	String libraryName = "";

	/**
	 * Static and rebuilt by every initViews, so it always belongs to the most recently created
	 * instance.
	 */
	static ProgressDialog progressDialog;
	ScrollView scrollView;
	LinearLayout contentLayout;
	private WifiManager wifiManager;
	WifiInfo wifiInfo;
	private NetworkInfo activeNetworkInfo;
	/**
	 * Static like progressDialog, and reassigned to the latest instance's field in initViews.
	 */
	static EditText ipEdit;
	/**
	 * Set by markBackNeedsConfirm, cleared in initViews, and read by both isBackEventToFinish and
	 * onKeyDown.
	 */
	static boolean backNeedsConfirm = false;

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * screen is in the foreground.
	 */
	private NetworkStateReceiver networkReceiver = new NetworkStateReceiver(this, (byte) 0);

	View.OnClickListener buttonClickListener = new ConfigButtonListener(this);
	Handler handler = new ConfigHandler(this);

	static void resetLogin(ConfigServerActivity activity) {
		// Order matters. The connection is dropped and tasks are reset before the account is
		// marked logged out and its info cleared. Then the first-login and offline-message flags
		// are set, so the relogin that follows behaves as a fresh login.
		XmppConnectionManager.getInstance(activity).disconnect();
		TaskManager.reset();
		AccountManager.getInstance().setLoggedIn(false);
		AccountManager.getInstance().clearLoginInfo();
		AppSettings.getInstance().setIsFirstLogin(true);
		AccountManager.getInstance().setIsFromLoginForLoadOfflineMessage(true);
		BanbantongApp.getInstance().relogin();
	}

	static void postScrollTask(ConfigServerActivity activity, View view,
			View otherView) {
		// A Handler built with no arguments posts to the calling thread's looper; ScrollToViewTask
		// runs there after 200 ms.
		new Handler().postDelayed(new ScrollToViewTask(activity, view,
				otherView), 200L);
	}

	static boolean isIpValid(String input) {
		boolean isValid = false;
		// 只保留数字和点
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			if (".0123456789".indexOf(input.charAt(i)) >= 0) {
				digits.append(input.charAt(i));
			}
		}
		if (digits.toString().length() != 0) {
			String ip = "";
			String[] parts = digits.toString().split("\\.");
			for (int i = 0; i < parts.length && i < 4 && !parts.equals(""); i++) {
				if (i > 0 && i < 4) {
					ip = ip + ".";
				}
				// An empty part or one of four or more digits stops the loop, leaving a trailing
				// dot. Example: "1..2.3.4" yields "1.", which splits into one piece and is
				// invalid.
				if (parts[i].length() >= 4 || parts[i].length() == 0) {
					break;
				}
				// 超过255时去掉最后一位
				if (Integer.parseInt(parts[i]) > 255) {
					ip = ip
							+ String.format("%d",
									Integer.parseInt(parts[i]) / 10);
				} else {
					ip = ip + parts[i];
				}
			}
			// split drops trailing empty strings, so a result such as "1.2.3." counts as three
			// pieces.
			if (ip.split("\\.").length == 4) {
				isValid = true;
			}
			return isValid;
		}
		return isValid;
	}

	static void markBackNeedsConfirm() {
		backNeedsConfirm = true;
	}

	static void showClearLoginDialog(ConfigServerActivity activity) {
		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		builder.setMessage("清空后需要重新输入账号和密码");
		builder.setPositiveButton("确定", new ClearLoginConfirmListener(activity));
		builder.setNegativeButton("取消", new ClearLoginCancelListener(activity));
		builder.build().show();
	}

	private void showBackConfirmDialog() {
		MessageDialogBuilder builder = new MessageDialogBuilder(this);
		builder.setMessage("确认返回后需要重新登录");
		builder.setPositiveButton("确定", new ConfirmBackListener(this));
		builder.setNegativeButton("取消", new CancelBackListener(this));
		builder.build().show();
	}

	/**
	 * Same session logic as ClearCacheActivity's message variant, but it keeps the image and media
	 * directories and walks getAllSessions.
	 */
	static void clearMessageRecords(ConfigServerActivity activity) {
		MessageDao.getInstance(activity).deleteAll();
		SessionDao.getInstance(activity).deletePrivateSessions();
		ArrayList<SessionItem> sessions = SessionDao.getInstance(activity)
				.getAllSessions();
		for (int i = 0; i < sessions.size(); i++) {
			SessionItem session = sessions.get(i);
			if (!session.getText().contains("新公告")
					&& !session.getText().contains("新作业")) {
				session.setText("");
				session.setTime(null);
				session.setUnread(0);
				SessionDao.getInstance(activity).update(session);
			}
		}
		BanbantongApp.getInstance().notifySessionsChanged();
	}

	static void clearBulletinRecords(ConfigServerActivity activity) {
		// Unlike the ClearCacheActivity variant, the bulletin directory on disk is not deleted
		// here.
		BulletinDao.getInstance(activity).deleteAll();
		ArrayList<SessionItem> sessions = SessionDao.getInstance(activity)
				.getAllSessions();
		for (int i = 0; i < sessions.size(); i++) {
			SessionItem session = sessions.get(i);
			if (session.getText().contains("新公告")
					|| session.getText().contains("新作业")) {
				session.setText("");
				session.setTime(null);
				session.setUnread(0);
				SessionDao.getInstance(activity).update(session);
			}
		}
		BanbantongApp.getInstance().notifySessionsChanged();
	}

	private String getNetType(int netTypeInt) {
		String netTypeName = "";
		// Maps a TelephonyManager subtype to a display label. Example: NETWORK_TYPE_HSDPA gives
		// "联通3G" and NETWORK_TYPE_CDMA gives "电信2G". Subtypes not listed here fall to "unknown".
		switch (netTypeInt) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			netTypeName = "unknown";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			netTypeName = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			netTypeName = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			netTypeName = "联通3G";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			netTypeName = "电信2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			netTypeName = "电信3G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			netTypeName = "电信3G";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			netTypeName = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			netTypeName = "联通3G";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			netTypeName = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			netTypeName = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			netTypeName = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			netTypeName = "电信3G";
			break;
		default:
			netTypeName = "unknown";
			break;
		}
		return netTypeName;
	}

	static void startClearTask(ConfigServerActivity activity) {
		// What is cleared is decided by ConfigClearTask, which receives this activity.
		TaskExecutor.getInstance().execute(new ConfigClearTask(activity));
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		Intent intent = getIntent();
		appVersion = intent.getStringExtra("appversion");
		libraryName = intent.getStringExtra("library");
		loginNameView = (TextView) this
				.findViewById(R.id.configserver_loginname);
		libraryNameView = (TextView) this
				.findViewById(R.id.configserver_libraryname);
		appVersionView = (TextView) this
				.findViewById(R.id.configserver_appversion);
		screenSizeView = (TextView) this
				.findViewById(R.id.configserver_screensize);
		screenDensityView = (TextView) this
				.findViewById(R.id.configserver_screendensity);
		deviceInfoView = (TextView) this
				.findViewById(R.id.configserver_deviceinfo);
		networkInfoView = (TextView) this
				.findViewById(R.id.configserver_networkinfo);
		ipEdit = (EditText) this.findViewById(R.id.configserver_ip);
		checkButton = (Button) this.findViewById(R.id.configserver_checkbutton);
		clearLoginButton = (Button) this
				.findViewById(R.id.configserver_clearlogin);
		clearCacheButton = (Button) this
				.findViewById(R.id.configserver_clearcache);
		clearAllButton = (Button) this.findViewById(R.id.configserver_clearall);
		scrollView = (ScrollView) this.findViewById(R.id.configserver_scroll);
		ipEdit.setOnTouchListener(new IpTouchListener(this));
		// The IP field is prefilled with a fixed value, not one read from settings.
		String serverAddress = "192.168.120.186";
		ipEdit.setText(serverAddress.toString());

		loginNameView.setText(AccountManager.getInstance().getLoginName());
		contentLayout = (LinearLayout) this
				.findViewById(R.id.configserver_contentpanel);

		libraryNameView.setText(libraryName);
		appVersionView.setText(appVersion);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Raw pixel size of the default display. Example: "1080 * 1920", with density shown as the
		// dpi number, such as 480.
		String screenSize = dm.widthPixels + " * " + dm.heightPixels;
		screenSizeView.setText(screenSize);
		screenDensityView.setText(new StringBuilder()
				.append(dm.densityDpi).toString());

		clearLoginButton.setOnClickListener(buttonClickListener);
		clearCacheButton.setOnClickListener(buttonClickListener);
		clearAllButton.setOnClickListener(buttonClickListener);
		checkButton.setOnClickListener(buttonClickListener);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在清除...");
		progressDialog.setCancelable(false);
		// A window feature must be requested before the dialog is first shown, which is why it is
		// set here at creation.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Reset on every initViews so a new instance does not inherit the confirm requirement from
		// an earlier one.
		backNeedsConfirm = false;
	}

	/**
	 * Besides returning a label, this writes status text into networkInfoView and refreshes the
	 * wifiManager, wifiInfo and activeNetworkInfo fields. With no active network, the view is
	 * cleared and "无网络" is returned.
	 */
	public String getConnTypeName() {
		// 获取网络
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// 获取wifi网络
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();

		String connTypeName = "";
		// 判断是否连接了网络
		if (activeNetworkInfo == null) {
			networkInfoView.setText("");
			connTypeName = "无网络";

		} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// 如果当前是连接的wifi网络
			if (activeNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
				networkInfoView.setText("连接失败");
				connTypeName = "WIFI";
			} else {
				// RSSI buckets: 0 to -50 is "信号良好", below -50 down to -70 is "信号偏差", and below -70
				// is the worst label. Example: -65 gives "信号偏差". A positive value leaves the label
				// empty.
				int rssi = wifiInfo.getRssi();
				String sign = "";
				if (rssi <= 0 && rssi >= -50) {
					sign = "信号良好";
				} else if (rssi < -50 && rssi >= -70) {
					sign = "信号偏差";
				} else if (rssi < -70) {
					sign = "信号最差，有可能连接不上或者掉线";
				}
				networkInfoView.setText("WIFI网络信号：" + wifiInfo.getRssi() + "("
						+ sign + ")");
				connTypeName = "WIFI";
			}

		} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			networkInfoView.setText("移动数据 "
					+ activeNetworkInfo.getState().toString());
			// Only the "cmnet" APN, matched case-insensitively, gets a subtype lookup. Any other
			// or null extra info gives "CMWAP " with its trailing space.
			if ("cmnet".equalsIgnoreCase(activeNetworkInfo.getExtraInfo())) {
				int netType = activeNetworkInfo.getSubtype();
				connTypeName = getNetType(netType);
			} else {
				connTypeName = "CMWAP ";
			}
		} else {
			// Active networks that are neither Wi-Fi nor mobile return this label and leave the
			// view unchanged.
			connTypeName = "获取信息失败";
		}
		return connTypeName;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.configserver;
	}

	@Override
	protected boolean isBackEventToFinish() {
		// Returning false keeps the activity open while the dialog asks whether to go back.
		if (backNeedsConfirm) {
			// 返回前需要确认重新登录
			showBackConfirmDialog();
			return false;
		} else {
			return super.isBackEventToFinish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backNeedsConfirm) {
				// 返回前需要确认重新登录
				showBackConfirmDialog();
			} else {
				this.finish();
			}

		}
		// Returns false for every key, so no key event is reported as consumed.
		return false;
	}

	@Override
	protected void setHeaderTitle(TextView headerTitle) {
		headerTitle.setText("切换运行库");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(networkReceiver, filter);
	}
}
