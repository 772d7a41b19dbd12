/*
 * Drives the app under Robolectric against the shared TestBackend, logging in through AppDriver as
 * a parent or a teacher, sending text and photos from ChatActivity and checking what lands in the
 * backend's store.chats queue. Each test stores the queue size in `from` before anything is sent,
 * so queuedTo looks only at entries this test added; the @After clears the queue for the next
 * test. On the receiving side the test logs in as the receiver, runs XmppPushService by hand, and
 * waits until SessionDAO holds the session with unread messages before it opens
 * TabMessageActivity. Rows are found by their text, climbed up to the AdapterView child and
 * clicked through the list, so the list's item listeners fire.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.service.XmppPushService;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.ui.ChatActivity;
import cn.torsalio.jiaxiao.ui.ClassMemberDetailActivity;
import cn.torsalio.jiaxiao.ui.ContactActivity;
import cn.torsalio.jiaxiao.ui.SysytemMessageActity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;
import cn.torsalio.jiaxiao.ui.TeacherInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Message sessions, one-to-one chat, class group chat and system messages. Sent chats
 * reach the receiver through the HTTP pick-up at login.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Chats left waiting in the shared stand-in would be picked up at the next test's login. */
    @After
    public void dropQueuedChats() throws Exception {
        TestBackend.start(0).store.chats.clear();
    }

    /** A parent writes to a teacher and sends a photo; at the teacher's login the session shows with its unread count and opens the chat, photo thumbnail included. */
    @Test
    public void parentMessageReachesTeacher() throws Exception {
        Backend backend = TestBackend.start(0);
        // Read before the first send, so queuedTo skips every entry that was already queued when
        // this test began.
        from = backend.store.chats.size();
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        // The extras name class 101, child 5001 and teacher 2001; the chat opened from this page
        // must address teacher 2001, as checked further down.
        Intent info = new Intent(RuntimeEnvironment.getApplication(), TeacherInfoActivity.class)
                .putExtra("classId", "101").putExtra("childId", "5001").putExtra("teacherId", "2001");
        Activity teacher = AppDriver.start(info);
        assertTrue(AppDriver.shows(teacher, "王芳"));
        teacher.findViewById(R.id.tv_send_msg).performClick();
        // next waits up to 5 s for the activity that the click started.
        Activity chat = AppDriver.next(5000);
        assertTrue(chat instanceof ChatActivity);
        send(chat, "王老师您好，明天小明请假一天");
        // Sending is asynchronous, so until polls for up to 10 s until exactly one message for
        // 2001 is queued.
        assertTrue(AppDriver.until(() -> queuedTo(backend, 2001).size() == 1, 10000));
        JSONObject data = queuedTo(backend, 2001).get(0).getJSONObject("data");
        // The same session id is used later, on the teacher's side, to wait for the delivered
        // session and then to delete it.
        assertEquals("3001-5001-2001-0", data.getString("session"));
        assertEquals(2001L, data.getJSONObject("receiver").getLongValue("userId"));

        // a photo from the album (on the mounted card): the parent's chat shows its thumbnail, and it goes to the teacher
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 40x30 bitmap is written here so that showsPhoto can later recognise the decoded photo
        // by that size, on the sender's side and on the receiver's.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "leave.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.btn_chat_footer_pic_layout).performClick();
        AppDriver.idle(300);
        // The picture button opens a dialog, and its album entry is a list row, so it is clicked
        // through its AdapterView.
        click(rowIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地相册"));
        // Robolectric only records the picker's intent; receiveResult then answers it the way the
        // picker would, with a one-item list under "selected_image_set".
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoFileModel picked = new PhotoFileModel();
        picked.setImagePath(photo.getAbsolutePath());
        ArrayList<PhotoFileModel> set = new ArrayList<>();
        set.add(picked);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_image_set", set));
        // The second message queued for 2001 is the photo; its img url contains the download path,
        // which shows the file was uploaded before the chat was sent.
        assertTrue(AppDriver.until(() -> queuedTo(backend, 2001).size() == 2, 15000));
        assertTrue(queuedTo(backend, 2001).get(1).getJSONObject("data").getJSONObject("img").getString("url").contains("/file/download/"));
        assertTrue(showsPhoto(chat, R.id.image_chat_thumbnails));

        // Clears the record of services started so far, so that the services run next are the ones
        // the teacher's login starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        assertNotNull(AppDriver.loginAs("13900000001", "teacher123"));
        handPickedUpMessagesToService("3001-5001-2001-0");
        Activity tab = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMessageActivity.class));
        View row = sessionRow(tab, "张小明的家长");
        // The unread count is 2 because the teacher receives both the text and the photo in one
        // session.
        assertEquals("2", ((TextView) row.findViewById(R.id.unread)).getText().toString());
        click(row);
        Activity opened = AppDriver.next(5000);
        assertTrue(opened instanceof ChatActivity);
        assertTrue(AppDriver.shows(opened, "王老师您好，明天小明请假一天"));
        // The receiver's bubble uses the thumbnail id image_chat_thumbnails1, while the sender's
        // bubble uses image_chat_thumbnails.
        assertTrue(showsPhoto(opened, R.id.image_chat_thumbnails1));

        // the teacher answers in the same session; it goes back to the parent
        send(opened, "好的，收到");
        assertTrue(AppDriver.until(() -> queuedTo(backend, 3001).size() == 1, 10000));
        // The reply travels under the parent's original session id, so both sides keep a single
        // session.
        assertEquals("3001-5001-2001-0", queuedTo(backend, 3001).get(0).getJSONObject("data").getString("session"));
        assertEquals("好的，收到", queuedTo(backend, 3001).get(0).getJSONObject("data").getString("txt"));

        // A private session is deleted from the list by a long press
        row = sessionRow(tab, "张小明的家长");
        // The long-click listener is called directly with the row's position and id, in the same
        // way click() fires item clicks.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int at = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, at, list.getItemIdAtPosition(at));
        AppDriver.idle(300);
        click(rowIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该会话"));
        // Deleting removes the session from SessionDAO and from the list adapter; the loop checks
        // that no item still has the id.
        assertNull(SessionDAO.getInstance(tab).getBySessionId("3001-5001-2001-0"));
        ListView sessions = tab.findViewById(R.id.listview_message);
        for (int i = 0; i < sessions.getAdapter().getCount(); i++) {
            assertFalse("3001-5001-2001-0".equals(((Session) sessions.getAdapter().getItem(i)).getSessionId()));
        }
    }

    /** A teacher's message in the class group reaches every other member under its own session of the class. */
    @Test
    public void groupMessageReachesMembers() throws Exception {
        Backend backend = TestBackend.start(0);
        from = backend.store.chats.size();
        assertNotNull(AppDriver.loginAs("13900000001", "teacher123"));
        Activity tab = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMessageActivity.class));
        click(sessionRow(tab, "一年级(1)班"));
        Activity chat = AppDriver.next(5000);
        assertTrue(chat instanceof ChatActivity);
        send(chat, "明天上午八点开家长会");
        assertTrue(AppDriver.until(() -> !queuedTo(backend, 3001).isEmpty(), 10000));
        // The teacher's own session for the class group is 2001-0-101-0. The copies queued for
        // 3001 and 2002 carry ids that begin with that receiver's account.
        assertEquals("2001-0-101-0", ((ChatActivity) chat).getIntent().getStringExtra("sessionId"));
        assertEquals("3001-5001-101-0", queuedTo(backend, 3001).get(0).getJSONObject("data").getString("session"));
        assertEquals("2002-0-101-0", queuedTo(backend, 2002).get(0).getJSONObject("data").getString("session"));
        // Member 3002 receives exactly one copy, and the sender 2001 receives none.
        assertEquals(1, queuedTo(backend, 3002).size());
        assertTrue(queuedTo(backend, 2001).isEmpty());

        // the member list screen of the group and its "clear history"
        chat.findViewById(R.id.actionbar_right_button).performClick();
        Activity members = AppDriver.next(5000);
        assertTrue(members instanceof ClassMemberDetailActivity);
        MessageRecordDAO records = MessageRecordDAO.getInstance(members);
        // The sent message is stored locally as one "gchat" record under the teacher's session id;
        // clearing must bring the count to 0.
        assertEquals(1, records.getTotalCount("gchat", "2001-0-101-0"));
        members.findViewById(R.id.clear_chat_content).performClick();
        // Clearing finishes asynchronously, so the test waits for the success toast before it
        // counts the records again.
        assertTrue(AppDriver.until(() -> "清除聊天内容成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, records.getTotalCount("gchat", "2001-0-101-0"));
        members.findViewById(R.id.rl_classView).performClick();
        Activity contact = AppDriver.next(5000);
        assertTrue(contact instanceof ContactActivity);

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        // The parent's copy is filed under 3001-5001-101-0, so that is the session the service
        // must create.
        handPickedUpMessagesToService("3001-5001-101-0");
        tab = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMessageActivity.class));
        View row = sessionRow(tab, "一年级(1)班");
        assertTrue(((TextView) row.findViewById(R.id.text_summary)).getText().toString().contains("明天上午八点开家长会"));
        // The single group message gives the parent an unread count of 1, and its text appears in
        // the row summary.
        assertEquals("1", ((TextView) row.findViewById(R.id.unread)).getText().toString());
        click(row);
        Activity opened = AppDriver.next(5000);
        assertTrue(opened instanceof ChatActivity);
        assertTrue(AppDriver.shows(opened, "明天上午八点开家长会"));
    }

    /** A parent whose child left the class can no longer write to its group: the server's answer shows and nothing is delivered. */
    @Test
    public void groupMessageAfterLeavingTheClassIsRefused() throws Exception {
        Backend backend = TestBackend.start(0);
        from = backend.store.chats.size();
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        Activity tab = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMessageActivity.class));
        click(sessionRow(tab, "一年级(1)班"));
        Activity chat = AppDriver.next(5000);
        assertTrue(chat instanceof ChatActivity);
        JSONObject child = backend.store.childById(5001);
        // The child's status is changed only after the chat is open, so the refusal comes from the
        // server's answer at send time. The finally block sets it back to 1.
        child.put("status", 2);
        try {
            send(chat, "请问明天几点到校？");
            // The refusal is shown in a dialog; the test waits until the latest dialog contains
            // the server's text.
            assertTrue(AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                    && AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您不在该班级") != null, 10000));
            AppDriver.clickInDialog("知道了", 5000);
            // Nothing was queued for the teacher, so the refused message never went out.
            assertEquals("[]", queuedTo(backend, 2001).toString());
            // The first record returned for the parent's group session has status 2, the state the
            // local copy is left in after the refusal.
            assertEquals(2, MessageRecordDAO.getInstance(chat).queryRecords(0, 10, "gchat", "3001-5001-101-0").get(0).getStatus());
        } finally {
            child.put("status", 1);
        }
    }

    /** The system-message entry lists the seeded messages, newest day first. */
    @Test
    public void systemMessagesList() throws Exception {
        TestBackend.start(0);
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        Activity tab = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMessageActivity.class));
        View entry = tab.findViewById(R.id.systemMessage);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Activity sys = AppDriver.next(5000);
        assertTrue(sys instanceof SysytemMessageActity);
        assertTrue(AppDriver.shows(sys, "寒假安全提示"));
        String text = AppDriver.text(sys);
        // Both texts must be present: if the second were missing, indexOf would return -1, and a
        // shown first title at index 0 or more fails the comparison.
        assertTrue(text.indexOf("寒假安全提示") < text.indexOf("欢迎使用班班通"));
        assertFalse(text.contains("暂无系统消息"));
    }

    /** A private session with no stored message opens with nothing left over from the chat opened before it. */
    @Test
    public void sessionWithoutRecordOpensWithoutThePreviousPeer() throws Exception {
        TestBackend.start(0);
        assertNotNull(AppDriver.loginAs("13900000001", "teacher123"));
        Application app = RuntimeEnvironment.getApplication();
        MessageRecord record = new MessageRecord();
        record.setSessionType("chat");
        // The stored record's sender carries userId 3001 plus childName and relation; the list
        // builds the chat's receiverId and name from these, as the first intent shows.
        record.setSenderJson("{\"userId\":3001,\"userType\":2,\"childName\":\"张小明\",\"relation\":\"家长\"}");
        Session written = new Session();
        written.setSessionId("3001-5001-2001-0");
        written.setSessionType("chat");
        written.setSenderId("3001");
        written.setReceiverId("2001");
        written.setMsgRescordJson(JSON.toJSONString(record));
        SessionDAO.getInstance(app).save(written);
        // The second session has no record and no sender or receiver ids, so nothing can be
        // derived for it.
        Session empty = new Session();
        empty.setSessionId("3002-5002-2001-0");
        empty.setSessionType("chat");
        SessionDAO.getInstance(app).save(empty);

        Activity tab = AppDriver.start(new Intent(app, TabMessageActivity.class));
        ListView list = tab.findViewById(R.id.listview_message);
        // The sessions are opened in this order so that the second intent would still hold the
        // first chat's values if extras were carried over.
        clickSession(list, "3001-5001-2001-0");
        // getNextStartedActivity takes the recorded intent without running the activity, so only
        // the extras are checked.
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals("3001", first.getStringExtra("receiverId"));
        assertEquals("张小明的家长", first.getStringExtra("name"));
        clickSession(list, "3002-5002-2001-0");
        Intent second = shadowOf(app).getNextStartedActivity();
        assertEquals("3002-5002-2001-0", second.getStringExtra("sessionId"));
        assertNull(second.getStringExtra("senderId"));
        assertNull(second.getStringExtra("receiverId"));
        assertNull(second.getStringExtra("name"));
    }

    private static void clickSession(ListView list, String sessionId) throws Exception {
        // The session list fills asynchronously, so the test waits until the id has a position.
        assertTrue(AppDriver.until(() -> position(list, sessionId) >= 0, 10000));
        int at = position(list, sessionId);
        // The row view is built from the adapter for the position, so the session can be clicked
        // even when its row is not on screen.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));
    }

    private static int position(ListView list, String sessionId) {
        // The null check sits in the loop condition, so the method returns -1 before the adapter
        // is set.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (sessionId.equals(((Session) list.getAdapter().getItem(i)).getSessionId())) {
                return i;
            }
        }
        return -1;
    }

    /** A teacher who accepts no parent messages cannot be written to. */
    @Test
    public void teacherBlockingParentsCannotBeWritten() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject teacher = backend.store.accountById(2001);
        // acceptParent "0" makes the teacher refuse parent messages; the finally block restores
        // "1" for the other tests.
        backend.store.privacy(teacher).put("acceptParent", "0");
        try {
            assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
            Intent info = new Intent(RuntimeEnvironment.getApplication(), TeacherInfoActivity.class)
                    .putExtra("classId", "101").putExtra("childId", "5001").putExtra("teacherId", "2001");
            Activity page = AppDriver.start(info);
            assertTrue(AppDriver.shows(page, "王芳"));
            page.findViewById(R.id.tv_send_msg).performClick();
            AppDriver.idle(300);
            assertEquals("对方已屏蔽", ShadowToast.getTextOfLatestToast());
            // Besides the toast, no activity may start within 500 ms, which shows the chat never
            // opened.
            assertEquals(null, AppDriver.next(500));
        } finally {
            backend.store.privacy(teacher).put("acceptParent", "1");
        }
    }

    // ------------------------------------------------------------ helpers

    /** Whether the chat shows a 40x30 photo in a thumbnail of the id (within 10 s). */
    private static boolean showsPhoto(Activity chat, int id) throws Exception {
        return AppDriver.until(() -> {
            ImageView view = chat.findViewById(id);
            // The size check makes the view count only when it shows the decoded photo; any other
            // drawable fails unless it is also 40x30.
            return view != null && view.isShown() && view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 30;
        }, 10000);
    }

    private static void send(Activity chat, String words) throws Exception {
        ((EditText) chat.findViewById(R.id.edit_chat_footer_input)).setText(words);
        chat.findViewById(R.id.btn_chat_footer_send).performClick();
        // Lets the click's work run before the caller starts polling.
        AppDriver.idle(300);
    }

    /** Where this test's messages start in the pick-up queue (the stand-in lives as long as the JVM). */
    private int from;

    /** The bodies queued for the account during this test. */
    private List<JSONObject> queuedTo(Backend backend, long accountId) {
        // Each queued entry is an object with a numeric "to" and a JSON "body" string; only the
        // bodies addressed to the account are parsed and returned, in queue order.
        List<JSONObject> out = new ArrayList<>();
        // The store's monitor is held while the subList view is walked, so other code that locks
        // the same store cannot change the queue in the middle of the loop.
        synchronized (backend.store) {
            for (Object o : backend.store.chats.subList(from, backend.store.chats.size())) {
                JSONObject m = (JSONObject) o;
                if (m.getLongValue("to") == accountId) {
                    out.add(JSON.parseObject(m.getString("body")));
                }
            }
        }
        return out;
    }

    /** Runs the push service for the messages the login picked up, as Android runs a started service. */
    private static void handPickedUpMessagesToService(String sessionId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is run with the MESSAGE_GET action, as the started service would be run
        // after the login's pick-up.
        AppDriver.runStartedService("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_GET", XmppPushService.class);
        // the service works on its own thread
        assertTrue(AppDriver.until(() -> SessionDAO.getInstance(app).getBySessionId(sessionId) != null
                && SessionDAO.getInstance(app).getBySessionId(sessionId).getUnreadCount() > 0, 10000));
    }

    private static void click(View row) {
        // performItemClick on the parent list calls the list's OnItemClickListener; a plain
        // performClick on the row would not.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /** The session list's row with the text, scrolled into view (the list shows only what fits the screen). */
    private static View sessionRow(Activity tab, String text) throws Exception {
        ListView list = tab.findViewById(R.id.listview_message);
        assertTrue(AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // setSelection brings each position on screen in turn, and the 50 ms idle lets that
            // row be laid out before the text search runs.
            list.setSelection(i);
            AppDriver.idle(50);
            if (AppDriver.find(list, text) != null) {
                return rowIn(list, text);
            }
        }
        // The failure message includes the whole screen text, to show which rows were there
        // instead.
        throw new AssertionError("no session row " + text + " in " + AppDriver.text(tab));
    }

    private static View row(Activity activity, String text) throws Exception {
        // On failure the assertion message is the activity's whole text.
        assertTrue(AppDriver.text(activity), AppDriver.shows(activity, text));
        return rowIn(activity.getWindow().getDecorView(), text);
    }

    private static View rowIn(View root, String text) {
        View row = AppDriver.find(root, text);
        // The loop climbs from the text view to the row that is a direct child of an AdapterView,
        // which is the view that click() and the long-press code need.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

}
