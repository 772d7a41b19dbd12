/*
 * Drives the open-platform screens end to end under Robolectric against the backend, logging in,
 * opening an account's profile from the account list, then either following it into the chat or
 * opening its article history. AppDriver starts screens and waits for the next started activity,
 * while the backend's store is read directly to check what the app sent. The chat test also
 * repeats the message pickup the home screen performs, then reopens the conversation from the
 * message tab. The @After hook cleans the store so later tests see no follows and no queued chats.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ralretec.banbantong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.service.XmppPushService;
import cn.torsalio.jiaxiao.ui.OpenPlatformAccountInfoActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformAccountMainActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformChatActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformHistoryActivity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;
import cn.torsalio.jiaxiao.ui.WebViewForOpenPlatformActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chatting with an education account through its menus, and reading its articles. */
@RunWith(RobolectricTestRunner.class)
public class OpenPlatformChatTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        AppDriver.reset();
        backend = TestBackend.start(0);
    }

    /** The stand-in lives as long as the test JVM: no follow and no waiting message is left behind. */
    @After
    public void restore() {
        // The "follows" key is removed rather than emptied, which puts the seed back to having no
        // follows at all; the follow made in the chat test would otherwise leave the account
        // followed for later tests.
        backend.store.seed.getJSONObject("openPlatform").remove("follows");
        // Chats sent during the test stay queued in the store; clearing them keeps the next test's
        // login from receiving them.
        backend.store.chats.clear();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 张伟 opens 西安市教育局's profile from the open-platform screen. */
    private static Activity openAccount() throws Exception {
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        Activity main = AppDriver.start(new Intent(app(), OpenPlatformAccountMainActivity.class));
        click(main, "西安市教育局");
        Activity info = AppDriver.next(5000);
        assertTrue(info instanceof OpenPlatformAccountInfoActivity);
        assertTrue(AppDriver.shows(info, "发布全市教育政策与通知"));
        return info;
    }

    /**
     * Waits up to 10 s for a view showing the text, failing with the whole screen text as the
     * message. It then climbs from that view to the direct child of the nearest AdapterView and
     * clicks that row by its adapter position, so the list's item listener runs as it would on a
     * tap.
     */
    private static void click(Activity screen, String text) throws Exception {
        assertTrue(AppDriver.text(screen), AppDriver.until(() -> AppDriver.find(screen.getWindow().getDecorView(), text) != null, 10000));
        View row = AppDriver.find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // getPositionForView returns the adapter position, headers included, which is what
        // performItemClick and getItemIdAtPosition both expect.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /** Following opens the chat with the account's menus; a menu and a message both get the account's answer, which the session and the chat show. */
    @Test
    public void menuAndMessageGetTheAccountsAnswers() throws Exception {
        Activity info = openAccount();
        // Baseline for the wait below: the menu tap and the sent message together must add exactly
        // two chats to the store.
        int from = backend.store.chats.size();
        info.findViewById(R.id.account_attention).performClick();
        Activity chat = AppDriver.next(5000);
        assertTrue(chat instanceof OpenPlatformChatActivity);
        assertTrue(AppDriver.shows(chat, "办事指南"));
        ((View) AppDriver.find(chat.getWindow().getDecorView(), "开学安排").getParent()).performClick();

        // The footer is switched to the keyboard before typing, so the input and send button are
        // the ones in use.
        chat.findViewById(R.id.btn_op_footer_keyboard_normal).performClick();
        ((EditText) chat.findViewById(R.id.edit_chat_footer_input)).setText("请问什么时候放假？");
        chat.findViewById(R.id.btn_chat_footer_send).performClick();
        // Waiting on the store rather than on the screen confirms both requests reached the
        // backend before the pickup below runs.
        assertTrue(AppDriver.until(() -> backend.store.chats.size() == from + 2, 10000));

        // the app picks up its waiting messages, as it does when the home screen opens
        shadowOf(app()).clearStartedServices();
        MessageApiGet.syncMessages();
        // Robolectric records started services without running them, so the service started with
        // this action is run by hand to fetch the queued answers.
        AppDriver.runStartedService("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_GET", XmppPushService.class);

        Activity tab = AppDriver.start(new Intent(app(), TabMessageActivity.class));
        // Reopening the session from the message tab shows the answers were stored as this
        // account's session, not only displayed in the chat that was already open.
        click(tab, "西安市教育局");
        Activity opened = AppDriver.next(5000);
        assertTrue(opened instanceof OpenPlatformChatActivity);
        assertTrue(AppDriver.shows(opened, "春季学期将于2月下旬开学，具体报到时间以学校通知为准。"));
        assertTrue(AppDriver.shows(opened, "请问什么时候放假？"));
        assertTrue(AppDriver.shows(opened, "寒假自1月20日起，请留意学校发布的放假通知。"));
    }

    /** An article of the account's history opens as its page, with the app's parameters added to the page's own query. */
    @Test
    public void articleOpensAsItsPage() throws Exception {
        Activity info = openAccount();
        info.findViewById(R.id.account_history).performClick();
        Activity history = AppDriver.next(5000);
        assertTrue(history instanceof OpenPlatformHistoryActivity);
        click(history, "春季学期开学安排");
        Activity page = AppDriver.next(5000);
        assertTrue(page instanceof WebViewForOpenPlatformActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page URL keeps the article's own contentId and gains the logged-in user's id and the
        // resource parameter.
        assertTrue(url, url.contains("/op/article.html?contentId=71002&userId=3001&resource=rrt"));
        // Robolectric's WebView loads no content, so the URL is fetched over HTTP to check that
        // the backend serves the article under it.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("春季学期开学安排"));
        }
    }
}
