/*
 * Each test logs in as one parent account, writes orders, watch tracks or VIP state straight into
 * the backend's seed JSON, then opens the screens that read that data. It asserts on list rows,
 * texts, toasts and the next started activity. setUp empties the video orders and tracks and the
 * VIP orders and child VIPs, so every test starts from empty lists; dropQueuedChats clears sent
 * chats afterwards. The list, rows and text helpers read lists through their adapters, and
 * AppDriver.until polls them because the screens load their data asynchronously.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.ui.BecomeVIPActivity;
import cn.torsalio.jiaxiao.ui.BrowserActivity;
import cn.torsalio.jiaxiao.ui.ChatActivity;
import cn.torsalio.jiaxiao.ui.HomeOfTeacherFaceToFaceActivity;
import cn.torsalio.jiaxiao.ui.MangerOrderActivity;
import cn.torsalio.jiaxiao.ui.MyVideoHistoryActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertActivity;
import cn.torsalio.jiaxiao.ui.OnLinePayActivity;
import cn.torsalio.jiaxiao.ui.PayActivity;
import cn.torsalio.jiaxiao.ui.PayDetialsActivity;
import cn.torsalio.jiaxiao.ui.PayFailActivity;
import cn.torsalio.jiaxiao.ui.PaySuccessActivity;
import cn.torsalio.jiaxiao.ui.PersonalCenterActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;
import cn.torsalio.jiaxiao.ui.TabGrowUpActivity;
import cn.torsalio.jiaxiao.ui.TeacherInfoActivity;
import cn.torsalio.jiaxiao.ui.TelephonePayActivity;
import cn.torsalio.jiaxiao.ui.TutoringPublishDetailActivity;
import cn.torsalio.jiaxiao.ui.UserProtocolActivity;
import cn.torsalio.jiaxiao.ui.VIPActivity;
import cn.torsalio.jiaxiao.ui.VideoListActivityMulti;
import jx.protocol.backned.dto.protocol.vip.SunCardDto;
import jx.protocol.payment.OrderInfoDto;
import jx.protocol.video.dto.HistoryDto;
import jx.protocol.video.dto.PayRecordDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase records, watch history, function ordering, orders, the tutor card and VIP paying. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The one account every test logs in with; its accountId stamps each order and track the tests
     * insert, so the screens treat them as this parent's.
     */
    private static final String PHONE = "13700000001";
    private static final String PASSWORD = "parent123";

    /**
     * Set fresh in setUp; the JSON in its store's seed is what the screens load through the
     * server.
     */
    private Backend backend;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        backend = TestBackend.start(0);
        // The clears run while holding the store's monitor, so they don't interleave with other
        // code that synchronizes on the same store.
        synchronized (backend.store) {
            video().getJSONArray("orders").clear();
            video().getJSONArray("tracks").clear();
            vip().getJSONArray("orders").clear();
            vip().getJSONArray("childVips").clear();
        }
    }

    /** Chats left waiting in the shared stand-in would be picked up at the next test's login. */
    @After
    public void dropQueuedChats() {
        // As an @After method it runs whether the test passed or failed.
        backend.store.chats.clear();
    }

    private JSONObject video() {
        return backend.store.seed.getJSONObject("video");
    }

    private JSONObject vip() {
        JSONObject v = backend.store.seed.getJSONObject("vip");
        // childVips is created on first access if the seed lacks it, so the clear in setUp and the
        // later isEmpty and getJSONObject calls never meet null.
        if (!v.containsKey("childVips")) {
            v.put("childVips", new JSONArray());
        }
        return v;
    }

    private long accountId() {
        // Looked up on every call; fastjson's getLongValue gives 0 if the field is missing.
        return backend.store.accountByPhone(PHONE).getLongValue("accountId");
    }

    private static ListView list(Activity screen, int id) {
        View v = screen.findViewById(id);
        // Pull-to-refresh screens wrap their ListView, so the inner refreshable view is returned;
        // any other view is cast, which throws if the id is not a list.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Rows of a list whose item is of the type (header rows left out), drawn by its adapter. */
    private static <T> java.util.List<View> rows(ListView list, Class<T> type) {
        java.util.List<View> found = new java.util.ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter yields an empty result instead of an exception, so until() can poll
        // before the screen has set its adapter.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Matching by item type skips rows built from other objects; for example, items of
            // types [Object, PayRecordDto, Object] give a single row view.
            if (type.isInstance(a.getItem(i))) {
                // Each match is drawn fresh with no convertView, so the returned views don't
                // depend on what the list currently shows.
                found.add(a.getView(i, null, list));
            }
        }
        return found;
    }

    private static String text(View row, int id) {
        // Fails with an exception if the row lacks the id or it is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A paid course order is a purchase record of the video centre and opens its order detail; an unpaid one is none. */
    @Test
    public void paidOrderIsAPurchaseRecordWithItsDetail() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        JSONObject paid = JSON.parseObject("{\"orderId\":1,\"orderNo\":\"V1001\",\"channel\":\"alipay\",\"amount\":19.9,"
                + "\"subject\":\"小学语文看图写话\",\"paid\":true,\"products\":[{\"courseId\":102,\"unitPrice\":19.9}]}");
        // Tied to the logged-in account and stamped with the current time, so the row's date reads
        // as today.
        paid.put("accountId", accountId());
        paid.put("time", System.currentTimeMillis());
        // The clone keeps every other field, so the two orders differ only in id, number and paid
        // flag, and the paid flag alone decides which one is listed.
        JSONObject unpaid = (JSONObject) paid.clone();
        unpaid.put("orderId", 2);
        unpaid.put("orderNo", "V1002");
        unpaid.put("paid", false);
        video().getJSONArray("orders").add(paid);
        video().getJSONArray("orders").add(unpaid);

        Activity grow = AppDriver.start(new Intent(app(), TabGrowUpActivity.class));
        // The face-to-face screen is only checked to open; the personal centre is then started
        // directly.
        grow.findViewById(R.id.iv_face_to_face).performClick();
        assertTrue(AppDriver.next(5000) instanceof HomeOfTeacherFaceToFaceActivity);
        // its "video centre" tab
        Activity centre = AppDriver.start(new Intent(app(), PersonalCenterActivity.class));
        TextView count = (TextView) centre.findViewById(R.id.tv_record_number);
        // Two orders are seeded, but the count must settle at 1 because only the paid one is a
        // purchase record.
        assertTrue(AppDriver.until(() -> "1".equals(count.getText().toString()), 10000));
        centre.findViewById(R.id.ll_my_payrecords).performClick();
        Activity records = AppDriver.next(5000);
        assertTrue(records instanceof VideoListActivityMulti);
        ListView listed = list(records, R.id.listview_multi_video);
        assertTrue(AppDriver.until(() -> rows(listed, PayRecordDto.class).size() == 1, 10000));
        View row = rows(listed, PayRecordDto.class).get(0);
        // The name joins the channel's label and the subject with a hyphen, as the expected text
        // shows.
        assertEquals("支付宝-小学语文看图写话", text(row, R.id.tv_video_kind_name));
        // The order was stamped with the current time, so its date must start with 今天.
        assertTrue(text(row, R.id.tv_pay_date).startsWith("今天"));

        // Clicks every PayRecordDto position; with one paid record this is a single click, and the
        // view is passed as null, so the list's listener must rely on the position.
        for (int i = 0; i < listed.getAdapter().getCount(); i++) {
            if (listed.getAdapter().getItem(i) instanceof PayRecordDto) {
                listed.performItemClick(null, i, i);
            }
        }
        Activity detail = AppDriver.next(5000);
        assertTrue(detail instanceof PayDetialsActivity);
        TextView style = (TextView) detail.findViewById(R.id.tv_pay_style);
        // The detail loads asynchronously, so the pay style is polled; the number and title are
        // read only after it appears.
        assertTrue(AppDriver.until(() -> "支付宝支付".equals(style.getText().toString()), 10000));
        assertEquals("V1001", ((TextView) detail.findViewById(R.id.tv_record_number)).getText().toString());
        assertEquals("小学语文看图写话", ((TextView) detail.findViewById(R.id.tv_video_title)).getText().toString());
    }

    /** The watch history groups its entries by the days since they were watched. */
    @Test
    public void historyShowsTodayYesterdayAndTheDateOfOlderTracks() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        LocalDate today = LocalDate.now();
        // Noon five days back and one day back, in the local zone: with today as day D, the tracks
        // at D-5, D-1 and now must show the date of D-5, 昨天 and 今天, whatever the hour of the run.
        watched(201, 2011, today.minusDays(5).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        watched(102, 1021, today.minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        watched(101, 1011, System.currentTimeMillis());

        Activity history = AppDriver.start(new Intent(app(), MyVideoHistoryActivity.class));
        ListView list = list(history, R.id.listview);
        // The tracks were inserted oldest first, but the rows must come newest first: index 0 is
        // the track watched now.
        assertTrue(AppDriver.until(() -> rows(list, HistoryDto.class).size() == 3, 10000));
        java.util.List<View> rows = rows(list, HistoryDto.class);
        assertEquals("今天", text(rows.get(0), R.id.tv_date_tips));
        assertEquals("昨天", text(rows.get(1), R.id.tv_date_tips));
        // An older entry's label starts with its date; LocalDate.toString gives yyyy-MM-dd, ten
        // characters, so only that prefix is compared.
        assertEquals(today.minusDays(5).toString(), text(rows.get(2), R.id.tv_date_tips).substring(0, 10));
    }

    /** Back on the video centre after watching another course, its recent plays show each course once, newest first. */
    @Test
    public void videoCentreRecentPlaysAreReplacedOnReturn() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        watched(101, 1011, System.currentTimeMillis() - 3600000L);
        // Built with a controller instead of the driver, so the test can take this same instance
        // through pause, stop, restart and resume.
        ActivityController<PersonalCenterActivity> centre = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(app(), PersonalCenterActivity.class)).setup();
        ListView list = list(centre.get(), R.id.listview);
        assertTrue(AppDriver.until(() -> rows(list, HistoryDto.class).size() == 1, 10000));

        watched(102, 1021, System.currentTimeMillis());
        // Leaving and coming back runs the lifecycle path on which the screen must reload its
        // recent plays.
        centre.pause().stop().restart().start().resume();
        assertTrue(AppDriver.until(() -> "小学语文看图写话".equals(text(rows(list, HistoryDto.class).get(0), R.id.tv_video_title)), 10000));
        // The extra idle lets a late reload finish, so the count check below catches duplicates:
        // two courses must give two rows, not three or four.
        AppDriver.idle(500);
        assertEquals(2, rows(list, HistoryDto.class).size());
    }

    private void watched(long courseId, long sectionId, long time) {
        // The true flag keeps the keys in insertion order.
        JSONObject t = new JSONObject(true);
        t.put("accountId", accountId());
        t.put("courseId", courseId);
        t.put("sectionId", sectionId);
        // Every track uses the same location, 30; the tests vary only course, section and time.
        t.put("location", 30L);
        t.put("time", time);
        video().getJSONArray("tracks").add(t);
    }

    /** "功能订购" of the me tab opens the payment host's function-order page, whose Alipay control pays through the app's Alipay: unpaid. */
    @Test
    public void functionOrderingOpensThePaymentPage() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity me = AppDriver.start(new Intent(app(), TabMeActivity.class));
        me.findViewById(R.id.ll_functional_ordering).performClick();
        Activity browser = AppDriver.next(5000);
        assertTrue(browser instanceof BrowserActivity);
        // Robolectric loads no pages, so the URL the activity passed to the WebView is read from
        // its shadow.
        String url = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(BaseURL.paymentBase + "/onlinePay/functionOrder.jsp", url);
        // The page is fetched from the payment host over HTTP, because the WebView renders nothing
        // in tests.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("功能订购"));
        // the page's control calls the JS bridge as the WebView would
        Matcher alipay = Pattern.compile("android\\.invokeAlipay\\('([^']*)'\\)").matcher(html);
        // find() locates the first android.invokeAlipay('...') call in the page, and group 1 is
        // its quoted argument; for example, android.invokeAlipay('x') gives x. The page text is
        // the failure message.
        assertTrue(html, alipay.find());
        ((BrowserActivity) browser).invokeAlipay(alipay.group(1));
        // The Alipay payment started through the bridge does not complete here, and the app must
        // land on its failure screen.
        assertTrue(AppDriver.next(10000) instanceof PayFailActivity);
    }

    /** After a link to another site the function-order browser hands that page no account id and starts no payment. */
    @Test
    public void functionOrderBridgeAnswersOnlyOnThePaymentHost() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity me = AppDriver.start(new Intent(app(), TabMeActivity.class));
        me.findViewById(R.id.ll_functional_ordering).performClick();
        BrowserActivity browser = (BrowserActivity) AppDriver.next(5000);
        // While on the payment host, the bridge data includes the account id.
        assertTrue(browser.sendH5Data().contains(String.valueOf(accountId())));
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // Calls the client's page-start callback by hand with a foreign URL, as the WebView would
        // after following a link.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/", null);
        assertNull(browser.sendH5Data());
        browser.invokeAlipay("subject=function-order");
        // Off the payment host invokeAlipay must start nothing, so next() is expected to give
        // null.
        assertNull(AppDriver.next(3000));
    }

    /** The success screen of a payment started from the online experts goes back to the experts. */
    @Test
    public void paySuccessFromOnlineExpertReturnsToExperts() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        // The flag extra selects where the confirm button leads; onLineExpert must lead back to
        // the experts screen.
        Activity success = AppDriver.start(new Intent(app(), PaySuccessActivity.class).putExtra("flag", "onLineExpert"));
        success.findViewById(R.id.btn_sure).performClick();
        Activity next = AppDriver.next(5000);
        assertTrue(String.valueOf(next), next instanceof OnLineExpertActivity);
    }

    /** Order management lists the account's paid orders of the payment host, not its unpaid ones. */
    @Test
    public void orderManagementListsPaidOrders() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        JSONObject paid = JSON.parseObject("{\"orderNo\":\"P1001\",\"vipCode\":\"VIP10001\",\"childId\":5001,"
                + "\"channel\":\"alipay\",\"amount\":10,\"paid\":true}");
        paid.put("accountId", accountId());
        paid.put("time", System.currentTimeMillis());
        JSONObject unpaid = (JSONObject) paid.clone();
        unpaid.put("orderNo", "P1002");
        // As with the course orders, the clone differs only in number and paid flag, so the paid
        // flag alone decides the listing.
        unpaid.put("paid", false);
        vip().getJSONArray("orders").add(paid);
        vip().getJSONArray("orders").add(unpaid);

        Activity me = AppDriver.start(new Intent(app(), TabMeActivity.class));
        me.findViewById(R.id.ll_manger_order).performClick();
        Activity orders = AppDriver.next(5000);
        assertTrue(orders instanceof MangerOrderActivity);
        ListView listed = list(orders, R.id.lv_news_history);
        assertTrue(AppDriver.until(() -> rows(listed, OrderInfoDto.class).size() == 1, 10000));
        // The row text joins a product label, the channel label and the amount with one decimal,
        // so amount 10 shows as 10.0; the message prints the screen's whole text if the check
        // fails.
        assertTrue(AppDriver.text(orders), AppDriver.shows(orders, "在线作业包月：支付宝-\u00a510.0元"));
    }

    /** A parent's tutoring request sent as a card in a chat opens its detail, where the parent stops it. */
    @Test
    public void tutorCardOpensTheRequestDetail() throws Exception {
        // Chats already stored are counted first, so the wait below passes only once this test's
        // message has reached the server.
        int from = backend.store.chats.size();
        JSONObject request = backend.store.seed.getJSONObject("tutor").getJSONArray("requests").getJSONObject(0);
        // The seeded request is set to status 1 before login; stopping it from the detail must
        // bring it to 0.
        request.put("status", 1);
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        // the card holds what it and the detail show (a chat text is at most 200 characters)
        JSONObject card = new JSONObject(true);
        // source is fixed to "2", and the other fields are copied from the seeded request, so the
        // card matches what the server holds.
        card.put("source", "2");
        for (String k : new String[]{"tutorId", "title", "tutorialLessons", "price", "negotiable", "cityName", "areaName",
                "tutorialAddress", "createTime", "status"}) {
            card.put(k, request.get(k));
        }
        Activity teacher = AppDriver.start(new Intent(app(), TeacherInfoActivity.class)
                .putExtra("classId", "101").putExtra("childId", "5001").putExtra("teacherId", "2001"));
        assertTrue(AppDriver.shows(teacher, "王芳"));
        teacher.findViewById(R.id.tv_send_msg).performClick();
        Activity chat = AppDriver.next(5000);
        assertTrue(chat instanceof ChatActivity);
        ((EditText) chat.findViewById(R.id.edit_chat_footer_input)).setText(card.toJSONString());
        // The card's JSON is typed in and sent as ordinary chat text.
        chat.findViewById(R.id.btn_chat_footer_send).performClick();
        assertTrue(AppDriver.until(() -> backend.store.chats.size() > from, 10000));

        // The chat must render the card by its title; the title view's parent is then clicked to
        // open the detail.
        assertTrue(AppDriver.shows(chat, "一年级数学家教"));
        ((View) AppDriver.find(chat.getWindow().getDecorView(), "一年级数学家教").getParent()).performClick();
        Activity detail = AppDriver.next(5000);
        assertTrue(detail instanceof TutoringPublishDetailActivity);
        assertEquals("一年级数学家教", ((TextView) detail.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("西安市雁塔区小寨东路", ((TextView) detail.findViewById(R.id.textViewAddress)).getText().toString());
        detail.findViewById(R.id.textViewStop).performClick();
        // Stopping writes back into the same seed object, so the test polls status on request
        // itself.
        assertTrue(AppDriver.until(() -> request.getIntValue("status") == 0, 10000));
    }

    /**
     * Alipay lists the VIP products; a VIP ordered by phone bill stays unpaid: the centre still offers it and the
     * child can't be made VIP until it is paid; once paid the centre shows it open, to unsubscribe.
     */
    @Test
    public void aVipOrderUnlocksNothingUntilPaid() throws Exception {
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity centre = AppDriver.start(new Intent(app(), VIPActivity.class));
        assertTrue(AppDriver.shows(centre, "在线服务VIP"));
        centre.findViewById(R.id.linearlayout_online).performClick();
        Activity agreement = AppDriver.next(5000);
        assertTrue(agreement instanceof UserProtocolActivity);
        ((CheckBox) agreement.findViewById(R.id.is_remember)).setChecked(true);
        agreement.findViewById(R.id.tv_next).performClick();
        Activity pay = AppDriver.next(5000);
        assertTrue(pay instanceof PayActivity);
        pay.findViewById(R.id.linearlayout_alipay).performClick();
        Activity online = AppDriver.next(5000);
        assertTrue(online instanceof OnLinePayActivity);
        ListView products = (ListView) online.findViewById(R.id.listview);
        // Waits both for the adapter to be set and for it to hold exactly one product.
        assertTrue(AppDriver.until(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1, 10000));
        View product = products.getAdapter().getView(0, null, products);
        assertEquals("在线服务VIP", text(product, R.id.type));
        assertEquals("￥10", text(product, R.id.money));
        View phoneBill = pay.findViewById(R.id.linearlayout_phone);
        // The phone bill option is checked on the pay screen opened earlier, and polled because it
        // may not be visible at first.
        assertTrue(AppDriver.until(() -> phoneBill.getVisibility() == View.VISIBLE, 10000));
        phoneBill.performClick();
        Activity byPhone = AppDriver.next(5000);
        assertTrue(byPhone instanceof TelephonePayActivity);
        ListView numbers = (ListView) byPhone.findViewById(R.id.listview);
        assertEquals(1, numbers.getAdapter().getCount());
        // Selects the single number listed before going on.
        numbers.getAdapter().getView(0, null, numbers).performClick();
        byPhone.findViewById(R.id.tv_next).performClick();
        Activity again = AppDriver.next(10000);
        assertTrue(again instanceof VIPActivity);

        JSONArray orders = vip().getJSONArray("orders");
        assertEquals(1, orders.size());
        // The phone bill order exists but stays unpaid.
        assertFalse(orders.getJSONObject(0).getBooleanValue("paid"));
        assertTrue(AppDriver.shows(again, "在线服务VIP"));
        // The service is still offered and not marked as bought, since only payment unlocks it.
        assertEquals(View.GONE, again.findViewById(R.id.module_aleardy_buy).getVisibility());

        // Child 5001 is the one the server must find a paid order for before making it VIP.
        SunCardDto card = new SunCardDto();
        card.setStuId(5001L);
        card.setStuName("张小明");
        card.setPayNumber("SC2026000101");
        Activity become = AppDriver.start(new Intent(app(), BecomeVIPActivity.class).putExtra("sunCard", card));
        become.findViewById(R.id.linearLayoutSend).performClick();
        // While the order is unpaid the server refuses with this toast, and no child VIP is
        // recorded.
        assertTrue(AppDriver.until(() -> "该学生的会员订单尚未支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(vip().getJSONArray("childVips").isEmpty());

        // once the order is paid the child is made VIP
        orders.getJSONObject(0).put("paid", true);
        // The same screen is used again; with the order now paid the request is accepted, and the
        // child is recorded with viperId 5001.
        become.findViewById(R.id.linearLayoutSend).performClick();
        assertTrue(AppDriver.until(() -> "正在审核中...".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(5001L, vip().getJSONArray("childVips").getJSONObject(0).getLongValue("viperId"));
        Activity bought = AppDriver.start(new Intent(app(), VIPActivity.class));
        // A fresh VIPActivity is started so the bought state is loaded anew; its text must then
        // offer 退订 and show 已购买.
        assertTrue(AppDriver.text(bought), AppDriver.shows(bought, "在线服务VIP已开通"));
        assertTrue(AppDriver.text(bought).contains("退订") && AppDriver.text(bought).contains("已购买"));
    }
}
