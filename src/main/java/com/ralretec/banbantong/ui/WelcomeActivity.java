/*
 * Splash screen that queues a background task, sets start-up flags in the preferences and creates
 * the app's folders. Once per version name, it replaces the home screen shortcut by broadcasting a
 * removal followed by an install, then records that version. It then requests service info for the
 * logged-in user and posts WelcomeDelayRunnable to run 1.5 seconds later.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.AppUtils;
import com.umeng.analytics.b_2;

/*
 * 启动页，后台判断是否需要展示图片, 如果需要，则加载
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Reads the flag from AppPreferences rather than from a field, so the value outlives this
	 * activity.
	 */
	final boolean isWelcomePictureDownloading() {
		return AppPreferences.getInstance().isWelcomePicDownloading();
	}

	private void setWelcomePictureDownloading(boolean isWelcomePicDownloading) {
		AppPreferences.getInstance().setWelcomePicIsDownloading(isWelcomePicDownloading);
	}

	@Override
	protected String getTAG() {
		return WelcomeActivity.class.getSimpleName();
	}

	Handler handler = new WelcomeHandler(this);

	ImageView welcomeImage;

	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call has to come before setContentView, because Android rejects window features
		// that are requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_activity);
		this.context = this;
		welcomeImage = (ImageView) findViewById(R.id.welcome_image);

		BackgroundTaskManager.getInstance().addTask(new WelcomeBackgroundTask(this));

		AppPreferences.getInstance().setAdDisplayFlag(true);
		UserPreferences.getInstance().setClickedHomeKeyFlag(true);
		AppPreferences.getInstance().onAppStart();
		BanbantongApp.getInstance().createAppDirs();

		// The shortcut flag is stored per version name, so this block runs once for each installed
		// version.
		if (!UserPreferences.getInstance().getIsCreateShortCut(AppUtils.getVersionName(BanbantongApp.getInstance()))) {

			String shortcutLabel = getString(R.string.app_name);
			String uribuffer;
			// SDK levels below 8 use the older launcher authority, so "7" picks launcher and "19"
			// picks launcher2; the SDK string must parse as an int.
			if (Integer.parseInt(Build.VERSION.SDK) < 8) {
				uribuffer = "content://com.android.launcher.settings/favorites?notify=true";
			} else {
				uribuffer = "content://com.android.launcher2.settings/favorites?notify=true";
			}

			final Uri CONTENT_URI = Uri.parse(uribuffer);
			Cursor c = getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { shortcutLabel }, null);
			if (c != null && c.moveToFirst()) {
				c.close();
			}

			// delete shortcut
			Intent deleteshortCut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			// The shortcut is removed by name before the new one is added, so an earlier shortcut
			// with the same label is replaced rather than doubled.
			deleteshortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutLabel);
			Intent deleteShortcutIntent = new Intent();
			deleteShortcutIntent.setClass(this, getClass());
			deleteShortcutIntent.setAction("android.intent.action.MAIN");
			deleteShortcutIntent.addCategory("android.intent.category.LAUNCHER");
			deleteshortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, deleteShortcutIntent);
			sendBroadcast(deleteshortCut);

			// add shortcut
			Intent shortcutIntent = new Intent();
			shortcutIntent.setClass(this, getClass());
			shortcutIntent.setAction("android.intent.action.MAIN");
			shortcutIntent.addCategory("android.intent.category.LAUNCHER");
			Intent addshortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// Asks the launcher not to add a second shortcut with the same name.
			addshortCut.putExtra("duplicate", false);
			addshortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutLabel);
			addshortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));
			addshortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			sendBroadcast(addshortCut);
			// Recorded right after both broadcasts are sent; whether the launcher acted on them is
			// not checked.
			UserPreferences.getInstance().setIsCreateShortCut(AppUtils.getVersionName(BanbantongApp.getInstance()));
		}

		BanbantongApp instance = BanbantongApp.getInstance();
		// The app instance serves as the context instead of this activity, so the request is not
		// tied to this screen.
		ApiClient.getServicesInfo(instance, UserPreferences.getInstance().getLoginName(), "1", "1", new ServicesInfoCallback(this, instance));

		// A separate Handler from the handler field; the runnable it posts runs 1500 ms after
		// onCreate reaches this point.
		Handler handler1 = new Handler();
		//延迟1.5秒执行
        handler1.postDelayed(new WelcomeDelayRunnable(this), 1500);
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
