package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Backend;
import backend.Store;
import backend.Xmpp;
import cn.torsalio.jiaxiao.service.XmppPushService;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.ui.ChatActivity;
import cn.torsalio.jiaxiao.ui.DialogActivity;
import cn.torsalio.jiaxiao.ui.MomentsNewsListActivity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;
import cn.torsalio.jiaxiao.ui.TabNewsDynamicActivity;
import cn.torsalio.jiaxiao.ui.TeacherInfoActivity;
import cn.torsalio.jiaxiao.xmpp.XmppManager;
import cn.torsalio.jiaxiao.xmpp.XmppManagerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One account's app runs, logged in and connected to the stand-in's
 * prosody; the other account sends over HTTP as its own app does, and the message reaches the
 * running app over XMPP. And the other way: the app sends from its chat screen, and a plain XMPP
 * client logged in as the receiver gets the message from prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<XmppManagerService> xmppService;
    /** The home screen the login opened. */
    private Activity home;

    @After
    public void stop() throws Exception {
        if (xmppService != null) {
            xmppService.destroy();
        }
        TestBackend.start(0).store.chats.clear();
    }

    /** A parent's text reaches the teacher's running app: the message tab's badge lights, the session shows with its count and the chat shows the text. */
    @Test
    public void privateMessageArrivesLive() throws Exception {
        Backend backend = connected("13900000001", "teacher123");
        View badge = home.findViewById(R.id.tab_message).findViewById(R.id.message_badge);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        Activity tab = AppDriver.start(new Intent(app, TabMessageActivity.class));
        send(backend, backend.store.login(3001, 2).token, "chat", chat("3001-5001-2001-0", "txt", "王老师您好，明天小明请假一天"));
        pushed("chat");
        assertTrue(AppDriver.until(() -> badge.getVisibility() == View.VISIBLE, 10000));
        View row = sessionRow(tab, "3001-5001-2001-0", "张小明的家长");
        assertTrue(AppDriver.until(() -> "1".equals(unread(tab, "3001-5001-2001-0")), 10000));
        click(row);
        Activity opened = AppDriver.next(5000);
        assertTrue(opened instanceof ChatActivity);
        assertTrue(AppDriver.shows(opened, "王老师您好，明天小明请假一天"));
    }

    /** A parent's photo reaches the teacher's running app: the session shows with its badge, the record holds the photo. */
    @Test
    public void privatePhotoArrivesLive() throws Exception {
        Backend backend = connected("13900000001", "teacher123");
        Activity tab = AppDriver.start(new Intent(app, TabMessageActivity.class));
        JSONObject img = new JSONObject();
        img.put("url", backend.base("media") + "/4.0/photo.jpg");
        img.put("width", 80);
        img.put("height", 60);
        send(backend, backend.store.login(3001, 2).token, "chat", chat("3001-5001-2001-0", "img", img));
        pushed("chat");
        sessionRow(tab, "3001-5001-2001-0", "张小明的家长");
        assertTrue(AppDriver.until(() -> "1".equals(unread(tab, "3001-5001-2001-0")), 10000));
        List<MessageRecord> records = MessageRecordDAO.getInstance(app).queryRecords(0, 10, "chat", "3001-5001-2001-0");
        assertEquals(1, records.size());
        assertTrue(records.get(0).getContent().contains(img.getString("url")));
        click(sessionRow(tab, "3001-5001-2001-0", "张小明的家长"));
        Activity opened = AppDriver.next(5000);
        assertTrue(opened instanceof ChatActivity);
        assertTrue(AppDriver.until(() -> opened.findViewById(R.id.image_chat_thumbnails1) != null
                && opened.findViewById(R.id.image_chat_thumbnails1).isShown(), 10000));
    }

    /** A parent writes from ChatActivity; the teacher, logged in to prosody with a plain Smack client, gets the push body that /chat/query serves. */
    @Test
    public void chatActivityMessageGoesOverXmpp() throws Exception {
        Backend backend = TestBackend.start(0);
        XMPPConnection teacher = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", TestBackend.startXmpp().port, Xmpp.DOMAIN));
        try {
            teacher.connect();
            teacher.login("2001", backend.store.login(2001, 1).token, "Smack");
            PacketCollector inbox = teacher.createPacketCollector(new PacketTypeFilter(Message.class));
            assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
            Activity info = AppDriver.start(new Intent(app, TeacherInfoActivity.class)
                    .putExtra("classId", "101").putExtra("childId", "5001").putExtra("teacherId", "2001"));
            assertTrue(AppDriver.shows(info, "王芳"));
            info.findViewById(R.id.tv_send_msg).performClick();
            Activity chat = AppDriver.next(5000);
            assertTrue(chat instanceof ChatActivity);
            ((EditText) chat.findViewById(R.id.edit_chat_footer_input)).setText("王老师您好，明天小明请假一天");
            chat.findViewById(R.id.btn_chat_footer_send).performClick();
            assertTrue(AppDriver.until(() -> !backend.store.chats.isEmpty(), 10000));
            Message got = (Message) inbox.nextResult(10000);
            JSONObject queued = (JSONObject) backend.store.chats.get(backend.store.chats.size() - 1);
            assertEquals(2001L, queued.getLongValue("to"));
            assertEquals(queued.getString("body"), got.getBody());
            assertEquals(Store.stamp(queued.getLongValue("state")), got.getProperty("state"));
            assertEquals("王老师您好，明天小明请假一天", JSON.parseObject(queued.getString("body")).getJSONObject("data").getString("txt"));
        } finally {
            teacher.disconnect();
        }
    }

    /** A teacher's message in the class group reaches a parent's running app under the parent's session of the class. */
    @Test
    public void groupMessageArrivesLive() throws Exception {
        Backend backend = connected("13700000001", "parent123");
        Activity tab = AppDriver.start(new Intent(app, TabMessageActivity.class));
        send(backend, backend.store.login(2001, 1).token, "gchat", chat("2001-0-101-0", "txt", "明天上午八点开家长会"));
        pushed("gchat");

        assertTrue(AppDriver.shows(tab, "明天上午八点开家长会"));
        View row = sessionRow(tab, "3001-5001-101-0", "一年级(1)班");
        assertTrue(((TextView) row.findViewById(R.id.text_summary)).getText().toString().contains("明天上午八点开家长会"));
        assertEquals("1", ((TextView) row.findViewById(R.id.unread)).getText().toString());
        click(row);
        Activity opened = AppDriver.next(5000);
        assertTrue(opened instanceof ChatActivity);
        assertTrue(AppDriver.shows(opened, "明天上午八点开家长会"));
    }

    /** A parent's comment on the teacher's share reaches the teacher's running app as class-circle news. */
    @Test
    public void commentArrivesAsNewsLive() throws Exception {
        Backend backend = connected("13900000001", "teacher123");
        JSONObject share = backend.store.seed.getJSONArray("shares").getJSONObject(0);
        Object comments = share.getJSONArray("comments").clone();
        try {
            Activity tab = AppDriver.start(new Intent(app, TabNewsDynamicActivity.class));
            tab.findViewById(R.id.text_classcircle).performClick();
            assertTrue(AppDriver.shows(tab, "评论"));
            JSONObject comment = new JSONObject();
            comment.put("shareId", 1);
            comment.put("commentId", 0);
            comment.put("commentContent", "孩子们真棒");
            post(backend, "backend", "/share/addComment", backend.store.login(3001, 2).token, comment);
            pushed("shareComment");
            assertTrue(AppDriver.shows(tab, "条新消息"));
            tab.findViewById(R.id.layout_moments_new).performClick();
            Activity news = AppDriver.next(5000);
            assertTrue(news instanceof MomentsNewsListActivity);
            assertTrue(AppDriver.shows(news, "孩子们真棒"));
        } finally {
            share.put("comments", comments);
        }
    }

    /** A login of the same account elsewhere takes the XMPP session; the app is told to log in again. */
    @Test
    public void loginElsewhereEndsTheSession() throws Exception {
        Backend backend = connected("13900000001", "teacher123");
        String token = backend.store.login(2001, 1).token;
        try (Socket elsewhere = Xmpp.login(TestBackend.startXmpp().port, "2001", token, "Smack")) {
            Activity dialog = AppDriver.next(20000);
            assertTrue(dialog instanceof DialogActivity);
            assertTrue(AppDriver.shows(dialog, app.getString(R.string.login_token_overdue)));
        }
    }

    /** The account logged in elsewhere before chat connects; prosody refuses the stale token, the app is told to log in again, and the stopped chat service closes its connection. */
    @Test
    public void staleTokenLoginClosesTheConnection() throws Exception {
        Backend backend = TestBackend.start(0);
        TestBackend.startXmpp();
        shadowOf(app).clearStartedServices();
        assertNotNull(AppDriver.loginAs("13900000001", "teacher123"));
        backend.store.login(2001, 1);
        xmppService = AppDriver.runStartedService("cn.torsalio.jiaxiao.xmpp.XmppManagerService", XmppManagerService.class);
        assertTrue(AppDriver.next(20000) instanceof DialogActivity);
        XmppManager manager = xmppService.get().getXmppManager();
        assertTrue(manager.isConnected());
        xmppService.destroy();
        xmppService = null;
        assertTrue(AppDriver.until(() -> !manager.isConnected(), 10000));
    }

    /** A parent's message whose state skips one still reaches the teacher's running app when /chat/query holds nothing for the gap. */
    @Test
    public void messageAfterAGapArrivesWhenTheFetchBringsNothing() throws Exception {
        Backend backend = connected("13900000001", "teacher123");
        send(backend, backend.store.login(3001, 2).token, "chat", chat("3001-5001-2001-0", "txt", "王老师您好"));
        pushed("chat");
        JSONObject first = (JSONObject) backend.store.chats.get(backend.store.chats.size() - 1);
        JSONObject body = JSON.parseObject(first.getString("body"));
        body.getJSONObject("data").put("txt", "明天小明请假一天");
        TestBackend.startXmpp().deliver(2001L, Store.stamp(first.getLongValue("state") + 2), body.toJSONString());
        AppDriver.runStartedService("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_GET", XmppPushService.class);
        assertTrue(AppDriver.until(() -> MessageRecordDAO.getInstance(app).queryRecords(0, 10, "chat", "3001-5001-2001-0")
                .stream().anyMatch(r -> "明天小明请假一天".equals(r.getContent())), 10000));
    }

    // ------------------------------------------------------------ helpers

    /** Logs in and runs the XMPP service the login started, as Android runs a started service, until it is logged in to prosody. */
    private Backend connected(String phone, String password) throws Exception {
        Backend backend = TestBackend.start(0);
        TestBackend.startXmpp();
        shadowOf(app).clearStartedServices();
        home = AppDriver.loginAs(phone, password);
        assertNotNull(home);
        AppDriver.setInFront(TabMessageActivity.class);
        xmppService = AppDriver.runStartedService("cn.torsalio.jiaxiao.xmpp.XmppManagerService", XmppManagerService.class);
        assertTrue(AppDriver.until(() -> xmppService.get().getXmppManager().isAuthenticated(), 10000));
        return backend;
    }

    /** Runs the push service for the next message that came over XMPP, as Android runs a started service. */
    private void pushed(String type) throws Exception {
        Intent started = AppDriver.runStartedService("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_PUSH", XmppPushService.class).getIntent();
        assertEquals(type, JSON.parseObject(started.getStringExtra("body")).getString("type"));
    }

    private static JSONObject chat(String session, String chatType, Object content) {
        JSONObject chat = new JSONObject();
        chat.put("session", session);
        chat.put("chatType", chatType);
        chat.put(chatType, content);
        return chat;
    }

    /** Sends a chat as the token's account, as its app does (/chat/send). */
    private static void send(Backend backend, String token, String type, JSONObject chat) throws Exception {
        JSONObject request = new JSONObject();
        request.put("type", type);
        request.put("data", chat);
        post(backend, "message", "/chat/send", token, request);
    }

    private static void post(Backend backend, String service, String path, String token, JSONObject data) throws Exception {
        JSONObject envelope = new JSONObject();
        envelope.put("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base(service) + path + "?access_token=" + token).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(reply, "0000000", JSON.parseObject(reply).getString("rtnCode"));
    }

    private static void click(View row) {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /** The row of the session (showing the text), once the session list holds it, scrolled into view. */
    private static View sessionRow(Activity tab, String sessionId, String text) throws Exception {
        ListView list = tab.findViewById(R.id.listview_message);
        assertTrue(AppDriver.text(tab), AppDriver.until(() -> position(list, sessionId) >= 0, 10000));
        list.setSelection(position(list, sessionId));
        AppDriver.idle(100);
        View row = AppDriver.find(list, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The unread badge of the session's row as the list shows it now. */
    private static String unread(Activity tab, String sessionId) {
        ListView list = tab.findViewById(R.id.listview_message);
        View row = list.getChildAt(position(list, sessionId) - list.getFirstVisiblePosition());
        return row == null ? null : ((TextView) row.findViewById(R.id.unread)).getText().toString();
    }

    private static int position(ListView list, String sessionId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (sessionId.equals(((Session) list.getAdapter().getItem(i)).getSessionId())) {
                return i;
            }
        }
        return -1;
    }
}
