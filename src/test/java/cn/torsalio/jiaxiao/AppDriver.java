/*
 * Drives the app under Robolectric much as a user and Android would. reset clears chosen
 * singletons' static instance fields, launch resolves the package's launcher intent, and start
 * builds each activity through its full create-to-visible cycle. The waiting helpers (next, until,
 * shows, runStartedService, clickInDialog) share one loop shape: check a condition, and while it
 * fails call idle until a wall-clock deadline passes. idle advances the main looper's clock and
 * sleeps briefly, so that real background threads can progress. find, text and collect walk a
 * window's view tree to locate or read visible text, and savePng renders that tree into a file.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import cn.torsalio.jiaxiao.ui.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way Android does under Robolectric: the manifest's launcher is started, the
 * main looper runs (background threads do their real work meanwhile), and each screen that the app
 * opens is created in turn.
 */
public final class AppDriver {
    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private AppDriver() {
    }

    /** The app's singletons that keep a test's state; Robolectric keeps statics between tests. */
    private static final String[] SINGLETONS = {
            "storage.preferences.AppPreferences", "storage.preferences.AccountPreferences", "AppManager",
            "storage.db.dao.FriendDAO", "storage.db.dao.AccountDAO", "storage.db.dao.GroupDAO",
            "storage.db.dao.SessionDAO", "storage.db.dao.MessageRecordDAO", "storage.db.dao.SystemMessageDAO",
            "download.utils.DownLoadLocalManager", "utils.ObserverManager", "xmpp.ServiceManager",
            "ui.fragment.BlackboardOfTeacherFragment", "ui.fragment.BlackboardOfParentFragment"};

    /** Drops the singletons a former test left, so that they are made anew on this test's application. */
    public static void reset() throws Exception {
        // Each name is relative to the cn.torsalio.jiaxiao package, and every listed class must
        // declare a static field named instance. Otherwise getDeclaredField throws
        // NoSuchFieldException, and the names after it are left uncleared.
        for (String name : SINGLETONS) {
            java.lang.reflect.Field instance = Class.forName("cn.torsalio.jiaxiao." + name).getDeclaredField("instance");
            // setAccessible allows writing a private field; the null target passed to set is
            // accepted because the field is static.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    public static Activity launch() throws Exception {
        // Reset runs first, so that no activity built below sees a singleton left from an earlier
        // test.
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage reads the manifest's MAIN/LAUNCHER entry, and the component it
        // names is the class that start loads. Without such an entry this is null, and start fails
        // with a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must carry an explicit component, since the class is loaded by name. The cast
        // is unchecked, so a class that is not an Activity would only fail inside buildActivity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity has
        // views ready to be read or clicked.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper for up to the given time, until the app starts another screen; returns it, or null. */
    public static Activity next(long maxMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The limit is wall-clock time, while idle advances looper time by 100 ms per round and
        // costs at least 20 ms of real time. A 5000 ms limit can therefore let up to about 25 s of
        // looper time pass.
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            // getNextStartedActivity takes the intent off the shadow's queue, so each started
            // screen is returned at most once. Intents without a component, such as implicit view
            // intents, are consumed here and skipped.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                // The new screen is built and resumed at once, while the screen that started it is
                // neither paused nor finished, so both stay alive.
                return start(started);
            }
            idle(100);
        }
        // null means the app made no explicit start within the time; loginAs passes that null on
        // to its caller.
        return null;
    }

    /** Advances the main looper's clock and lets background threads run. */
    public static void idle(long millis) throws InterruptedException {
        // idleFor runs every main-looper task that falls due within the interval, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The real sleep gives background threads time to post their results to the main looper
        // before the next round handles them.
        Thread.sleep(20);
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it holds. */
    public static boolean until(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        // The condition is checked before each round, so one that already holds returns without
        // any idling.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
        }
        // The condition is checked once more after the loop, so one that became true in the last
        // round still counts.
        return condition.getAsBoolean();
    }

    /** Runs the main looper until the screen's visible text holds the text (10 s at most). */
    public static boolean shows(Activity activity, String text) throws InterruptedException {
        // The screen's text is rebuilt on every round, and matching is by substring, so a text of
        // "1" is also found in "11".
        return until(() -> text(activity).contains(text), 10000);
    }

    /**
     * Runs the looper until the app starts a service with the action (other starts are passed
     * over), and runs that service as Android runs a started service.
     */
    public static <T extends Service> ServiceController<T> runStartedService(String action, Class<T> type)
            throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Started services are consumed from the shadow's queue in the same way as activities.
            Intent started = shadowOf(app).getNextStartedService();
            // Only an empty queue idles; a start with another action is taken off the queue, and
            // the loop goes straight on to the next one.
            if (started == null) {
                idle(100);
            } else if (action.equals(started.getAction())) {
                // create followed by startCommand with flags 0 and start id 1 runs the service as
                // a first start. The controller is returned so that the test can drive the
                // service's later lifecycle.
                return Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("the app started no " + action);
    }

    /** Has Android report the screen as the one in front, as the app's push service asks it. */
    public static void setInFront(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // Only topActivity is filled in. setTasks replaces the list that the shadow
        // ActivityManager returns from getRunningTasks, so the app sees one task with the given
        // screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * A first start (splash fetches the address list, then the guide), then a login on the login
     * screen; returns the screen the app opens next (null if none).
     */
    public static Activity loginAs(String phone, String password) throws Exception {
        launch();
        // This waits for the splash screen to open its follow-up screen, which is built and then
        // ignored. The login screen is started directly below rather than reached through it.
        next(20000);
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_loginNumber)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Once the login call succeeds, the next wait returns whatever screen the app opens, or
        // null if nothing opens within 20 s.
        login.findViewById(R.id.tv_login).performClick();
        return next(20000);
    }

    /** Runs the looper until the app shows a dialog holding the text, and clicks that text in it. */
    public static void clickInDialog(String text, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is searched, so an older dialog still on screen is never
            // looked at, and a latest dialog that is no longer showing counts as none.
            View view = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
            if (view != null) {
                view.performClick();
                return;
            }
            idle(100);
        }
        throw new AssertionError("no dialog with " + text);
    }

    /** The first visible view under root whose text is the given text. */
    public static View find(View root, String text) {
        // Only the view's own visibility is checked, but a hidden view ends the descent, so
        // nothing beneath it is matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text rather than a substring, and it accepts any
        // CharSequence, including spanned text. Buttons match too, because Button extends
        // TextView.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The search is depth-first in child order and returns the first hit, so the earliest
            // view in layout order wins when a text appears twice.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text of a screen, one view a line. */
    public static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // Starting at the decor view takes in the action bar as well as the content view.
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts are skipped, so empty fields add no blank lines; typed EditText contents
            // are included, because EditText is a TextView.
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has a width or height of 0; clamping to 1 keeps createBitmap
        // from throwing on a zero size and yields a 1-pixel image instead.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
