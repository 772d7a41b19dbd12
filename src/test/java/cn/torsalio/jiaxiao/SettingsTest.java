/*
 * Exercises the settings screens reached from the "me" tab under Robolectric; each test starts its
 * own backend through TestBackend.start and logs in as a seeded teacher or parent. The helpers
 * open a screen by clicking a row and taking the activity that AppDriver.next returns, find each
 * switch inside its included row, flip it with synthetic touches, and wait for a newly shown
 * toast. Assertions check what the screens show and also what reaches the backend's store, the
 * local database, the preferences or the download folder. The server-switch test restores the
 * static MyApplication.serverVersion in a finally block.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.AboutActivity;
import cn.torsalio.jiaxiao.ui.BeginnerGuideActivity;
import cn.torsalio.jiaxiao.ui.CacheClearActivity;
import cn.torsalio.jiaxiao.ui.InnerLinkWebActivity;
import cn.torsalio.jiaxiao.ui.PrivacyActivity;
import cn.torsalio.jiaxiao.ui.ServerConfigActivity;
import cn.torsalio.jiaxiao.ui.SetMsgRemindActivity;
import cn.torsalio.jiaxiao.ui.SettingsActivity;
import cn.torsalio.jiaxiao.ui.SplashActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;
import cn.torsalio.jiaxiao.ui.WebActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens reached from the "me" tab: reminders, privacy, cache, about and the server switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Logs in, opens the "me" tab and its settings row; returns the settings screen. */
    private static Activity openSettings(String phone, String password) throws Exception {
        // The result of loginAs is not checked here; a failed login surfaces as a failed assertion
        // on the settings screen below.
        AppDriver.loginAs(phone, password);
        Activity me = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMeActivity.class));
        // The looper runs for half a second so the tab can finish loading before its row is
        // clicked.
        AppDriver.idle(500);
        me.findViewById(R.id.ll_settings).performClick();
        // Waits up to 5 s for the activity the click opens.
        Activity settings = AppDriver.next(5000);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** Clicks a settings row and returns the screen it opens. */
    private static Activity openRow(Activity settings, int rowId) throws Exception {
        settings.findViewById(rowId).performClick();
        Activity screen = AppDriver.next(5000);
        // Only the existence of a screen is checked here; callers assert its class.
        assertNotNull(screen);
        return screen;
    }

    /** The switch of an included switch row. */
    private static CustomSwitchButton switchIn(Activity a, int rowId) {
        // Every included switch row reuses the checkbox id from the com.baidu.ocr.ui R class, so
        // the lookup is scoped to the row view to pick the right switch among several with the
        // same id.
        return (CustomSwitchButton) a.findViewById(rowId).findViewById(com.baidu.ocr.ui.R.id.checkbox);
    }

    /** Taps the switch at its right (on) or left (off) end, as a finger does. */
    private static void tap(CustomSwitchButton button, boolean on) {
        // For on, x is the last pixel of the width, clamped to 0 for a view not yet measured, so a
        // width of 120 gives 119. For off, x is -1, just left of the view.
        float x = on ? Math.max(button.getWidth() - 1, 0) : -1;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, both at y 1 with meta state 0, form one
        // tap.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** Runs the looper until the app shows a new toast; returns its text. */
    private static String nextToast(long maxMillis) throws Exception {
        // Counting toasts rather than comparing text means an earlier toast with the same text
        // cannot end the wait.
        int before = ShadowToast.shownToastCount();
        AppDriver.until(() -> ShadowToast.shownToastCount() != before, maxMillis);
        // If the wait times out, the older latest toast or null is returned, and the caller's
        // assertEquals fails on it.
        return ShadowToast.getTextOfLatestToast();
    }

    private static JSONObject account(Backend backend, String phone) {
        return backend.store.accountByPhone(phone);
    }

    /** A teacher turns the server's receive-message switch over; the stand-in keeps it and the screen shows it again. */
    @Test
    public void messageReminderSwitchIsStoredAndShownAgain() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity settings = openSettings("13900000001", "teacher123");
        Activity remind = openRow(settings, R.id.ll_msgRemindSettings);
        assertTrue(remind instanceof SetMsgRemindActivity);
        assertEquals(View.VISIBLE, remind.findViewById(R.id.switch_bt_revice_msg).getVisibility());

        // The test reads this same switches object again after the app saves, and expects the new
        // value to be visible in it.
        JSONObject switches = backend.store.switches(account(backend, "13900000001"));
        // A missing "1000" key counts as on, and so does any nonzero value: {} gives true and
        // {"1000":0} gives false.
        boolean wasOn = !switches.containsKey("1000") || switches.getIntValue("1000") != 0;
        CustomSwitchButton receive = switchIn(remind, R.id.switch_bt_revice_msg);
        // Waits for the screen to show the server's value before tapping, so that the tap flips a
        // known state.
        assertTrue(AppDriver.until(() -> receive.getIsOn() == wasOn, 10000));

        tap(receive, !wasOn);
        // Leaving through back is what sends the setting, and the success toast confirms the save;
        // if wasOn was true, the stored value must then be 0.
        remind.findViewById(R.id.backView).performClick();
        assertEquals("消息设置成功!", nextToast(10000));
        assertEquals(wasOn ? 0 : 1, switches.getIntValue("1000"));

        // Reopening from the same settings screen must show the flipped value again.
        Activity again = openRow(settings, R.id.ll_msgRemindSettings);
        assertTrue(AppDriver.until(() -> switchIn(again, R.id.switch_bt_revice_msg).getIsOn() == !wasOn, 10000));
    }

    /** A parent sees no server switch; turning notifications off hides sound and vibration, and stays off. */
    @Test
    public void notificationsOffHidesSoundAndVibrationAndIsKept() throws Exception {
        TestBackend.start(0);
        Activity settings = openSettings("13700000001", "parent123");
        Activity remind = openRow(settings, R.id.ll_msgRemindSettings);
        // For a parent account the server's receive-message row is hidden, while the local
        // reminder switch starts on.
        assertEquals(View.GONE, remind.findViewById(R.id.switch_bt_revice_msg).getVisibility());
        assertTrue(switchIn(remind, R.id.switch_bt_newmsg_remind).getIsOn());
        assertEquals(View.VISIBLE, remind.findViewById(R.id.switch_bt_voice_remind).getVisibility());

        // Turning notifications off hides the sound and vibration rows at once, before the screen
        // is left.
        tap(switchIn(remind, R.id.switch_bt_newmsg_remind), false);
        assertEquals(View.GONE, remind.findViewById(R.id.switch_bt_voice_remind).getVisibility());
        assertEquals(View.GONE, remind.findViewById(R.id.switch_bt_vibrate_remind).getVisibility());
        remind.findViewById(R.id.backView).performClick();
        // Back finishes the screen at once, with no wait for the server.
        assertTrue(remind.isFinishing());

        Activity again = openRow(settings, R.id.ll_msgRemindSettings);
        // The off state is already there on reopening, with no wait, unlike the server-backed
        // switches.
        assertFalse(switchIn(again, R.id.switch_bt_newmsg_remind).getIsOn());
        assertEquals(View.GONE, again.findViewById(R.id.switch_bt_voice_remind).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.switch_bt_vibrate_remind).getVisibility());
    }

    /** Both privacy switches are turned over; leaving stores them and the screen shows them again. */
    @Test
    public void privacySettingsAreStoredAndShownAgain() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity settings = openSettings("13700000001", "parent123");
        Activity privacy = openRow(settings, R.id.ll_privacySettings);
        assertTrue(privacy instanceof PrivacyActivity);

        JSONObject stored = backend.store.privacy(account(backend, "13700000001"));
        // The stored values are the strings "1" for on; anything else, absent included, reads as
        // off.
        boolean chatOn = "1".equals(stored.getString("acceptParent"));
        boolean infoOn = "1".equals(stored.getString("pubSelfInfo"));
        assertTrue(AppDriver.until(() -> switchIn(privacy, R.id.switch_bt_allow_private_chat).getIsOn() == chatOn
                && switchIn(privacy, R.id.switch_bt_myinfo_isVisible).getIsOn() == infoOn, 10000));

        tap(switchIn(privacy, R.id.switch_bt_allow_private_chat), !chatOn);
        tap(switchIn(privacy, R.id.switch_bt_myinfo_isVisible), !infoOn);
        privacy.findViewById(R.id.backView).performClick();
        // Polls until acceptParent no longer holds its old value: with chatOn true it waits until
        // the value is not "1", then expects "0". Only this key is polled, so the pubSelfInfo
        // check relies on both values being saved by the same request.
        assertTrue(AppDriver.until(() -> !String.valueOf(chatOn ? 1 : 0).equals(stored.getString("acceptParent")), 10000));
        assertEquals(chatOn ? "0" : "1", stored.getString("acceptParent"));
        assertEquals(infoOn ? "0" : "1", stored.getString("pubSelfInfo"));

        Activity again = openRow(settings, R.id.ll_privacySettings);
        assertTrue(AppDriver.until(() -> switchIn(again, R.id.switch_bt_allow_private_chat).getIsOn() == !chatOn
                && switchIn(again, R.id.switch_bt_myinfo_isVisible).getIsOn() == !infoOn, 10000));
    }

    /** Clearing all chat records drops the stored records and private sessions; class groups stay, read. */
    @Test
    public void clearingChatRecordsRemovesStoredRows() throws Exception {
        TestBackend.start(0);
        Activity settings = openSettings("13700000001", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        SessionDAO sessions = SessionDAO.getInstance(app);
        MessageRecordDAO records = MessageRecordDAO.getInstance(app);
        // A private session of type "chat" and a class group of type "gchat", both with unread
        // counts, are written straight into the local database before clearing.
        Session chat = new Session();
        chat.setSessionId("2001");
        chat.setSessionType("chat");
        chat.setUnreadCount(2);
        sessions.save(chat);
        Session group = new Session();
        group.setSessionId("501");
        group.setSessionType("gchat");
        group.setUnreadCount(3);
        sessions.save(group);
        MessageRecord record = new MessageRecord();
        record.setId("m1");
        record.setSessionType("chat");
        record.setSessionId("2001");
        record.setContent("你好");
        records.saveRecord(record);
        // The record is confirmed in place, so the zero count after clearing shows a real removal.
        assertEquals(1, records.getTotalCount("chat", "2001"));

        Activity cache = openRow(settings, R.id.ll_cacheClear);
        assertTrue(cache instanceof CacheClearActivity);
        cache.findViewById(R.id.ll_clean_all_msg_cache).performClick();
        // Confirms the clear by the dialog button's text.
        AppDriver.clickInDialog("是", 3000);

        assertEquals("清除缓存成功.", nextToast(10000));
        assertEquals(0, records.getTotalCount("chat", "2001"));
        // The private session row is deleted, while the group keeps its row with its unread count
        // set to 0.
        assertNull(sessions.getSessionById("2001"));
        assertEquals(0, sessions.getSessionById("501").getUnreadCount());
    }

    /** The stand-in has a newer version, so About offers the upgrade, which downloads the package; the agreement opens as a web page. */
    @Test
    public void aboutOffersUpgradeAndShowsAgreement() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity settings = openSettings("13700000001", "parent123");
        Activity about = openRow(settings, R.id.ll_aboutApp);
        assertTrue(about instanceof AboutActivity);
        // Waits for the version check: a visible upgrade button with a hidden newest-version tip
        // means a newer version was reported.
        assertTrue(AppDriver.until(() -> about.findViewById(R.id.bt_upgrade).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, about.findViewById(R.id.tv_newestVersionTip).getVisibility());

        about.findViewById(R.id.bt_upgrade).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The description may appear either on the screen or in the dialog message, so both are
        // joined and searched; the joined text also serves as the failure message.
        String shown = AppDriver.text(about) + shadowOf((android.app.AlertDialog) dialog).getMessage();
        assertTrue(shown, shown.contains(backend.store.app.getString("versionDescription")));

        // "更新" downloads the package the stand-in names into the app's download folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.clickInDialog("更新", 3000);
        assertEquals("更新成功", nextToast(15000));
        // The package is looked up in the store's files by the apkFileId of the app record; the
        // saved file must carry its name in the app's download folder and match it byte for byte.
        Store.StoredFile apk = backend.store.files.get(backend.store.app.getString("apkFileId"));
        File saved = new File(MyApplication.getInstance().getAppDownloadDir(), apk.name);
        assertArrayEquals(apk.bytes, Files.readAllBytes(saved.toPath()));

        about.findViewById(R.id.tv_service_agreement).performClick();
        Activity web = AppDriver.next(3000);
        assertTrue(web instanceof InnerLinkWebActivity);
        // The WebView shadow records the last URL loaded into the agreement page.
        String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // The loaded URL must be the agreement address kept in the preferences and end in the
        // agreement path.
        assertEquals(AppPreferences.getInstance().getServiceGreement(), url);
        assertTrue(url, url.endsWith("/4.0/serviceGreement.htm"));
    }

    /** When the stand-in's newest version is the installed one, About says so and offers no upgrade. */
    @Test
    public void aboutShowsLatestWhenNoNewerVersion() throws Exception {
        Backend backend = TestBackend.start(0);
        // The backend's newest versionCode is kept so that the finally block can restore it for
        // other tests.
        Object latest = backend.store.app.get("versionCode");
        Application app = RuntimeEnvironment.getApplication();
        // Makes the backend's newest version equal to the installed versionCode, which is read
        // from the package manager.
        backend.store.app.put("versionCode", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        try {
            Activity settings = openSettings("13700000001", "parent123");
            Activity about = openRow(settings, R.id.ll_aboutApp);
            assertTrue(AppDriver.until(() -> about.findViewById(R.id.tv_newestVersionTip).getVisibility() == View.VISIBLE, 10000));
            assertEquals(View.GONE, about.findViewById(R.id.bt_upgrade).getVisibility());
        } finally {
            backend.store.app.put("versionCode", latest);
        }
    }

    /** Help and feedback of the "me" tab hands its page the account id, but not a page of another site a link leads to. */
    @Test
    public void helpPageGetsTheAccountIdOnlyOnItsOwnHost() throws Exception {
        Backend backend = TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        Activity me = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMeActivity.class));
        me.findViewById(R.id.ll_feedback).performClick();
        WebActivity help = (WebActivity) AppDriver.next(5000);
        // While the help page is on its own host, sendH5Data hands it the logged-in account's
        // accountId.
        assertEquals(account(backend, "13700000001").getString("accountId"), help.sendH5Data());
        WebView web = (WebView) help.findViewById(R.id.webview);
        // Reports a page on another host through the WebView's own client, after which sendH5Data
        // must return null.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/", null);
        assertNull(help.sendH5Data());
    }

    /** Ten taps on the logo open the server switch; switching clears the local login and data and schedules the splash screen. */
    @Test
    public void serverSwitchClearsDataAndRestartsAtSplash() throws Exception {
        TestBackend.start(0);
        Activity settings = openSettings("13700000001", "parent123");
        Activity about = openRow(settings, R.id.ll_aboutApp);
        Application app = RuntimeEnvironment.getApplication();
        Session chat = new Session();
        chat.setSessionId("2002");
        chat.setSessionType("chat");
        SessionDAO.getInstance(app).save(chat);

        // Ten clicks on the logo open the server configuration screen.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.iv_app_logo).performClick();
        }
        Activity config = AppDriver.next(3000);
        assertTrue(config instanceof ServerConfigActivity);
        // The try starts once the config screen is open, so the static serverVersion is restored
        // even when an assertion fails.
        try {
            config.findViewById(R.id.btn_local).performClick();
            AppDriver.clickInDialog("确定", 3000);
            // Runs the looper briefly so the switch can finish its clearing and scheduling.
            AppDriver.idle(200);

            // Choosing the local server stores server version 1, with the login flag and account
            // number cleared and the seeded session deleted.
            assertEquals(1, AppPreferences.getInstance().getServerVersion());
            assertFalse(AppPreferences.getInstance().getIsLogin());
            assertEquals("", AppPreferences.getInstance().getAccountNum());
            assertNull(SessionDAO.getInstance(app).getSessionById("2002"));
            AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
            // The restart is read from the PendingIntent of the next scheduled alarm; its saved
            // intent must target SplashActivity.
            Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

            // the restarted process reads the stored environment; the splash fetches that environment's address
            // list and, the login being gone, opens the guide (never finished in this run) instead of the home screen
            MyApplication.serverVersion = AppPreferences.getInstance().getServerVersion();
            Activity splash = AppDriver.start(restart);
            assertTrue(splash instanceof SplashActivity);
            Activity after = AppDriver.next(20000);
            assertTrue(String.valueOf(after), after instanceof BeginnerGuideActivity);
            // After the splash, the API's URL version must be the local environment's address
            // list.
            assertEquals(BaseURL.localAddressJson, BaseAPI.getUrlVersion());
        } finally {
            // Puts the static back to 3 after the test, whatever the assignment above left in it.
            MyApplication.serverVersion = 3;
        }
    }
}
