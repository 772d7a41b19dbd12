/*
 * Drives the app's start-up through the splash, the beginner guide and the home screen with
 * AppDriver, against a backend started by TestBackend.start. Each test then checks the login token
 * stored in AppPreferences against the sessions kept in backend.store. This shows that the login
 * went through the backend and did not just change local state. The third test clears app state
 * with AppDriver.reset and sets the guide flag by hand, so the splash takes its branch for a seen
 * guide with no login.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.Backend;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.BeginnerGuideActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideLoginTest {
    /** First run: the splash opens the guide; its start button, on its last page, logs in with the guide's built-in account and goes home. */
    @Test
    public void guideStartLogsInWithBuiltInAccount() throws Exception {
        Backend backend = TestBackend.start(0);
        assertTrue(AppDriver.launch() instanceof SplashActivity);
        // The 20000 is a wait limit for the next activity, which must be the guide that the splash
        // opens on a first run.
        Activity guide = AppDriver.next(20000);
        assertTrue(guide instanceof BeginnerGuideActivity);
        StartApp.pressGuideStart(guide);
        assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        assertTrue(AppPreferences.getInstance().getGuideShow());
        // session(token) looks up the stored token in the backend's store, so this fails if the
        // app saved a token the backend never issued.
        assertEquals(1002L, backend.store.session(AppPreferences.getInstance().getLoginToken()).accountId);
    }

    /** A second start after a login skips the guide and signs in again with the stored token. */
    @Test
    public void secondStartSignsInWithStoredToken() throws Exception {
        Backend backend = TestBackend.start(0);
        AppDriver.launch();
        StartApp.pressGuideStart(AppDriver.next(20000));
        AppDriver.next(20000);
        String token = AppPreferences.getInstance().getLoginToken();

        // This second launch in the same test runs on the preferences written by the first run, so
        // the guide flag and the token are already set.
        AppDriver.launch();
        assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        // An unchanged token shows that the splash signed in with the stored token and did not
        // obtain a new one.
        assertEquals(token, AppPreferences.getInstance().getLoginToken());
        assertEquals(1002L, backend.store.session(token).accountId);
    }

    /** Once the guide was seen but nobody is logged in (as after a logout), the splash logs in with its built-in account. */
    @Test
    public void startWithoutLoginUsesBuiltInAccount() throws Exception {
        Backend backend = TestBackend.start(0);
        AppDriver.reset();
        // The flag is set after AppDriver.reset, so the launch sees the guide as already shown.
        AppPreferences.getInstance().setGuideShow(true);

        AppDriver.launch();
        assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        assertEquals(1001L, backend.store.session(AppPreferences.getInstance().getLoginToken()).accountId);
        assertEquals(2, AppPreferences.getInstance().getLoginRoleType());
    }
}
