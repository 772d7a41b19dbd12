/*
 * Drives the login screen against a backend started before each test, then checks where the app
 * lands and what it stored. Each test reaches the login screen through submitLogin, which fills in
 * the phone number and password and taps login. The assertions then read the app's preferences and
 * the backend's store to confirm the role, the session and the password. The weak-password test
 * changes shared account data and puts it back in a finally block.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralretec.banbantong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.ui.ModifyPasswordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on the login screen: roles, weak passwords, the parent check and wrong passwords. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept so tests can read and restore the account and session data the server holds.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start(0);
    }

    @Test
    public void teacherLogsInToHomeAsTeacher() throws Exception {
        Activity home = AppDriver.loginAs("13900000001", "teacher123");
        assertTrue(home instanceof HomeActivity);
        // The test expects role type 1 in the preferences after this account's plain login.
        assertEquals(1, AppPreferences.getInstance().getLoginRoleType());
    }

    @Test
    public void dualIdentityAccountLogsInWithTheChosenRole() throws Exception {
        submitLogin("13900000002", "dual1234");
        // This account has two identities, so login asks which one to use; choosing 家长 must leave
        // role type 2 and isMulti 1 in the preferences.
        AppDriver.clickInDialog("家长", 20000);
        // a parent goes home only after the server has checked the login number
        assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        assertEquals(2, AppPreferences.getInstance().getLoginRoleType());
        assertEquals(1, AppPreferences.getInstance().getIsMulti());
        // The token the app saved must map to a server session with the chosen role and account,
        // showing the choice reached the server and not only the local preferences.
        Store.Session session = backend.store.session(AppPreferences.getInstance().getLoginToken());
        assertEquals(2, session.role);
        assertEquals(2002, session.accountId);
    }

    @Test
    public void weakPasswordIsChangedBeforeEnteringHome() throws Exception {
        Activity login = submitLogin("13700000002", "123456");
        AppDriver.clickInDialog("现在修改", 20000);
        // The intent is peeked here, before next() takes the started screen, because receiveResult
        // below needs the same intent that started the password screen.
        Intent modifyIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity modify = AppDriver.next(5000);
        assertTrue(modify instanceof ModifyPasswordActivity);
        try {
            PasswordTest.changePassword(modify, "123456", "strong2468");
            assertTrue(AppDriver.until(modify::isFinishing, 10000));
            assertEquals(Store.md5("strong2468"),
                    backend.store.accountByPhone("13700000002").getString("passwordMd5"));
            // Robolectric delivers no activity result by itself, so the finished screen's result
            // code and intent are handed to login by hand; only then can login go on to home.
            shadowOf(login).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
            assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        } finally {
            // Puts back the original hash even if an assertion failed, so a later login to this
            // account with 123456 still works.
            backend.store.accountByPhone("13700000002").put("passwordMd5", Store.md5("123456"));
        }
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysOnLogin() throws Exception {
        Activity login = submitLogin("13900000001", "wrong-pass");
        // The server's answer comes asynchronously, so the test waits for a toast; if none
        // arrives, the equality check below fails.
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // No activity may have been started: a wrong password opens neither home nor any other
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** A first start, then the login screen with the number and password filled in and login tapped. */
    static Activity submitLogin(String phone, String password) throws Exception {
        // Takes the app through its first start and consumes the screen it opens, so later next()
        // calls see only what the login tap starts.
        AppDriver.launch();
        AppDriver.next(20000);
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_loginNumber)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Returns right after the tap; each caller waits for the outcome itself.
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }
}
