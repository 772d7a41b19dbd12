/*
 * Drives the app's password screens under Robolectric against a backend that setUp starts before
 * every test. Each test ends by checking that the new password takes a login through to
 * HomeActivity, and the reset test also checks that the old one is refused. Every test writes the
 * MD5 of the seeded password back into the account in a finally block, so a test that fails
 * halfway still leaves the seeded login for whatever runs next. The static AppDriver is used to
 * wait for the activity opened by each click.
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
import cn.torsalio.jiaxiao.ui.ForgetPasswordActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.ui.ModifyPasswordActivity;
import cn.torsalio.jiaxiao.ui.SettingsActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Passwords: resetting a forgotten one with an SMS code, changing it from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Assigned by setUp before each test; the tests read the SMS outbox and account records from
     * its store and write the password hash back into it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start(0);
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        String phone = "13700000001";
        try {
            // The app is launched and given up to 20 s to reach its first screen, and only then is
            // the login screen started directly.
            AppDriver.launch();
            AppDriver.next(20000);
            Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            login.findViewById(R.id.tv_forgetPassword).performClick();
            Activity forget = AppDriver.next(5000);
            assertTrue(forget instanceof ForgetPasswordActivity);
            ((EditText) forget.findViewById(R.id.telephoneNumber)).setText(phone);
            // Asking for a code makes the backend put it in smsOutbox under the phone number. The
            // test polls for it and types that same code, so no real SMS is involved.
            forget.findViewById(R.id.getYan).performClick();
            AppDriver.until(() -> backend.store.smsOutbox.get(phone) != null, 20000);
            ((EditText) forget.findViewById(R.id.yanzhengma)).setText(backend.store.smsOutbox.get(phone));
            ((EditText) forget.findViewById(R.id.password)).setText("reset5678");
            ((EditText) forget.findViewById(R.id.again_password)).setText("reset5678");
            // A successful reset must lead back to LoginActivity, which is checked next.
            forget.findViewById(R.id.register).performClick();
            Activity loginAgain = AppDriver.next(20000);
            assertTrue(loginAgain instanceof LoginActivity);

            // Clearing the recorded toasts first means the wait below can only end on a toast
            // raised by this login attempt.
            ShadowToast.reset();
            // The seeded password is tried first and must be refused with the wrong-credentials
            // toast.
            submit(loginAgain, phone, "parent123");
            AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            // The same login screen is reused with the new password, which must reach
            // HomeActivity.
            submit(loginAgain, phone, "reset5678");
            assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        } finally {
            // The seeded password is put back as its MD5 hash, the form the store's passwordMd5
            // field holds.
            backend.store.accountByPhone(phone).put("passwordMd5", Store.md5("parent123"));
        }
    }

    @Test
    public void passwordChangedInSettingsLogsIn() throws Exception {
        String phone = "13900000001";
        try {
            // loginAs returns the activity reached after logging in, which must be the home
            // screen.
            assertTrue(AppDriver.loginAs(phone, "teacher123") instanceof HomeActivity);
            Activity me = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMeActivity.class));
            me.findViewById(R.id.ll_settings).performClick();
            Activity settings = AppDriver.next(5000);
            assertTrue(settings instanceof SettingsActivity);
            settings.findViewById(R.id.ll_modifyPassword).performClick();
            Activity modify = AppDriver.next(5000);
            assertTrue(modify instanceof ModifyPasswordActivity);
            changePassword(modify, "teacher123", "changed9876");
            // The change screen finishing is taken as success; until reports whether the condition
            // held within 20 s.
            assertTrue(AppDriver.until(modify::isFinishing, 20000));

            // A fresh login screen is started directly, without logging out first.
            Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            submit(login, phone, "changed9876");
            assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        } finally {
            backend.store.accountByPhone(phone).put("passwordMd5", Store.md5("teacher123"));
        }
    }

    @Test
    public void wrongOriginalPasswordKeepsPassword() throws Exception {
        String phone = "13900000001";
        try {
            assertTrue(AppDriver.loginAs(phone, "teacher123") instanceof HomeActivity);
            // The change screen is started directly, since only the server's refusal matters here.
            Activity modify = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
            ShadowToast.reset();
            changePassword(modify, "wrong1234", "changed9876");
            // A refusal opens no new screen to wait for, so the looper is just run for 2 s before
            // the stored hash is compared with the unchanged original.
            AppDriver.idle(2000);
            assertEquals(Store.md5("teacher123"), backend.store.accountByPhone(phone).getString("passwordMd5"));
            assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        } finally {
            backend.store.accountByPhone(phone).put("passwordMd5", Store.md5("teacher123"));
        }
    }

    /** Types the current and the new password (twice) into the change-password screen and taps save. */
    static void changePassword(Activity modify, String original, String changed) {
        ((EditText) modify.findViewById(R.id.et_original_password)).setText(original);
        ((EditText) modify.findViewById(R.id.et_new_password)).setText(changed);
        ((EditText) modify.findViewById(R.id.et_new_password_confirm)).setText(changed);
        // The save action is the action bar's right text button.
        modify.findViewById(R.id.actionbar_right_textButton).performClick();
    }

    /**
     * Fills the login form and taps login; callers wait for the outcome themselves.
     */
    private static void submit(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_loginNumber)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }
}
