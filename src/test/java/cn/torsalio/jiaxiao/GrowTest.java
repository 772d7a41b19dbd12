/*
 * Drives the grow-up and me tabs against a test backend and checks both the screens and the
 * backend's store. Most tests set the account's credit balance, log in and open a screen through
 * loginAndOpen. They then move from screen to screen with open, which clicks a view and takes the
 * next started activity. Server outcomes are read from dialogs that answer confirms, and the
 * store's seed data under "grow" (exchanges, feedbacks, card bindings) is inspected afterwards.
 * The helpers depend on the app's view ids and on the product, exam and feedback texts in the
 * backend's seed.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;
import cn.torsalio.jiaxiao.ui.ChildScoreActivity;
import cn.torsalio.jiaxiao.ui.CreditMarketActivity;
import cn.torsalio.jiaxiao.ui.CreditProductionConfirmExchangeActivity;
import cn.torsalio.jiaxiao.ui.CreditProductionConfirmInfoActivity;
import cn.torsalio.jiaxiao.ui.CreditProductionDetailActivity;
import cn.torsalio.jiaxiao.ui.CreditProductionExchangeRecordActivity;
import cn.torsalio.jiaxiao.ui.FeedbackActivity;
import cn.torsalio.jiaxiao.ui.FindTutorActivity;
import cn.torsalio.jiaxiao.ui.GrowSunCardActivity;
import cn.torsalio.jiaxiao.ui.SchoolGuardParentActivity;
import cn.torsalio.jiaxiao.ui.SchoolGuardTeacherActivity;
import cn.torsalio.jiaxiao.ui.TabGrowUpActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;
import cn.torsalio.jiaxiao.ui.TimeCardActivity;
import cn.torsalio.jiaxiao.ui.TutoringMessageActivity;
import cn.torsalio.jiaxiao.ui.UploadCardActivity;
import jx.protocol.backned.dto.protocol.score.ScoreReportDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "grow up" and "me" tab features: credit market, scores, customer service, school guard, sun and time cards. */
@RunWith(RobolectricTestRunner.class)
public class GrowTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in with the account's credit set first, and opens a tab screen; returns it. */
    private static Activity loginAndOpen(Backend backend, String phone, String password, long credit, Class<?> tab) throws Exception {
        // The balance is written into the store before login, so the screen's first load already
        // sees it.
        backend.store.accountByPhone(phone).put("credit", credit);
        assertNotNull(AppDriver.loginAs(phone, password));
        Activity screen = AppDriver.start(new Intent(app(), tab));
        // Half a second of idle lets the tab's first requests settle before the caller reads its
        // views.
        AppDriver.idle(500);
        return screen;
    }

    /** Clicks a row and returns the screen it opens. */
    private static Activity open(View row) throws Exception {
        row.performClick();
        Activity screen = AppDriver.next(5000);
        assertNotNull(screen);
        return screen;
    }

    /** Runs the looper until a dialog holding the text shows, and clicks its "是" button. */
    private static void answer(String message) throws Exception {
        // The dialog must be showing and must contain the message; an older dialog with other text
        // keeps the wait going, and a timeout fails the assertion.
        assertTrue(AppDriver.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppDriver.find(d.getWindow().getDecorView(), message) != null;
        }, 10000));
        // The dialog is closed with its "是" button, so the next step does not run while a dialog
        // is still open.
        AppDriver.clickInDialog("是", 5000);
    }

    /** The market grid's row of a product, as its adapter makes it. */
    private static View productRow(Activity market, String name) throws Exception {
        GridView grid = (GridView) market.findViewById(R.id.gridview_productionList);
        // The grid is filled only after the product list arrives, so the test waits for a
        // non-empty adapter first.
        assertTrue(AppDriver.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row, so the returned
            // row is detached and its click listeners work on their own.
            View row = grid.getAdapter().getView(i, null, grid);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_productionName)).getText())) {
                return row;
            }
        }
        // A product that is missing from the seed fails the test here with its name, instead of a
        // null pointer later.
        throw new AssertionError("no product " + name);
    }

    private static String state(View row) {
        return ((TextView) row.findViewById(R.id.tv_productionState)).getText().toString();
    }

    private static long credit(Backend backend, String phone) {
        return backend.store.accountByPhone(phone).getLongValue("credit");
    }

    private static JSONArray grow(Backend backend, String key) {
        return backend.store.seed.getJSONObject("grow").getJSONArray(key);
    }

    /**
     * Counts the entries in the seed's exchanges whose accountId matches this phone's account,
     * ignoring other accounts' exchanges.
     */
    private static int exchangesOf(Backend backend, String phone) {
        long id = backend.store.accountByPhone(phone).getLongValue("accountId");
        int n = 0;
        for (Object o : grow(backend, "exchanges")) {
            n += ((JSONObject) o).getLongValue("accountId") == id ? 1 : 0;
        }
        return n;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The "me" tab opens the credit market; it lists the products with their state and the user's balance. */
    @Test
    public void creditMarketListsProductsAndBalance() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity me = loginAndOpen(backend, "13700000001", "parent123", 30, TabMeActivity.class);
        Activity market = open(me.findViewById(R.id.ll_credit_market));
        assertTrue(market instanceof CreditMarketActivity);
        assertEquals("正在进行", state(productRow(market, "学习文具套装")));
        assertEquals("正在进行", state(productRow(market, "10元话费")));
        assertEquals("已过期", state(productRow(market, "暑期夏令营体验券")));
        // The balance label shows the credit that loginAndOpen put into the store.
        assertEquals("30", ((TextView) market.findViewById(R.id.tv_needCredit)).getText().toString());
        // how to earn credits: the parents' page of the address list
        Activity how = open(market.findViewById(R.id.ll_howTo_getCredit));
        // The how-to page is opened with a "url" extra, and only its path ending is checked, so
        // the host part of the URL does not matter.
        assertTrue(how.getIntent().getStringExtra("url").endsWith("/4.0/parentCredit.htm"));
    }

    /**
     * A product sent to an address takes name and phone, the exchange lowers the
     * balance by the product's credits, the record screen lists it and the monthly limit greys the
     * product out.
     */
    @Test
    public void exchangeWithNameAndPhoneLowersBalanceAndIsRecorded() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity me = loginAndOpen(backend, "13900000001", "teacher123", 120, TabMeActivity.class);
        Activity market = open(me.findViewById(R.id.ll_credit_market));
        Activity detail = open(productRow(market, "学习文具套装").findViewById(R.id.ll_item));
        assertTrue(detail instanceof CreditProductionDetailActivity);
        assertTrue(AppDriver.shows(detail, "正在进行"));
        Activity confirm = open(detail.findViewById(R.id.tv_exchanged));
        assertTrue(confirm instanceof CreditProductionConfirmInfoActivity);
        type(confirm, R.id.et_name, "王芳");
        type(confirm, R.id.et_phone, "13912345678");
        type(confirm, R.id.et_phone_confirm, "13912345678");
        confirm.findViewById(R.id.tv_exchanged).performClick();
        answer("兑换成功");
        // 120 credits before and 100 after means this product costs 20 credits.
        assertEquals(100, credit(backend, "13900000001"));

        me.findViewById(R.id.tv_wdjf).performClick();
        Activity record = AppDriver.next(5000);
        assertTrue(record instanceof CreditProductionExchangeRecordActivity);
        assertTrue(AppDriver.shows(record, "学习文具套装"));
        // The record screen shows the same reduced balance, read back from the server.
        assertTrue(AppDriver.text(record).contains("我的积分：100"));

        // Opening the detail by product id, outside the market, makes the screen load the
        // product's state again after the exchange.
        Activity again = AppDriver.start(new Intent(app(), CreditProductionDetailActivity.class).putExtra("productId", 1));
        assertTrue(AppDriver.shows(again, "已兑换"));
        // Once the product is marked as exchanged, the exchange button is disabled and not just
        // relabelled.
        assertFalse(again.findViewById(R.id.tv_exchanged).isEnabled());
    }

    /** A phone top-up goes only to a telecom number, once a month per number. */
    @Test
    public void phoneTopUpNeedsTelecomNumberOncePerMonth() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity market = loginAndOpen(backend, "13900000001", "teacher123", 250, CreditMarketActivity.class);
        Activity detail = open(productRow(market, "10元话费").findViewById(R.id.ll_item));
        assertTrue(AppDriver.shows(detail, "正在进行"));
        Activity confirm = open(detail.findViewById(R.id.tv_exchanged));
        assertTrue(confirm instanceof CreditProductionConfirmExchangeActivity);
        type(confirm, R.id.et_phoneNum, "13812345678");
        type(confirm, R.id.et_phoneNum_confirm, "13812345678");
        confirm.findViewById(R.id.tv_exchanged).performClick();
        // The first number is refused by the server's number check before any credit is taken, so
        // the balance stays at 250.
        answer("本活动仅支持西安电信的手机号码");
        assertEquals(250, credit(backend, "13900000001"));

        type(confirm, R.id.et_phoneNum, "18912345678");
        type(confirm, R.id.et_phoneNum_confirm, "18912345678");
        confirm.findViewById(R.id.tv_exchanged).performClick();
        answer("兑换成功");
        // The accepted top-up costs 100 credits: 250 goes to 150.
        assertEquals(150, credit(backend, "13900000001"));

        // A fresh confirm screen for product 3, with the 100-credit cost passed as a long extra,
        // tries the same number again within the month.
        Activity second = AppDriver.start(new Intent(app(), CreditProductionConfirmExchangeActivity.class)
                .putExtra("productId", 3).putExtra("needCredit", 100L));
        type(second, R.id.et_phoneNum, "18912345678");
        type(second, R.id.et_phoneNum_confirm, "18912345678");
        second.findViewById(R.id.tv_exchanged).performClick();
        // The refusal for the repeated number also leaves the balance at 150.
        answer("该号码本月已经接受过兑换");
        assertEquals(150, credit(backend, "13900000001"));
    }

    /** The server refuses an exchange the balance cannot pay; the balance stays and nothing is recorded. */
    @Test
    public void exchangeBeyondBalanceIsRefused() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity market = loginAndOpen(backend, "13700000001", "parent123", 30, CreditMarketActivity.class);
        int before = exchangesOf(backend, "13700000001");
        Activity detail = open(productRow(market, "班级图书角借阅卡").findViewById(R.id.ll_item));
        assertTrue(AppDriver.shows(detail, "正在进行"));
        // This product goes straight from the detail screen to the server without a confirm
        // screen, so the refusal dialog comes right after the click.
        detail.findViewById(R.id.tv_exchanged).performClick();
        answer("您的积分不足");
        assertEquals(30, credit(backend, "13700000001"));
        // Comparing the exchange count with the count taken before shows that the refused exchange
        // left no record.
        assertEquals(before, exchangesOf(backend, "13700000001"));
    }

    /** The last piece of a product is exchanged once; the market then shows it sold out and the server refuses more. */
    @Test
    public void lastPieceSellsOut() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity market = loginAndOpen(backend, "13700000001", "parent123", 30, CreditMarketActivity.class);
        // The same flow runs twice: the first pass takes the last piece and the second is refused
        // for lack of stock.
        for (String result : new String[]{"兑换成功", "商品库存不足"}) {
            Activity detail = open(productRow(market, "限量书签").findViewById(R.id.ll_item));
            assertTrue(AppDriver.shows(detail, "限量书签"));
            Activity confirm = open(detail.findViewById(R.id.tv_exchanged));
            type(confirm, R.id.et_name, "张伟");
            type(confirm, R.id.et_phone, "13700000001");
            type(confirm, R.id.et_phone_confirm, "13700000001");
            confirm.findViewById(R.id.tv_exchanged).performClick();
            answer(result);
            // The market is started again after each pass so that the next product row reflects
            // the stock the server now reports.
            market = AppDriver.start(new Intent(app(), CreditMarketActivity.class));
        }
        // Only the successful pass costs credit: 30 goes to 25, so the bookmark costs 5 and the
        // refused pass cost nothing.
        assertEquals(25, credit(backend, "13700000001"));
        assertEquals("已抢光", state(productRow(market, "限量书签")));
    }

    /** An account whose profile names no city opens the credit market all the same. */
    @Test
    public void creditMarketOpensWithoutCity() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject account = backend.store.accountByPhone("13700000001");
        // remove returns the old value, possibly null, and the finally block puts it back even if
        // an assertion fails.
        Object city = account.remove("city");
        try {
            Activity market = loginAndOpen(backend, "13700000001", "parent123", 30, CreditMarketActivity.class);
            assertEquals("正在进行", state(productRow(market, "学习文具套装")));
            assertEquals("30", ((TextView) market.findViewById(R.id.tv_needCredit)).getText().toString());
        } finally {
            account.put("city", city);
        }
    }

    /** A digit typed over the selected start of a phone number replaces it, and the number still groups 3-4-4. */
    @Test
    public void phoneDigitTypedOverSelectionReplacesIt() throws Exception {
        // No backend is started, because only the text formatting of the two phone fields is
        // tested.
        Activity confirm = AppDriver.start(new Intent(app(), CreditProductionConfirmExchangeActivity.class)
                .putExtra("productId", 3).putExtra("needCredit", 100L));
        for (int id : new int[]{R.id.et_phoneNum, R.id.et_phoneNum_confirm}) {
            EditText field = confirm.findViewById(id);
            field.getText().append("138");
            // Replacing the first three characters "138" with "1" acts like typing over a
            // selection; the ten appended digits then make "18912345678", which must be shown
            // grouped 3-4-4.
            field.getText().replace(0, 3, "1");
            for (char c : "8912345678".toCharArray()) {
                field.getText().append(String.valueOf(c));
            }
            assertEquals("189 1234 5678", field.getText().toString());
        }
    }

    /** The grow tab's score entry shows each child's reports with totals and ranks worked out from the class's marks. */
    @Test
    public void childScoresShowTotalsAndRanks() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity grow = loginAndOpen(backend, "13700000001", "parent123", 30, TabGrowUpActivity.class);
        Activity scores = open(grow.findViewById(R.id.iv_score));
        assertTrue(scores instanceof ChildScoreActivity);
        ListView list = (ListView) scores.findViewById(R.id.listview_scoreList);
        // The first child is expected to have exactly two reports, and the wait also covers the
        // list's asynchronous load.
        assertTrue(AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        ScoreReportDto midterm = (ScoreReportDto) list.getAdapter().getItem(0);
        assertEquals("期中考试", midterm.getExamType());
        // The total, average and rank are checked as the strings and Integer the DTO holds, after
        // the client has worked them out from the class's marks.
        assertEquals("273", midterm.getTotalScore());
        assertEquals("265.7", midterm.getTotalAverage());
        assertEquals(Integer.valueOf(1), midterm.getTotalRank());

        scores.findViewById(R.id.child02).performClick();
        // Switching child reloads the list, so the wait keys on the student name of the first item
        // rather than on the count.
        assertTrue(AppDriver.until(() -> ((ScoreReportDto) list.getAdapter().getItem(0)).getStudentName().equals("张小红"), 10000));
        ListAdapter second = list.getAdapter();
        assertEquals(1, second.getCount());
        // 269 in (2)班 is behind 张小明's 273 in the same grade's midterm
        assertEquals(Integer.valueOf(2), ((ScoreReportDto) second.getItem(0)).getTotalGradeRank());
    }

    /**
     * The grow tab's 找家教 opens the tutor search, whose message button lists the
     * parent's tutoring chats; its upload entry opens the credential upload.
     */
    @Test
    public void findTutorListsTutoringChatsAndUploadCardOpens() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity grow = loginAndOpen(backend, "13700000001", "parent123", 30, TabGrowUpActivity.class);
        Activity find = open(grow.findViewById(R.id.iv_find_tutor));
        assertTrue(find instanceof FindTutorActivity);
        assertTrue(AppDriver.shows(find, "小学数学辅导"));
        // The message button is taken from the activity's public field rather than found by id.
        Activity chats = open(((FindTutorActivity) find).messageButton);
        assertTrue(chats instanceof TutoringMessageActivity);
        assertTrue(AppDriver.shows(chats, "周同学"));
        String text = AppDriver.text(chats);
        // The chat text must hold one partner's name on a line of its own, a message body and the
        // tutoring-info tag, so list rows and message previews are both checked.
        assertTrue(text, text.contains("孙同学\n") && text.contains("周六上午可以上门辅导数学") && text.contains("[家教信息]"));

        // onResume hides the upload entry; its click is made on the view
        Activity upload = open(grow.findViewById(R.id.iv_upload_card));
        assertTrue(upload instanceof UploadCardActivity);
        assertTrue(AppDriver.shows(upload, "上传证件"));
    }

    /**
     * A question about a known topic is answered with the matching help titles; "no help"
     * hands it to a person.
     */
    @Test
    public void feedbackGetsHelpTitlesAndGoesToAPerson() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity me = loginAndOpen(backend, "13700000001", "parent123", 30, TabMeActivity.class);
        // The customer-service row of the me tab opens the feedback screen.
        Activity feedback = open(me.findViewById(R.id.ll_my_service_personel));
        assertTrue(feedback instanceof FeedbackActivity);
        // A second of idle lets the feedback screen finish its initial load before input is typed.
        AppDriver.idle(1000);
        type(feedback, R.id.edit_feedback_input, "孩子的成绩在哪里看");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // The reply lists the help title that matches the question, and the question itself stays
        // visible in the chat.
        assertTrue(AppDriver.shows(feedback, "如何查看孩子的考试成绩"));
        assertTrue(AppDriver.text(feedback).contains("孩子的成绩在哪里看"));

        // Pressing "no help" turns the question into one for a person, which shows as the
        // artificial flag on the stored feedback.
        View noHelp = feedback.findViewById(R.id.no_help);
        noHelp.performClick();
        assertTrue(AppDriver.shows(feedback, "已经收到了您的反馈，我们将核实后回复！"));
        JSONObject question = null;
        for (Object o : grow(backend, "feedbacks")) {
            JSONObject f = (JSONObject) o;
            if ("孩子的成绩在哪里看".equals(f.getString("content"))) {
                question = f;
            }
        }
        assertNotNull(question);
        // Of the feedbacks whose content equals the question, the last one found is checked.
        assertTrue(question.getBooleanValue("artificial"));
    }

    /** A question no help title matches goes straight to a person, and its receipt offers no rating. */
    @Test
    public void unmatchedFeedbackGoesToAPerson() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity feedback = loginAndOpen(backend, "13700000003", "parent456", 0, FeedbackActivity.class);
        AppDriver.idle(1000);
        type(feedback, R.id.edit_feedback_input, "收不到班级通知");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        assertTrue(AppDriver.shows(feedback, "已经收到了您的反馈，我们将核实后回复！"));
        assertTrue(AppDriver.text(feedback).contains("收不到班级通知"));
        // A receipt that goes straight to a person has no rating view, so findViewById returns
        // null.
        assertNull(feedback.findViewById(R.id.service_solve));
        JSONObject question = null;
        for (Object o : grow(backend, "feedbacks")) {
            if ("收不到班级通知".equals(((JSONObject) o).getString("content"))) {
                question = (JSONObject) o;
            }
        }
        // No help title matched, so the stored question is flagged artificial without a "no help"
        // press.
        assertTrue(question.getBooleanValue("artificial"));
    }

    /** The service's last reply can be rated; the stand-in keeps the rating. */
    @Test
    public void lastReplyIsRated() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity feedback = loginAndOpen(backend, "13900000001", "teacher123", 120, FeedbackActivity.class);
        // This account's seed holds an earlier question and a service reply, and the rating view
        // belongs to that last reply.
        assertTrue(AppDriver.shows(feedback, "班级通讯录里看不到新加入的学生"));
        View solve = feedback.findViewById(R.id.service_solve);
        assertNotNull(solve);
        solve.performClick();
        assertTrue(AppDriver.shows(feedback, "感谢您提供反馈!"));
        JSONObject reply = null;
        for (Object o : grow(backend, "feedbacks")) {
            // The rating is stored on the feedback with id "9002", compared as a string, which is
            // the reply the rating view belongs to.
            if ("9002".equals(((JSONObject) o).getString("feedbackId"))) {
                reply = (JSONObject) o;
            }
        }
        assertEquals("问题已解决", reply.getString("opinion"));
    }

    /** The parent's school guard shows the children's check-ins and check-outs, newest first. */
    @Test
    public void parentSeesSignTimeline() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity grow = loginAndOpen(backend, "13700000001", "parent123", 30, TabGrowUpActivity.class);
        View entry = grow.findViewById(R.id.iv_school_guard);
        // The school-guard entry is hidden until the tab has loaded, so the test waits for it to
        // become visible before clicking.
        assertTrue(AppDriver.until(() -> entry.getVisibility() == View.VISIBLE, 5000));
        Activity guard = open(entry);
        assertTrue(guard instanceof SchoolGuardParentActivity);
        assertTrue(AppDriver.shows(guard, "16:35 离校"));
        // The pull-to-refresh widget wraps the ListView, and the inner list is the one whose
        // adapter is counted.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) guard.findViewById(R.id.lv_sign_record_parent)).getRefreshableView();
        // today: 张小明 in and out, 张小红 in; yesterday: 张小明 in and out
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The teacher's school guard counts the class's on-time, late and missing children per day. */
    @Test
    public void teacherSeesClassAttendancePerDay() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity grow = loginAndOpen(backend, "13900000001", "teacher123", 120, TabGrowUpActivity.class);
        View entry = grow.findViewById(R.id.iv_school_guard);
        assertTrue(AppDriver.until(() -> entry.getVisibility() == View.VISIBLE, 5000));
        Activity guard = open(entry);
        assertTrue(guard instanceof SchoolGuardTeacherActivity);
        TextView normal = (TextView) guard.findViewById(R.id.tv_number_normal);
        TextView late = (TextView) guard.findViewById(R.id.tv_number_abnormal);
        TextView missing = (TextView) guard.findViewById(R.id.tv_number_unSign);
        assertTrue(AppDriver.shows(guard, "一年级(1)班"));
        // The three counters are joined into one string so that a single assertion checks on-time,
        // late and missing together.
        assertEquals("1 1 1", normal.getText() + " " + late.getText() + " " + missing.getText());

        // Stepping back one day reloads the counts; the wait keys on the missing counter becoming
        // 2, then the other two are checked as 1 and 0.
        guard.findViewById(R.id.iv_day_pre).performClick();
        assertTrue(AppDriver.until(() -> "2".contentEquals(missing.getText()), 10000));
        assertEquals("1 0", normal.getText() + " " + late.getText());
    }

    /** The growth sun cards list the children's card numbers. */
    @Test
    public void sunCardsListChildrensCards() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity me = loginAndOpen(backend, "13700000001", "parent123", 30, TabMeActivity.class);
        // The grow-up row of the me tab opens the sun card list, whose rows read "name:card
        // number".
        Activity cards = open(me.findViewById(R.id.ll_grow_up));
        assertTrue(cards instanceof GrowSunCardActivity);
        assertTrue(AppDriver.shows(cards, "张小明:SC2026000101"));
        assertTrue(AppDriver.text(cards).contains("张小红:SC2026000102"));
    }

    /** The time cards list the children's bound cards; unbinding one removes it there and in the stand-in. */
    @Test
    public void timeCardIsUnbound() throws Exception {
        Backend backend = TestBackend.start(0);
        Activity me = loginAndOpen(backend, "13700000001", "parent123", 30, TabMeActivity.class);
        View row = me.findViewById(R.id.ll_timecard);
        // The time card row is shown only after the tab has loaded, so it is awaited like the
        // school-guard entry.
        assertTrue(AppDriver.until(() -> row.getVisibility() == View.VISIBLE, 5000));
        Activity cards = open(row);
        assertTrue(cards instanceof TimeCardActivity);
        assertTrue(AppDriver.shows(cards, "张小明"));
        assertTrue(AppDriver.text(cards).contains("张小红"));
        ListView list = (ListView) cards.findViewById(R.id.listView);
        int before = list.getAdapter().getCount();
        // getChildAt(0) is the first laid-out row, and its name is read before unbinding so that
        // the store can be checked for it afterwards.
        View first = list.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.student_name)).getText().toString();
        first.findViewById(R.id.un_bind).performClick();
        assertTrue(AppDriver.until(() -> "解绑成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // The list must drop exactly one row after the success toast.
        assertEquals(before - 1, list.getAdapter().getCount());
        for (Object o : grow(backend, "cardBindings")) {
            // Each remaining binding is resolved to its child record, and none of them may carry
            // the unbound child's name.
            JSONObject child = backend.store.childById(((JSONObject) o).getLongValue("childId"));
            assertFalse(name.equals(child.getString("name")));
        }
    }
}
