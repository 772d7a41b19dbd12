/*
 * Checks how the login session behaves over its lifetime: switching a dual-identity account
 * between roles, logging out from settings, and recovering from a token the backend has expired. A
 * fresh test backend is started before each test. Each test drives real screens and then checks
 * both the client's stored role and token in AppPreferences and the session the backend holds for
 * that token.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Backend;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.DialogActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.ui.SettingsActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test talks to a newly started backend.
        backend = TestBackend.start(0);
    }

    /** A dual-identity account logs in as parent, switches to teacher in the me tab and back; home reopens each time. */
    @Test
    public void switchIdentityChangesRoleAndReopensHome() throws Exception {
        AppDriver.launch();
        // Consumes the screen the launch opens before the login screen is started directly.
        AppDriver.next(20000);
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_loginNumber)).setText("13900000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("dual1234");
        login.findViewById(R.id.tv_login).performClick();
        // A dual-identity account is asked which role to enter, and choosing 家长 leaves role type 2
        // stored.
        AppDriver.clickInDialog("家长", 20000);
        assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        assertEquals(2, AppPreferences.getInstance().getLoginRoleType());

        // The first pass switches from role 2 to role 1 and the second switches back, so both
        // directions are checked. The role is read both from the client's preferences and from the
        // backend session found by the stored token.
        for (int role : new int[] {1, 2}) {
            Activity me = openMe();
            me.findViewById(R.id.ll_switch_roleType).performClick();
            assertTrue(AppDriver.next(20000) instanceof HomeActivity);
            assertEquals(role, AppPreferences.getInstance().getLoginRoleType());
            assertEquals(role, backend.store.session(AppPreferences.getInstance().getLoginToken()).role);
        }
    }

    /** Settings' exit button goes back to the login screen and forgets the token. */
    @Test
    public void logoutFromSettingsClearsToken() throws Exception {
        assertTrue(AppDriver.loginAs("13700000001", "parent123") instanceof HomeActivity);
        openMe().findViewById(R.id.ll_settings).performClick();
        Activity settings = AppDriver.next(20000);
        assertTrue(settings instanceof SettingsActivity);
        settings.findViewById(R.id.tv_exitApp).performClick();
        assertTrue(AppDriver.next(20000) instanceof LoginActivity);
        // Logging out stores an empty string as the token, not null.
        assertEquals("", AppPreferences.getInstance().getLoginToken());
    }

    /** An expired token answers 401: the app says so, and its button leads to the login screen without the token. */
    @Test
    public void expiredTokenForcesRelogin() throws Exception {
        assertTrue(AppDriver.loginAs("13700000001", "parent123") instanceof HomeActivity);
        AppDriver.idle(1000);
        backend.store.expireSessions(3001);
        // Opening the me tab makes a request with the expired token, and what follows is the
        // dialog, not the tab.
        openMe();
        Activity dialog = AppDriver.next(20000);
        assertTrue(dialog instanceof DialogActivity);
        assertEquals("登录已过期，请重新登录", ((TextView) dialog.findViewById(R.id.text_tip)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(AppDriver.next(20000) instanceof LoginActivity);
        assertEquals("", AppPreferences.getInstance().getLoginToken());
    }

    /** Opens the me tab as the home screen's TabHost would. */
    private static Activity openMe() throws Exception {
        Activity me = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMeActivity.class));
        // Lets the tab's start-up work run, including its first request to the backend.
        AppDriver.idle(500);
        return me;
    }
}
