/*
 * Edits profile data from the "me" tab on a tall screen and checks both that the values reach the
 * backend's store and that they come back on screen. The teacher test changes name and gender; the
 * parent test renames a child and uploads an avatar picked as a local PNG. Edit screens are
 * started for a result. The helpers therefore take the pending request from the caller's shadow,
 * run the edit screen themselves and hand its result back with receiveResult. Store records are
 * changed in place, so each test restores them in finally.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Store;
import cn.torsalio.jiaxiao.ui.ChildInfoActivity;
import cn.torsalio.jiaxiao.ui.MeInfoActivity;
import cn.torsalio.jiaxiao.ui.ModifyInfoActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile and a child's profile, edited from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProfileEditTest {

    /** Name and gender are changed on my profile; the stand-in stores them and getProfile returns them (the avatar: FileTransferTest). */
    @Test
    public void editMyNameAndGender() throws Exception {
        Backend backend = TestBackend.start(0);
        // The record returned is the one the backend updates; later asserts read the edits from
        // it, and the clone is what finally restores.
        JSONObject me = backend.store.accountById(2001);
        JSONObject saved = (JSONObject) me.clone();
        try {
            assertNotNull(AppDriver.loginAs("13900000001", "teacher123"));
            Activity tabMe = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMeActivity.class));
            // Lets the tab finish loading before its edit arrow is clicked.
            AppDriver.idle(500);
            tabMe.findViewById(R.id.edit_arrow).performClick();
            Activity meInfo = AppDriver.next(5000);
            assertTrue(meInfo instanceof MeInfoActivity);
            assertTrue(AppDriver.shows(meInfo, "王芳"));
            assertTrue(AppDriver.text(meInfo).contains("陕西省 西安市"));

            // name
            meInfo.findViewById(R.id.ll_name).performClick();
            // The click above only queues the startActivityForResult request on the shadow;
            // saveInModifyScreen runs the edit screen from that queued request.
            String newName = saveInModifyScreen(meInfo, R.id.et_name, "王芳芳");
            assertEquals("王芳芳", newName);
            assertEquals("王芳芳", me.getString("name"));

            // gender: the popup's "female" button
            meInfo.findViewById(R.id.ll_sex).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.bt_female).performClick();
            // Female is stored as the string "0"; the save goes through the backend, so the test
            // polls for it.
            assertTrue(AppDriver.until(() -> "0".equals(me.getString("sex")), 10000));
            assertTrue(AppDriver.text(meInfo).contains("女"));

            // a fresh profile screen reads the new values back
            Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MeInfoActivity.class));
            assertTrue(AppDriver.shows(again, "王芳芳"));
            assertTrue(AppDriver.text(again).contains("女"));
        } finally {
            // Clearing before putAll also removes any field the edits added, restoring the record
            // exactly.
            me.clear();
            me.putAll(saved);
        }
    }

    /** A parent opens a child's info (class, school) from the "me" tab, renames the child and sets its avatar; the stand-in stores both. */
    @Test
    public void parentEditsChildNameAndAvatar() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject child = backend.store.childById(5001);
        try {
            assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
            Activity tabMe = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMeActivity.class));
            assertTrue(AppDriver.shows(tabMe, "张小明"));
            // The view found for the child's name is a text view; clickable climbs to the ancestor
            // that holds the click listener.
            clickable(AppDriver.find(tabMe.getWindow().getDecorView(), "张小明")).performClick();
            Activity info = AppDriver.next(5000);
            assertTrue(info instanceof ChildInfoActivity);
            assertTrue(AppDriver.shows(info, "一年级(1)班"));
            assertTrue(AppDriver.text(info).contains("实验小学"));

            info.findViewById(R.id.ll_name).performClick();
            assertEquals("张晓明", saveInModifyScreen(info, R.id.et_childName, "张晓明"));
            assertEquals("张晓明", child.getString("name"));
            assertTrue(AppDriver.text(info).contains("张晓明"));

            File picture = picture();
            // External storage is reported as mounted before the avatar popup is used.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            info.findViewById(R.id.ll_header_icon).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.button_local_photo).performClick();
            // Request code 1 is the photo pick; its result carries the PNG's file Uri as the data,
            // as a gallery would return.
            ShadowActivity.IntentForResult pick = startedForResult(info, 1);
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // The avatar field stays empty until the upload has finished and the child record is
            // updated, so it is polled.
            assertTrue(AppDriver.until(() -> !child.getString("avatar").isEmpty(), 10000));
            // The uploaded file must be owned by account 3001, the id the tests use for this
            // parent.
            assertEquals(3001, storedFile(backend, child.getString("avatar")).owner);
        } finally {
            // Resets the seed name and an empty avatar, so the next run starts from the same
            // state.
            child.put("name", "张小明");
            child.put("avatar", "");
        }
    }

    // ------------------------------------------------------------ helpers

    /** Opens the edit screen the caller started for a result, types the text, saves, and hands the result back; returns the text shown. */
    private static String saveInModifyScreen(Activity caller, int inputId, String text) throws Exception {
        // MeInfoActivity's request is expected with code 1000 and any other caller's with 1002;
        // startedForResult discards other pending requests until it finds that code.
        ShadowActivity.IntentForResult started = startedForResult(caller, caller instanceof MeInfoActivity ? 1000 : 1002);
        BaseActivity modify = (BaseActivity) AppDriver.start(started.intent);
        assertTrue(modify instanceof ModifyInfoActivity);
        ((EditText) modify.findViewById(inputId)).setText(text);
        // The action bar's right text button is the save action of the edit screen.
        modify.actionbarRightTextButton.performClick();
        assertTrue(AppDriver.until(modify::isFinishing, 10000));
        // Delivers the edit screen's own result code and data to the caller, as returning from the
        // screen would.
        shadowOf(caller).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        AppDriver.idle(200);
        // The name row's right-hand text shows the value after the result has been applied; it is
        // read from ll_name for both callers.
        return ((android.widget.TextView) caller.findViewById(R.id.ll_name).findViewById(R.id.tv_right)).getText().toString();
    }

    /** The next screen the activity started for a result with the request code. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
        // Pending requests are taken in order and discarded until the code matches; assertNotNull
        // fails the test if the queue empties first.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull(started);
        } while (started.requestCode != requestCode);
        return started;
    }

    /**
     * Walks up from the view to the nearest ancestor that has a click listener; the view itself is
     * returned if it has one.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A small real PNG in the app's cache directory. */
    private static File picture() throws Exception {
        // A 40 by 30 RGB image with one red pixel at (3, 4), written as a real PNG file the avatar
        // upload can read.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff0000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private static Store.StoredFile storedFile(Backend backend, String url) {
        // The stored-file key is the path segment right after "/file/download/": for
        // ".../file/download/abc/avatar.png" rest is "abc/avatar.png" and the key is "abc".
        String rest = url.substring(url.indexOf("/file/download/") + "/file/download/".length());
        return backend.store.files.get(rest.substring(0, rest.indexOf('/')));
    }
}
