/*
 * Drives whole screens of the app against a test backend and checks what they show and what
 * reaches the backend. The flows covered are picking a gallery photo for a notice, answering a
 * multiple-choice questionnaire, sending a notice to one child, opening the message tab from a
 * push, and switching between a homework record's unfinished and finished lists. Each test starts
 * its own backend and signs in through helpers from the sibling tests. The nested MediaImages
 * provider stands in for the device's picture store. Tests that change shared seed data undo the
 * change in a finally block, so later tests see the data unchanged.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import cn.torsalio.jiaxiao.ui.BlackboardContentSendActivity;
import cn.torsalio.jiaxiao.ui.ChooseSendObDetailActivity;
import cn.torsalio.jiaxiao.ui.ImageChooseActivity;
import cn.torsalio.jiaxiao.ui.ImageFolderActivity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkDetailRecordActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.DoQuestionnaireActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenMendsTest {

    /** 王芳 adds a photo to a notice through the gallery: the folder, its picture, the mark, 完成; the notice holds the photo. */
    @Test
    public void teacherPicksPhotoFromGallery() throws Exception {
        TestBackend.start(0);
        // The gallery screens only find the photo if the code that checks storage state sees it as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/flag.jpg");
        // Creates DCIM/Camera first, because the FileOutputStream below cannot open a file in a
        // missing folder.
        photo.getParentFile().mkdirs();
        // A real encoded image is written so the file has a nonzero length for _size and can be
        // decoded when the picture grid draws it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers the file in the fake media store, which is where the folder and picture
        // screens look for images.
        MediaImages.add(photo);

        BaseActivity send = openNoticeForm(true);
        GridView chosen = send.findViewById(R.id.grid_choosed_image);
        // Records the starting count so the end can check for exactly one more photo, whatever the
        // form starts with.
        int before = chosen.getAdapter().getCount();
        send.findViewById(R.id.iv_add_photo).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Tapping the add-photo icon opens a popup rather than a screen, so its buttons are
        // reached through the latest popup window.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button_local_photo).performClick();
        Activity folders = AppDriver.next(5000);
        // Passing String.valueOf of the screen as the message makes a failure show which screen
        // actually opened, or "null" if none did.
        assertTrue(String.valueOf(folders), folders instanceof ImageFolderActivity);
        GridView folderGrid = folders.findViewById(R.id.gridViewAlbumShow);
        // One image in one folder should yield exactly one folder entry, DCIM/Camera.
        assertTrue(AppDriver.until(() -> folderGrid.getAdapter() != null && folderGrid.getAdapter().getCount() == 1, 10000));
        // The cell view is built from the adapter, because the wait above only proves the adapter
        // is filled, not that the grid has laid out children.
        folderGrid.performItemClick(folderGrid.getAdapter().getView(0, null, folderGrid), 0, 0);

        Activity choose = AppDriver.next(5000);
        assertTrue(String.valueOf(choose), choose instanceof ImageChooseActivity);
        GridView pictures = choose.findViewById(R.id.grid_image_choose);
        // Here the wait is on laid-out children, because the tap below goes to the cell's own
        // image view.
        assertTrue(AppDriver.until(() -> pictures.getChildCount() == 1, 5000));
        View cell = pictures.getChildAt(0);
        cell.findViewById(R.id.imageViewItem).performClick();
        // The selection mark turning visible shows that the tap selected the picture before 完成 is
        // pressed.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imageViewSelected).getVisibility());
        choose.findViewById(R.id.btn_add_image_count).performClick();
        // Results travel back in the order the screens were stacked: the picture screen into the
        // folder screen first, then the folder screen into the notice form.
        QuestionnaireTest.deliver(folders, choose);
        QuestionnaireTest.deliver(send, folders);
        assertTrue(AppDriver.until(() -> chosen.getAdapter().getCount() == before + 1, 5000));
    }

    /** 张小明's parent opens a questionnaire whose question takes several answers, ticks both places and sends them. */
    @Test
    public void parentAnswersMultipleChoiceQuestionnaire() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            // The test relies on q being the object the backend serves and records into: the edit
            // below changes what the form shows, and the votes are read back from it.
            JSONObject q = QuestionnaireTest.seeded(backend, 1);
            // Setting types to 2 turns the first question into one that allows several answers,
            // which the form marks with the [多选] label.
            q.getJSONArray("problems").getJSONObject(0).put("types", 2);
            Activity form = QuestionnaireTest.openParentRow(QuestionnaireTest.parentBlackboard("13700000001", "parent123"));
            assertTrue(String.valueOf(form), form instanceof DoQuestionnaireActivity);
            assertTrue(AppDriver.shows(form, "[多选]"));
            AppDriver.find(form.getWindow().getDecorView(), "植物园").performClick();
            AppDriver.find(form.getWindow().getDecorView(), "动物园").performClick();
            form.findViewById(R.id.tv_submit_questionnaire).performClick();
            // The form finishing is the sign that the submission went through.
            assertTrue(AppDriver.until(form::isFinishing, 5000));
            JSONArray votes = q.getJSONArray("votes");
            assertEquals(2, votes.size());
            assertEquals(301L, votes.getJSONObject(0).getLongValue("optionId"));
            assertEquals(302L, votes.getJSONObject(1).getLongValue("optionId"));
        } finally {
            // The seeded questionnaire is removed even when an assertion fails, so its votes
            // cannot leak into other tests.
            QuestionnaireTest.cleanup(backend);
        }
    }

    /** 王芳 opens her class's children for a notice, the rows show, she picks one; the notice goes to that child alone. */
    @Test
    public void teacherPicksOneChildForNotice() throws Exception {
        TestBackend.start(0);
        BaseActivity choose = openNoticeForm(false);
        ListView classes = choose.findViewById(R.id.listView_contact);
        // The arrow opens the class's list of children; tapping the row body, as openNoticeForm
        // does, selects the whole class instead.
        classes.getChildAt(0).findViewById(R.id.next_iv).performClick();
        Activity detail = AppDriver.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof ChooseSendObDetailActivity);
        ListView children = detail.findViewById(R.id.listView_contact);
        assertTrue(AppDriver.until(() -> children.getChildCount() > 0, 5000));
        View row = children.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        row.performClick();
        // The counter uses ASCII parentheses, while the receiver line on the send form uses
        // full-width ones, and both must match exactly.
        assertTrue(AppDriver.text(detail), AppDriver.text(detail).contains("(已选1)"));
        detail.findViewById(R.id.btn_ok).performClick();
        // The detail screen's outcome is handed back to the send-object screen before that
        // screen's confirm button is pressed.
        QuestionnaireTest.deliver(choose, detail);
        choose.actionbarRightTextButton.performClick();
        Activity send = AppDriver.next(5000);
        assertTrue(String.valueOf(send), send instanceof BlackboardContentSendActivity);
        assertTrue(AppDriver.text(send), AppDriver.text(send).contains("（1人）" + name + ";"));
    }

    /** A push of type 1226 handed to the push receiver opens the message tab. */
    @Test
    public void pushOfType1226OpensMessages() throws Exception {
        TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        // Drains every screen the login started, so the screen checked after the broadcast can
        // only be one that the push opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login opened
        }
        Intent push = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        // Limiting the broadcast to the app's own package delivers it only to the app's receiver.
        push.setPackage(app.getPackageName());
        push.putExtra("message_type", "message");
        push.putExtra("push_client_type", 3);
        // The type arrives as a JSON string inside the msg_content extra, not as a number.
        push.putExtra("msg_content", "{\"type\":\"1226\"}");
        app.sendBroadcast(push);
        Activity opened = AppDriver.next(5000);
        assertTrue(String.valueOf(opened), opened instanceof TabMessageActivity);
    }

    /** 李强's homework record lists who has not finished, and under 已经完成 who has, each name once. */
    @Test
    public void teacherSeesUnfinishedThenFinishedRecord() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject record = OnlineWorkTest.record(backend);
        // The answers are given in pairs of question key and option.
        HomeworkTest.handIn(record, "1", "optionB", "2", "optionA", "3", "optionA");
        try {
            BlackboardTest.loginTeacher("13900000002", "dual1234");
            Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), OnlineWorkDetailRecordActivity.class)
                    .putExtra("recordId", 7001));
            // The header counts one finished child, namely the one whose work was just handed in.
            assertTrue(AppDriver.shows(screen, "1已经完成"));
            ListView unfinished = screen.findViewById(R.id.lv_info_list01);
            ListView finished = screen.findViewById(R.id.lv_info_list02);
            // Only the unfinished list is shown at first, and the button switches which list is
            // visible.
            assertEquals(View.GONE, finished.getVisibility());
            assertEquals("李小雨", ((TextView) unfinished.getChildAt(0).findViewById(R.id.tv_child_name)).getText().toString());
            screen.findViewById(R.id.tv_btn_finshed).performClick();
            assertTrue(AppDriver.until(() -> finished.getChildCount() == 1, 5000));
            assertEquals(View.GONE, unfinished.getVisibility());
            assertEquals("刘洋", ((TextView) finished.getChildAt(0).findViewById(R.id.tv_child_name)).getText().toString());
        } finally {
            // Clears the handed-in work in a finally block, so the seeded record starts empty
            // again for other tests.
            record.getJSONObject("works").clear();
        }
    }

    /** Logs 王芳 in and opens the notice's send-object screen; with a class picked, goes on to the notice form. */
    private static BaseActivity openNoticeForm(boolean pickClass) throws Exception {
        BlackboardTest.loginTeacher("13900000001", "teacher123");
        Activity page = BlackboardTest.blackboard();
        // The send icon opens a menu, and the notice entry in it leads to the send-object screen.
        page.findViewById(R.id.iv_send_black_msg).performClick();
        page.findViewById(R.id.tv_send_notice).performClick();
        BaseActivity choose = (BaseActivity) AppDriver.next(5000);
        ListView classes = choose.findViewById(R.id.listView_contact);
        // The class rows load after the screen opens, so the test waits for them before tapping.
        assertTrue(AppDriver.until(() -> classes.getChildCount() > 0, 5000));
        if (!pickClass) {
            return choose;
        }
        // Tapping the row body selects the whole class, and the action bar's right button then
        // moves on to the notice form.
        classes.getChildAt(0).findViewById(R.id.rl_content).performClick();
        choose.actionbarRightTextButton.performClick();
        return (BaseActivity) AppDriver.next(5000);
    }

    /** The device's picture store as MediaStore keeps it: a table of images queried with the caller's columns and selection. */
    public static class MediaImages extends ContentProvider {
        /**
         * The field is static so that add, which has no provider instance, writes into the same
         * database the provider's queries read.
         */
        private static SQLiteDatabase db;

        static void add(File image) {
            // Each call sets the provider up again, and onCreate replaces db with a new empty
            // in-memory database, so the table holds only the most recently added image. It is
            // registered under the media authority so that MediaStore queries through the resolver
            // reach it.
            Robolectric.setupContentProvider(MediaImages.class, "media");
            ContentValues row = new ContentValues();
            row.put("_data", image.getAbsolutePath());
            row.put("_display_name", image.getName());
            // Files in the same folder share a parent path and so share a bucket_id, which is how
            // they group into one album.
            row.put("bucket_id", image.getParent().hashCode());
            row.put("bucket_display_name", image.getParentFile().getName());
            row.put("_size", image.length());
            // lastModified is in milliseconds and these columns take seconds, so for example
            // 1500000000123 becomes 1500000000.
            row.put("date_added", image.lastModified() / 1000);
            row.put("date_modified", image.lastModified() / 1000);
            db.insert("images", null, row);
        }

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lasts only as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, latitude REAL, longitude REAL)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The caller's projection, selection and sort order are pasted into the SQL text, so
            // all three must be non-null; only the selection's placeholders are bound from args.
            return db.rawQuery("SELECT " + String.join(",", projection) + " FROM images WHERE (" + selection + ") ORDER BY " + sortOrder, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes through the resolver are ignored, and rows enter the table only through add.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
