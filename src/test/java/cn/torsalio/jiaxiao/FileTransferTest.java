/*
 * Drives the app against a test backend to check the shared file service end to end. The first
 * test logs in as a parent, opens the profile screen from the me tab, answers the album picker
 * with a small JPEG and waits for the account's icon to become a download URL. It then reads the
 * file id from that URL, checks the stored entry and downloads it again through
 * BaseAPI.downloadFile, comparing bytes. The second test expires the account's sessions before the
 * same pick and checks that the upload is refused: a toast, no new file and an unchanged icon.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.ui.MeInfoActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file service many jobs share: an upload through the app's avatar change, and the download of the URL it returned. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    /** A photo picked for the avatar is uploaded, the profile points at the returned URL, and that URL downloads the stored bytes. */
    @Test
    public void avatarUploadIsStoredAndDownloadsAgain() throws Exception {
        Backend backend = TestBackend.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage in place
        AppDriver.loginAs("13700000001", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        Activity me = AppDriver.start(new Intent(app, TabMeActivity.class));
        me.findViewById(R.id.edit_arrow).performClick();
        Activity info = AppDriver.next(5000);
        assertTrue(info instanceof MeInfoActivity);

        // A real 40×30 all-red bitmap, JPEG-encoded at quality 90, gives the upload a decodable
        // image rather than arbitrary bytes.
        File photo = new File(app.getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // the header row offers camera or album; the album is the system picker, which answers with the photo
        info.findViewById(R.id.ll_header_icon).performClick();
        // The header click shows a popup with the camera and album choices; the album button
        // inside it is the one clicked.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button_local_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent; // the last screen started for a result
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding the file Uri back as the pick result is what sets off the upload; no actual
        // picker runs.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        JSONObject account = backend.store.accountByPhone("13700000001");
        // The icon may still be null before the upload finishes, so String.valueOf turns it into
        // "null" and contains stays safe to call.
        AppDriver.until(() -> String.valueOf(account.getString("icon")).contains("/file/download/"), 15000);
        String url = account.getString("icon");
        assertTrue(String.valueOf(url), String.valueOf(url).contains("/file/download/"));
        // The file id is the path segment right after "/file/download/": for
        // ".../file/download/abc/x.jpg" the substring is "abc/x.jpg" and split("/")[0] gives
        // "abc".
        String id = url.substring(url.indexOf("/file/download/") + "/file/download/".length()).split("/")[0];
        Store.StoredFile stored = backend.store.files.get(id);
        assertNotNull(stored);
        // The stored file must belong to the logged-in account's id and hold a non-empty body.
        assertEquals(3001, stored.owner);
        assertTrue(stored.bytes.length > 0);

        File saved = new File(app.getCacheDir(), "avatar-copy.jpg");
        // One-element arrays let the anonymous callback write its outcome, since the lambda passed
        // to until can only read effectively final locals.
        final File[] result = new File[1];
        final String[] failure = new String[1];
        BaseAPI.downloadFile(info, url, saved.getPath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                result[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                failure[0] = msg;
            }
        });
        // Whichever callback fires ends the wait, so a failed download shows up in the assertion
        // below instead of as a timeout.
        AppDriver.until(() -> result[0] != null || failure[0] != null, 15000);
        // The failure message is the assertion message, so a null result reports why the download
        // failed.
        assertNotNull(failure[0], result[0]);
        // The downloaded copy must match the server's stored bytes exactly, not just in length.
        assertArrayEquals(stored.bytes, Files.readAllBytes(result[0].toPath()));
    }

    /** An upload with a session the server no longer knows is refused; the app says so and the profile keeps its picture. */
    @Test
    public void uploadWithExpiredSessionIsRefused() throws Exception {
        Backend backend = TestBackend.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.loginAs("13900000001", "teacher123");
        Application app = RuntimeEnvironment.getApplication();
        Activity info = AppDriver.start(new Intent(app, MeInfoActivity.class));
        JSONObject account = backend.store.accountByPhone("13900000001");
        String iconBefore = account.getString("icon");
        // The file count is taken before the upload so that the later check proves nothing was
        // stored.
        int filesBefore = backend.store.files.size();
        File photo = new File(app.getFilesDir(), "photo2.jpg");
        // Four arbitrary bytes are enough here, because the upload is expected to be refused
        // whatever the content.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});

        // Sessions are expired after login and after the screen has opened, so only the upload
        // request meets the unknown session.
        backend.store.expireSessions(account.getLongValue("accountId"));
        info.findViewById(R.id.ll_header_icon).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button_local_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The refusal shows up in the app only as this toast text, so the test waits for that
        // text.
        assertTrue(AppDriver.until(() -> "连接服务器失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Both the file store and the account's icon must be left exactly as they were before the
        // refused upload.
        assertEquals(filesBefore, backend.store.files.size());
        assertEquals(iconBefore, account.getString("icon"));
    }
}
