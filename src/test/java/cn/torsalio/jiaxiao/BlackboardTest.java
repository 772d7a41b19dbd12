/*
 * End-to-end Robolectric tests of the notice blackboard, run against the in-process backend that
 * TestBackend.start returns. Each test logs in through AppDriver as a parent or a teacher and
 * drives the real screens by clicking their views. It then checks both the text those screens show
 * and the fastjson notice objects kept in the backend seed under "blackboard" / "notices". The app
 * reads and writes those same objects, so a test can add or change a notice and see the app's
 * confirmations and edits land in them. The tests undo their changes in finally blocks so the next
 * test starts from the seed as it was. The static helpers at the end (seeding a teacher's notice,
 * logging in, opening rows and menus, reading the seed) are also used by HomeworkTest, and a login
 * always has to happen before blackboard() opens the page for that user.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.ui.BlackboardContentSendActivity;
import cn.torsalio.jiaxiao.ui.BlackboardOfTeacherDetailActivity;
import cn.torsalio.jiaxiao.ui.ChooseSendObjectMainActivity;
import cn.torsalio.jiaxiao.ui.DetailContentActivity;
import cn.torsalio.jiaxiao.ui.HomeWorkNoticeActivity;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.ui.TabNewsDynamicActivity;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.fragment.BlackboardOfParentFragment;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities, dialogs, popups, toasts and clipboard on the JVM, and its
 * shadows let the tests read back started intents, the latest dialog and the latest popup.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackboardTest {
    /**
     * Text of seed notice 9002, the one the parent account's lists show; tests wait for it to
     * appear as the sign that a notice list has finished loading.
     */
    private static final String ENGLISH = "明天英语课请带上单词本。";

    /** A parent's blackboard lists each child's notices under the parents' ad banner; "确认收到" is counted in the sender's receiver list. */
    @Test
    public void parentConfirmsNoticeAndSenderSeesItReceived() throws Exception {
        // Notice 9002 is fetched as the live seed object, so confirmations the app sends to the
        // server show up in its "confirms" map without any further request.
        Backend backend = TestBackend.start(0);
        JSONObject english = notice(backend, "9002");
        try {
            AppDriver.loginAs("13700000001", "parent123");
            Activity page = blackboard();
            // AppDriver.shows returns whether the text appears on the page; the page text passed
            // first is only the failure message, so a failing run prints what was on screen.
            assertTrue(AppDriver.text(page), AppDriver.shows(page, ENGLISH));
            String shown = AppDriver.text(page);
            assertTrue(shown, shown.contains("张小红") && shown.contains("来自李强") && shown.contains("英语"));
            // The fragment's adapter data has one row per child's notice: two rows, with the
            // second being notice 9001 for the other child, so 9002 is ordered first.
            List<QueryNoticeDto> rows = BlackboardOfParentFragment.getInstance(page).listAdapter.getData();
            assertEquals(2, rows.size());
            assertEquals("张小明", rows.get(1).getChildInfo().getName());
            assertEquals("9001", rows.get(1).getNoticeInfo().getId());
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard_parent)).getRefreshableView();
            // The list holds two header views above the notice rows, so adapter positions of rows
            // are offset by 2.
            assertEquals(2, list.getHeaderViewsCount());

            // The confirm button is found by its label anywhere in the window, which is the 9002
            // row still waiting for confirmation.
            AppDriver.find(page.getWindow().getDecorView(), "确认收到").performClick();
            assertTrue(AppDriver.shows(page, "已确认"));
            // The server keys confirmations by child id, here 5002, the child the parent confirmed
            // for.
            assertTrue(english.getJSONObject("confirms").containsKey("5002"));

            // This account holds both roles; loginTeacher answers the role dialog with the teacher
            // role so the teacher blackboard opens.
            loginTeacher("13900000002", "dual1234");
            Activity teacherPage = blackboard();
            assertTrue(AppDriver.shows(teacherPage, ENGLISH));
            // Row 0 of the teacher list is the newest notice this teacher sent, the one just
            // confirmed; tapping it opens the receivers screen.
            Activity detail = openTeacherRow(teacherPage, 0);
            assertTrue(detail instanceof BlackboardOfTeacherDetailActivity);
            // "1 已收到" counts the single confirmation stored just above; the parent appears in the
            // received list by child name.
            assertTrue(AppDriver.text(detail), AppDriver.shows(detail, "1 已收到"));
            assertTrue(AppDriver.text(detail), AppDriver.text(detail).contains("张小红的家长"));
            // sent five hours ago: too late to edit
            assertEquals(View.GONE, ((BlackboardOfTeacherDetailActivity) detail).actionbarRightTextButton.getVisibility());
        } finally {
            // Clearing the confirms map puts 9002 back to unconfirmed, which other tests rely on.
            english.getJSONObject("confirms").clear();
        }
    }

    /** A teacher picks a class, writes a notice with a photo and sends it; parents of that class then find it on their blackboard. */
    @Test
    public void teacherSendsNoticeWithPhotoToClassAndItsParentsSeeIt() throws Exception {
        Backend backend = TestBackend.start(0);
        // Marks external storage as mounted so code that checks Environment's storage state sees
        // it available while the photo is handled.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // New notices are appended to the seed list, so anything at index `before` or later was
        // sent by this test and is removed in the finally block.
        int before = notices(backend).size();
        try {
            loginTeacher("13900000001", "teacher123");
            Activity page = blackboard();
            // The send icon opens the send menu; its notice entry then starts the receiver
            // chooser.
            page.findViewById(R.id.iv_send_black_msg).performClick();
            page.findViewById(R.id.tv_send_notice).performClick();
            // AppDriver.next waits up to 5000 ms for the next started activity and returns it.
            BaseActivity choose = (BaseActivity) AppDriver.next(5000);
            assertTrue(choose instanceof ChooseSendObjectMainActivity);
            // A short idle lets the class list load and lay out, as getChildAt(0) only returns
            // rows that have been laid out.
            AppDriver.idle(200);
            ListView classes = choose.findViewById(R.id.listView_contact);
            View firstClass = classes.getChildAt(0);
            assertEquals("一年级(1)班", ((TextView) firstClass.findViewById(R.id.tv_name)).getText().toString());
            // Tapping the row's content area selects the class; the right action-bar button then
            // confirms the choice and opens the send screen.
            firstClass.findViewById(R.id.rl_content).performClick();
            choose.actionbarRightTextButton.performClick();
            BaseActivity send = (BaseActivity) AppDriver.next(5000);
            assertTrue(send instanceof BlackboardContentSendActivity);
            // The receiver summary names the chosen class with its member count, 3 people here.
            assertTrue(AppDriver.text(send), AppDriver.text(send).contains("（3人）一年级(1)班;"));

            String words = "下周一升旗仪式，请穿校服。";
            ((EditText) send.findViewById(R.id.et_sendContent)).setText(words);
            Application app = RuntimeEnvironment.getApplication();
            // A real 40×30 JPEG is written to the app's files dir so the path handed back as the
            // album pick points to an image that can be decoded and uploaded.
            File photo = new File(app.getFilesDir(), "flag.jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // the photo button offers camera or album; the album answers with the picked photo
            send.findViewById(R.id.iv_add_photo).performClick();
            // The photo button shows a popup with camera and album choices; the latest popup is
            // that one.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.button_local_photo).performClick();
            // taken off the app's list of started screens, so that a later AppDriver.next does not return it
            Intent pick = shadowOf(app).getNextStartedActivity();
            // The album's answer is a list of PhotoFileModel under the extra "selected_image_set",
            // each holding an image path.
            PhotoFileModel picked = new PhotoFileModel();
            picked.setImagePath(photo.getAbsolutePath());
            ArrayList<PhotoFileModel> set = new ArrayList<>();
            set.add(picked);
            GridView photos = send.findViewById(R.id.grid_choosed_image);
            // The grid's count before the pick is kept, so the wait below ends only once the
            // picked photo has added a cell.
            int cells = photos.getAdapter().getCount();
            // receiveResult hands the result to the send screen's onActivityResult for the intent
            // it started, which Robolectric does not do on its own.
            shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_image_set", set));
            assertTrue(AppDriver.until(() -> photos.getAdapter().getCount() > cells, 5000));

            // Sending asks for confirmation; the screen finishes once the photo upload and the
            // notice request succeed, within 15 s here.
            send.actionbarRightTextButton.performClick();
            AppDriver.clickInDialog("确定", 5000);
            assertTrue(AppDriver.until(send::isFinishing, 15000));
            // Exactly one notice is added, and it sits at index `before`.
            assertEquals(before + 1, notices(backend).size());
            JSONObject sent = notices(backend).getJSONObject(before);
            assertEquals(words, sent.getString("content"));
            // 2001 is the sender id of the account logged in here, the same id sentByTeacher uses.
            assertEquals(2001L, sent.getLongValue("senderId"));
            // Only the chosen class, id 101, is addressed.
            assertEquals("[101]", sent.getJSONArray("classIds").toJSONString());
            // The photo was uploaded to the file service first; the notice stores its download
            // URL, not the local path.
            assertTrue(sent.getJSONArray("pics").getString(0).contains("/file/download/"));

            // A parent of that class now finds the new notice, with its sender's name and the
            // child it is for.
            AppDriver.loginAs("13700000001", "parent123");
            Activity parentPage = blackboard();
            assertTrue(AppDriver.text(parentPage), AppDriver.shows(parentPage, words));
            assertTrue(AppDriver.text(parentPage), AppDriver.text(parentPage).contains("来自王芳"));
            assertTrue(AppDriver.text(parentPage).contains("张小明"));
        } finally {
            // Removes every notice appended after `before`, taking index `before` each time as the
            // list shifts down.
            while (notices(backend).size() > before) {
                notices(backend).remove(before);
            }
        }
    }

    /** A parent reads a notice's full text and copies it, downloads its attachment from the file service and opens it in another app. */
    @Test
    public void parentReadsFullTextAndDownloadsAttachment() throws Exception {
        Backend backend = TestBackend.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.loginAs("13700000001", "parent123");
        Activity page = blackboard();
        assertTrue(AppDriver.shows(page, ENGLISH));
        // This test changes no seed data, so it has no finally block.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard_parent)).getRefreshableView();
        // the second row: the class-(1) notice for 张小明, with the school calendar attached
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // The attachment label shows "下载" before the file is saved and "打开" once it is on disk.
        TextView label = row.findViewById(R.id.download_type);
        assertEquals("2026学年校历.pdf", ((TextView) row.findViewById(R.id.resource_name)).getText().toString());
        assertEquals("下载", label.getText().toString());

        // Tapping the content text opens the full-text screen, which shows the whole content
        // stored in the seed for notice 9001.
        row.findViewById(R.id.tv_notice_content).performClick();
        Activity detail = AppDriver.next(5000);
        assertTrue(detail instanceof DetailContentActivity);
        String full = notice(backend, "9001").getString("content");
        assertTrue(AppDriver.text(detail).contains(full));
        // The copy button puts the full content on the system clipboard as its first clip item.
        detail.findViewById(R.id.text_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(full, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first tap on the attachment asks for confirmation, then downloads it from the file
        // service, changing the label when done.
        row.findViewById(R.id.linearlayout_attachment).performClick();
        AppDriver.clickInDialog("确定", 5000);
        assertTrue(AppDriver.until(() -> "打开".contentEquals(label.getText()), 10000));
        // The expected download path: the app's download dir followed by the saved file name; its
        // bytes must equal what the file service serves.
        File saved = new File(MyApplication.getInstance().getAppDownloadDir() + "5001calendar.pdf");
        assertEquals("2026学年校历：9月1日开学，1月20日放寒假。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // With the file on disk, the same tap no longer downloads; it starts an ACTION_VIEW intent
        // whose data path is the saved file.
        row.findViewById(R.id.linearlayout_attachment).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(saved.getAbsolutePath(), open.getData().getPath());
    }

    /** A parent taps a notice's photo: it opens full screen once loaded from the file service, and "保存" saves a copy. */
    @Test
    public void parentViewsNoticePhotoFullScreenAndSavesIt() throws Exception {
        Backend backend = TestBackend.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 40×30 green JPEG encoded in memory becomes the bytes the file service serves for id
        // "bbphoto".
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Store.StoredFile file = new Store.StoredFile();
        file.id = "bbphoto";
        file.name = "garden.jpg";
        file.contentType = "image/jpeg";
        file.bytes = jpeg.toByteArray();
        // Putting it in backend.store.files makes it downloadable at /file/download/bbphoto/...;
        // the finally block removes it again.
        backend.store.files.put(file.id, file);
        // A notice sent three minutes ago whose only picture is that download URL, so its first
        // photo cell loads from the file service.
        JSONObject notice = sentByTeacher(backend, 3);
        notice.getJSONArray("pics").add(backend.base("file") + "/file/download/bbphoto/garden.jpg");
        try {
            AppDriver.loginAs("13700000001", "parent123");
            Activity page = blackboard();
            assertTrue(AppDriver.shows(page, PARK));
            // The first photo cell opens the full-screen preview.
            page.findViewById(R.id.iv_photo1).performClick();
            Activity preview = AppDriver.next(5000);
            assertTrue(preview instanceof MultiImagePreviewActivity);
            TextView save = preview.findViewById(R.id.actionbar_right_textButton);
            assertEquals("保存", save.getText().toString());
            // until the photo has come, saving answers "图片尚未下载完成!"
            String toast = null;
            // Taps "保存" every 100 ms, up to 100 times (about 10 s), until the toast reports a
            // saved file; before the download ends it reports the photo isn't ready.
            for (int i = 0; i < 100 && (toast == null || !toast.startsWith("图片已保存至")); i++) {
                AppDriver.idle(100);
                save.performClick();
                toast = ShadowToast.getTextOfLatestToast();
            }
            assertTrue(toast, toast.startsWith("图片已保存至"));
            // The success toast ends with the saved file's path, taken by cutting off its prefix.
            File saved = new File(toast.substring("图片已保存至".length()));
            assertTrue(saved.length() > 0);
        } finally {
            // The notice object itself is removed, which works wherever it sits in the list.
            notices(backend).remove(notice);
            backend.store.files.remove(file.id);
        }
    }

    /** The sender sees who received and who has not; within ten minutes the notice can be edited and sent again. */
    @Test
    public void teacherSeesReceiversAndEditsNoticeWithinTenMinutes() throws Exception {
        Backend backend = TestBackend.start(0);
        // Sent two minutes ago, inside the ten-minute edit window.
        JSONObject notice = sentByTeacher(backend, 2);
        try {
            BaseActivity send = openEdit(notice);
            // Four receivers: the three members of the class plus the one child of another class
            // named in childIds.
            assertTrue(AppDriver.text(send), AppDriver.shows(send, "（4人）一年级(1)班;张小红;"));
            EditText content = send.findViewById(R.id.et_sendContent);
            // The editor opens filled with the notice's current content.
            assertEquals(PARK, content.getText().toString());

            String changed = "春游改到下周三，请带好水杯。";
            content.setText(changed);
            send.actionbarRightTextButton.performClick();
            AppDriver.clickInDialog("确定", 5000);
            assertTrue(AppDriver.until(send::isFinishing, 10000));
            // The edit changes the same seed notice in place: new content, an editTime stamp, and
            // its existing confirmation kept.
            assertEquals(changed, notice.getString("content"));
            assertTrue(notice.getLongValue("editTime") > 0);
            assertTrue(notice.getJSONObject("confirms").containsKey("5003"));
        } finally {
            notices(backend).remove(notice);
        }
    }

    /** An edit sent after the ten minutes is refused with the server's message, and the notice stays as it was. */
    @Test
    public void editAfterTenMinutesIsRefused() throws Exception {
        Backend backend = TestBackend.start(0);
        // Sent two minutes ago, so the edit screen still opens; the window is made to run out only
        // once the editor is open.
        JSONObject notice = sentByTeacher(backend, 2);
        try {
            BaseActivity send = openEdit(notice);
            ((EditText) send.findViewById(R.id.et_sendContent)).setText("改期通知");
            // the editing took too long
            notice.put("sendTime", System.currentTimeMillis() - 11 * 60 * 1000L);
            send.actionbarRightTextButton.performClick();
            AppDriver.clickInDialog("确定", 5000);
            // Waits up to 10 s for the dialog carrying the server's refusal and taps it; "知道了"
            // then closes it.
            AppDriver.clickInDialog("通知发送已超过10分钟，不能再编辑", 10000);
            AppDriver.clickInDialog("知道了", 1000);
            // After a refusal the send screen stays open and the seed notice keeps its content and
            // has no editTime.
            assertFalse(send.isFinishing());
            assertEquals(PARK, notice.getString("content"));
            assertFalse(notice.containsKey("editTime"));
        } finally {
            notices(backend).remove(notice);
        }
    }

    /** A score push opens the notices of that category only; homework notices are listed on their own page. */
    @Test
    public void pushOpensOneNoticeCategory() throws Exception {
        Backend backend = TestBackend.start(0);
        // A notice from 30 minutes ago changed to type 3 with the score text; other notices keep
        // their types.
        JSONObject score = sentByTeacher(backend, 30);
        score.put("type", 3);
        score.put("content", "期中考试成绩已发布，请查看。");
        try {
            AppDriver.loginAs("13700000001", "parent123");
            Application app = RuntimeEnvironment.getApplication();
            // as the notification of a type-3 push opens it
            Activity scores = AppDriver.start(new Intent(app, HomeWorkNoticeActivity.class).putExtra("fromActivity", 3));
            assertTrue(AppDriver.text(scores), AppDriver.shows(scores, "期中考试成绩已发布，请查看。"));
            assertFalse(AppDriver.text(scores).contains(ENGLISH));

            // With "fromActivity" 1 the same screen lists the homework category, which holds 9002
            // but not the score notice.
            Activity homework = AppDriver.start(new Intent(app, HomeWorkNoticeActivity.class).putExtra("fromActivity", 1));
            assertTrue(AppDriver.text(homework), AppDriver.shows(homework, ENGLISH));
            assertFalse(AppDriver.text(homework).contains("期中考试成绩已发布，请查看。"));
        } finally {
            notices(backend).remove(score);
        }
    }

    /** A notice category that was empty shows the notice that came meanwhile when the parent comes back to it. */
    @Test
    public void emptyCategoryShowsANoticeThatCameMeanwhile() throws Exception {
        Backend backend = TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the screen through create, start and resume, and the controller is kept so
        // the test can pause and resume it later.
        ActivityController<HomeWorkNoticeActivity> scores = Robolectric.buildActivity(HomeWorkNoticeActivity.class,
                new Intent(app, HomeWorkNoticeActivity.class).putExtra("fromActivity", 3)).setup();
        View list = scores.get().findViewById(R.id.lv_notice_list);
        // The hidden list is the empty-category state; the wait makes sure the empty load has
        // finished before the notice is added.
        assertTrue(AppDriver.until(() -> list.getVisibility() == View.GONE, 10000));
        JSONObject score = sentByTeacher(backend, 30);
        score.put("type", 3);
        score.put("content", "期中考试成绩已发布，请查看。");
        try {
            // Pause then resume makes the screen load again, and now it shows the notice added
            // meanwhile.
            scores.pause().resume();
            assertTrue(AppDriver.text(scores.get()), AppDriver.shows(scores.get(), "期中考试成绩已发布，请查看。"));
        } finally {
            notices(backend).remove(score);
        }
    }

    /** A homework notice confirmed with "收到" on its category page stays "已收到" when its row is drawn again. */
    @Test
    public void noticeConfirmedOnCategoryPageStaysConfirmed() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject english = notice(backend, "9002");
        try {
            AppDriver.loginAs("13700000001", "parent123");
            Activity homework = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeWorkNoticeActivity.class).putExtra("fromActivity", 1));
            assertTrue(AppDriver.text(homework), AppDriver.shows(homework, ENGLISH));
            ListView list = ((PullToRefreshListView) homework.findViewById(R.id.lv_notice_list)).getRefreshableView();
            // The first row sits right after the header views.
            int row = list.getHeaderViewsCount();
            assertEquals("9002", ((QueryNoticeDto) list.getAdapter().getItem(row)).getNoticeInfo().getId());
            // The row view is built fresh from the adapter, and its "收到" button is tapped to
            // confirm notice 9002.
            list.getAdapter().getView(row, null, list).findViewById(R.id.tv_work_btn_start).performClick();
            assertTrue(AppDriver.until(() -> english.getJSONObject("confirms").containsKey("5002"), 10000));
            // Each poll rebuilds the row with no convert view, so the label comes from the
            // adapter's data, not from the view that was tapped.
            assertTrue(AppDriver.until(() -> "已收到".equals(((TextView) list.getAdapter().getView(row, null, list)
                    .findViewById(R.id.tv_work_btn_start)).getText().toString()), 10000));
        } finally {
            english.getJSONObject("confirms").clear();
        }
    }

    /** A notice scheduled for later reaches the parents' list only at its time; the sender sees it at once. */
    @Test
    public void scheduledNoticeShowsOnlyFromItsTime() throws Exception {
        Backend backend = TestBackend.start(0);
        // A negative minutesAgo puts sendTime 60 minutes in the future; with "scheduled" set, the
        // parent list leaves it out.
        JSONObject later = sentByTeacher(backend, -60);
        later.put("scheduled", true);
        try {
            AppDriver.loginAs("13700000001", "parent123");
            Activity page = blackboard();
            assertTrue(AppDriver.shows(page, ENGLISH));
            assertFalse(AppDriver.text(page).contains(PARK));

            // Moving sendTime one second into the past makes the notice due.
            later.put("sendTime", System.currentTimeMillis() - 1000);
            // the new-notice message tells the page, and the parent taps the tip it shows
            AppDriver.idle(7000);
            // The broadcast carries the unread count as JSON; with a count of 1 the page shows the
            // tip "您收到1条新的信息".
            page.sendBroadcast(new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT")
                    .putExtra("jsonData", "{\"unReadCounter\":1}"));
            assertTrue(AppDriver.shows(page, "您收到1条新的信息"));
            // Tapping the tip reloads the list, which now includes the notice that became due.
            AppDriver.find(page.getWindow().getDecorView(), "您收到1条新的信息").performClick();
            assertTrue(AppDriver.text(page), AppDriver.shows(page, PARK));
        } finally {
            notices(backend).remove(later);
        }
    }

    /** An activity notice heads the blackboards of the parent and of its sender; a check-in reminder is listed with its text. */
    @Test
    public void activityNoticeAndCheckInReminderAreListed() throws Exception {
        Backend backend = TestBackend.start(0);
        // Both notices come from sentByTeacher with id 9100, so the check-in notice gets its own
        // id 9101 to tell them apart; its type is 2000.
        JSONObject checkIn = sentByTeacher(backend, 3);
        checkIn.put("id", "9101");
        checkIn.put("type", 2000);
        checkIn.put("content", "张小明已于7:50到校。");
        // The activity notice is type 2 and, sent one minute ago, is the newest.
        JSONObject openDay = sentByTeacher(backend, 1);
        openDay.put("type", 2);
        openDay.put("content", "下周六校园开放日，欢迎家长参加。");
        try {
            AppDriver.loginAs("13700000001", "parent123");
            Activity page = blackboard();
            assertTrue(AppDriver.text(page), AppDriver.shows(page, "下周六校园开放日，欢迎家长参加。"));
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard_parent)).getRefreshableView();
            View row = null;
            // Scans the rows below the headers for id 9101 and stops at the first match.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() && row == null; i++) {
                QueryNoticeDto notice = (QueryNoticeDto) list.getAdapter().getItem(i);
                if (notice != null && "9101".equals(notice.getNoticeInfo().getId())) {
                    row = list.getAdapter().getView(i, null, list);
                }
            }
            // A check-in row shows its text in the timecard view, not in the usual content view.
            assertEquals("张小明已于7:50到校。", ((TextView) row.findViewById(R.id.timecard_content)).getText().toString());

            loginTeacher("13900000001", "teacher123");
            // The sender's own blackboard lists the activity notice as well.
            Activity teacherPage = blackboard();
            assertTrue(AppDriver.text(teacherPage), AppDriver.shows(teacherPage, "下周六校园开放日，欢迎家长参加。"));
        } finally {
            notices(backend).remove(openDay);
            notices(backend).remove(checkIn);
        }
    }

    /** A teacher closes the blackboard and opens it again: a long press on a notice shows its menu on the screen now open. */
    @Test
    public void reopenedTeacherBlackboardShowsMenuOnItself() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject notice = sentByTeacher(backend, 30);
        try {
            loginTeacher("13900000001", "teacher123");
            // The first blackboard runs through create, start and resume; it is then finished and
            // destroyed so only the second page is alive.
            ActivityController<TabNewsDynamicActivity> first = Robolectric.buildActivity(TabNewsDynamicActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TabNewsDynamicActivity.class)).setup();
            assertTrue(AppDriver.shows(first.get(), PARK));
            first.get().finish();
            first.pause().stop().destroy();

            Activity page = blackboard();
            assertTrue(AppDriver.text(page), AppDriver.shows(page, PARK));
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard)).getRefreshableView();
            int position = list.getHeaderViewsCount();
            // The newest notice, 9100 sent 30 minutes ago, is the first row below the headers.
            assertEquals("9100", ((QueryNoticeDto) list.getAdapter().getItem(position)).getNoticeInfo().getId());
            View row = list.getAdapter().getView(position, null, list);
            // Calls the long-click listener directly with the row view; it must return true to
            // show it handled the press.
            assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            // The menu dialog's context wraps the page opened second, not the destroyed one, so it
            // shows on the live screen.
            assertSame(page, ((ContextWrapper) menu.getContext()).getBaseContext());
        } finally {
            notices(backend).remove(notice);
        }
    }

    /**
     * Content of every notice sentByTeacher creates; the tests look for it on screen to find that
     * notice.
     */
    private static final String PARK = "本周五去植物园春游，请准备午餐。";

    /** A notice 王芳 sent minutes ago to 一年级(1)班 and to 张小红 of (2)班; 刘洋's parent has confirmed it. */
    static JSONObject sentByTeacher(Backend backend, int minutesAgo) {
        // fastjson's JSONObject(true) keeps keys in insertion order.
        JSONObject n = new JSONObject(true);
        n.put("id", "9100");
        n.put("type", 1);
        n.put("senderId", 2001L);
        // Addressed to class 101 and, on top of it, to child 5002.
        n.put("classIds", new com.alibaba.fastjson.JSONArray(java.util.Arrays.<Object>asList(101L)));
        n.put("childIds", new com.alibaba.fastjson.JSONArray(java.util.Arrays.<Object>asList(5002L)));
        n.put("content", PARK);
        n.put("pics", new com.alibaba.fastjson.JSONArray());
        // minutesAgo is turned into milliseconds: 2 gives 120000 ms before now, and -60 gives a
        // send time an hour ahead.
        n.put("sendTime", System.currentTimeMillis() - minutesAgo * 60 * 1000L);
        JSONObject confirms = new JSONObject(true);
        // Confirmations map child ids to confirm times; child 5003 is confirmed now.
        confirms.put("5003", System.currentTimeMillis());
        n.put("confirms", confirms);
        // Added to the live seed list, so the backend serves it from now on; each caller removes
        // it in its finally block.
        notices(backend).add(n);
        return n;
    }

    /** 王芳 opens her newest notice from her blackboard: receivers first, then the edit button. */
    static BaseActivity openEdit(JSONObject notice) throws Exception {
        // Logs in as the first teacher account, the sender of the notices sentByTeacher creates.
        loginTeacher("13900000001", "teacher123");
        Activity page = blackboard();
        assertTrue(AppDriver.shows(page, PARK));
        // her own notices only, newest first: not the one 李强 sent to (2)班
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // Exactly two rows: the notice just added and seed notice 9001; 9001 at the second
        // position shows the list is newest first.
        assertEquals(2, list.getAdapter().getCount() - headers);
        assertEquals("9001", ((QueryNoticeDto) list.getAdapter().getItem(headers + 1)).getNoticeInfo().getId());
        BlackboardOfTeacherDetailActivity detail = (BlackboardOfTeacherDetailActivity) openTeacherRow(page, 0);
        // Of four receivers, one (5003) has confirmed, so 4 − 1 = 3 are listed as not received.
        assertTrue(AppDriver.text(detail), AppDriver.shows(detail, "1 已收到"));
        assertTrue(AppDriver.text(detail).contains("3 未收到"));
        assertTrue(AppDriver.text(detail).contains("刘洋的家长"));
        // Switching to the not-received tab lists the other receivers' parents.
        detail.findViewById(R.id.text_un_revice).performClick();
        assertTrue(AppDriver.text(detail), AppDriver.shows(detail, "张小红的家长"));
        assertTrue(AppDriver.text(detail).contains("张小明的家长"));
        // a long press copies the text
        detail.findViewById(R.id.tv_notice_content).performLongClick();
        clickMenuItem("复制正文内容");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PARK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Within ten minutes the edit button is visible; it opens the send screen prefilled with
        // the notice.
        assertEquals(View.VISIBLE, detail.actionbarRightTextButton.getVisibility());
        detail.actionbarRightTextButton.performClick();
        BaseActivity send = (BaseActivity) AppDriver.next(5000);
        assertTrue(send instanceof BlackboardContentSendActivity);
        return send;
    }

    /**
     * The live seed array, not a copy, so adding or removing items changes what the backend
     * serves.
     */
    static com.alibaba.fastjson.JSONArray notices(Backend backend) {
        return backend.store.seed.getJSONObject("blackboard").getJSONArray("notices");
    }

    /**
     * Scans the seed notices for the first with the given id, comparing string ids; returns null
     * when none matches.
     */
    static JSONObject notice(Backend backend, String id) {
        for (Object o : backend.store.seed.getJSONObject("blackboard").getJSONArray("notices")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Starts a new blackboard screen each time, for the user logged in at that moment.
     */
    static Activity blackboard() throws Exception {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabNewsDynamicActivity.class));
    }

    /** Logs a teacher in; a dual-role account picks the teacher role in the login dialog. */
    static void loginTeacher(String phone, String password) throws Exception {
        // Launches the app and waits up to 20 s for the first screen before opening the login
        // screen directly.
        AppDriver.launch();
        AppDriver.next(20000);
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_loginNumber)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // Only the dual-role account is asked for a role; any other phone skips the dialog.
        if ("13900000002".equals(phone)) {
            AppDriver.clickInDialog("教师", 10000);
        }
        // Waits up to 20 s for the screen started after the login.
        AppDriver.next(20000);
    }

    /** Taps a row of the teacher's notice list (below the pull-to-refresh header) and returns the screen it opens. */
    static Activity openTeacherRow(Activity page, int row) throws Exception {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard)).getRefreshableView();
        // Row numbers count notice rows only: with two header views, row 0 is list position 2.
        int position = row + list.getHeaderViewsCount();
        // Builds the row view and performs the item click at that position, using the position as
        // id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return AppDriver.next(5000);
    }

    /** Taps the item with the text in the menu list of the dialog shown last. */
    static void clickMenuItem(String text) throws Exception {
        // Gives the menu dialog time to show before reading the latest dialog.
        AppDriver.idle(200);
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = AppDriver.find(decor, text);
        View parent = item;
        // Climbs from the view that holds the text up to the menu's row, the ancestor whose parent
        // is the ListView.
        while (!(parent.getParent() instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView menu = (ListView) parent.getParent();
        int position = menu.getPositionForView(parent);
        // Performs the item click with that row's position and the adapter's id for it, as a tap
        // on the menu item would.
        menu.performItemClick(parent, position, menu.getItemIdAtPosition(position));
    }
}
