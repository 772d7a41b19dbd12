/*
 * Exercises the homework SDK screens that are reached from the alternative home tab. openHome logs
 * in and starts TabNewsDynamicActivity1, and clickOnlineHomework taps the function grid's second
 * cell; the tests then check the activity that opens. Tests that add records or handed-in work to
 * the backend's seed undo this in finally blocks, so later tests see the seed unchanged. bridge
 * replays a served page's onclick call: it fetches the HTML, rewrites the call's argument
 * expression with values from the route, and invokes the named method on the activity by
 * reflection.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.torsalio.cn.qthomeworksdk.ui.QTHWBrowserActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWHomeActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHomeworkReportActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTMemberCenterActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTPracticeRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import cn.torsalio.jiaxiao.ui.InformationActivity;
import cn.torsalio.jiaxiao.ui.TabNewsDynamicActivity1;
import cn.torsalio.jiaxiao.ui.WebViewForOpenPlatformActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeworkSdkTest {
    /**
     * Seeded texts: tests wait for them as the sign that a screen has loaded its data.
     */
    private static final String HOMEWORK = "数学第一单元：20以内加减法练习，共3题。";
    private static final String NEWS = "教育部：中小学寒假作业减量提质";

    @Before
    public void setUp() throws Exception {
        // Every test starts from a reset app, so login state and preferences from an earlier test
        // do not carry over.
        AppDriver.reset();
    }

    /** 刘洋's parent opens the home tab: his two homework of the stand-in and the news show, all within the scrolled page. */
    @Test
    public void homeTabShowsChildsHomeworkAndNews() throws Exception {
        TestBackend.start(0);
        Activity home = openHome("13700000002", "123456", "下次再说");
        // The screen's text is the failure message, so a failed assertion prints what was actually
        // shown.
        assertTrue(AppDriver.text(home), AppDriver.shows(home, HOMEWORK));
        assertTrue(AppDriver.text(home), AppDriver.shows(home, NEWS));
        assertTrue(AppDriver.text(home).contains("刘洋") && AppDriver.text(home).contains("练习册第5页选择题，拍照题共2题。"));
        View homework = home.findViewById(R.id.lv_today_homeWork);
        // The homework list must be laid out with a height, and its bottom must lie within its
        // parent's height; a list pushed below the page would fail the second check.
        assertTrue(homework.getHeight() > 0 && homework.getBottom() <= ((View) homework.getParent()).getHeight());
        assertTrue(home.findViewById(R.id.gv_function_module).getHeight() > 0);
    }

    /** From the home tab's news, the news list shows the seeded articles newest first and opens one as a page. */
    @Test
    public void newsListShowsSeededArticles() throws Exception {
        TestBackend.start(0);
        Activity home = openHome("13900000001", "teacher123", null);
        home.findViewById(R.id.ll_more_information).performClick();
        Activity list = AppDriver.next(5000);
        assertTrue(String.valueOf(list), list instanceof InformationActivity);
        assertTrue(AppDriver.text(list), AppDriver.shows(list, "如何帮助孩子养成阅读习惯"));
        String shown = AppDriver.text(list);
        // Comparing the indexOf results checks the order: the NEWS article must come before the
        // older article in the shown text.
        assertTrue(shown, shown.indexOf(NEWS) < shown.indexOf("如何帮助孩子养成阅读习惯") && shown.contains("340"));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_news_history)).getRefreshableView();
        // The row at position 1 is clicked with id 1; the page it opens must carry messageId 61001
        // in its URL extra.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity page = AppDriver.next(5000);
        assertTrue(String.valueOf(page), page instanceof WebViewForOpenPlatformActivity);
        assertTrue(page.getIntent().getStringExtra("activityDetailUrl").contains("/information/detail.html?messageId=61001"));
    }

    /** A teacher's "在线作业" logs into the homework SDK and opens its assignment page for him. */
    @Test
    public void teacherOpensHomeworkSdk() throws Exception {
        TestBackend.start(0);
        Activity home = openHome("13900000001", "teacher123", null);
        Activity sdk = clickOnlineHomework(home);
        assertTrue(String.valueOf(sdk), sdk instanceof QTHWBrowserActivity);
        String url = sdk.getIntent().getStringExtra("url");
        // The token sits inside the fragment route, and the user id and type must be the URL's
        // last parameters.
        assertTrue(url, url.contains("#/homeworkItems?token=") && url.endsWith("&userId=2001&userType=1"));
        assertTrue(AppDriver.text(sdk).contains("布置作业"));
    }

    /** 刘洋's "在线作业" opens the SDK's home: his homework, the handed-in one as done, its report and its wrong answers. */
    @Test
    public void childOpensHomeworkSdkHome() throws Exception {
        Backend backend = TestBackend.start(0);
        // record is the backend's own JSONObject, so handIn writes straight into the seed; the
        // finally block clears its works again.
        JSONObject record = OnlineWorkTest.record(backend);
        HomeworkTest.handIn(record, "1", "optionB", "2", "optionA", "3", "optionA");
        try {
            Activity home = openHome("13700000002", "123456", "下次再说");
            AppDriver.shows(home, HOMEWORK);
            Activity sdk = clickOnlineHomework(home);
            assertTrue(String.valueOf(sdk), sdk instanceof QTHWHomeActivity);
            // until polls the lambda for up to 10000 ms, and all the texts must be shown at the
            // same time for it to succeed.
            assertTrue(AppDriver.text(sdk), AppDriver.until(() -> {
                String shown = AppDriver.text(sdk);
                return shown.contains("错题专项训练") && shown.contains(HOMEWORK) && shown.contains("查看")
                        && shown.contains("共3题") && shown.contains("开始作业") && shown.contains("一年级(1)班")
                        && shown.contains("周报");
            }, 10000));
        } finally {
            // This runs even when an assertion fails, so no handed-in work leaks into later tests.
            record.getJSONObject("works").clear();
        }
    }

    /**
     * 李强 sends the bank's questions 9001 (凑十法) and 9003 (破十法), and 刘洋 answers 9003 wrong; his SDK
     * home leaves out 李强's unsent draft. The homework's result page calls the SDK's bridges: the
     * member centre, the reports, the practice records and the error practice of his weak point open.
     */
    @Test
    public void resultPageOpensSdkScreensThroughBridges() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject record = HomeworkTest.publish(backend, "9001,9003");
        HomeworkTest.handIn(record, "9001", "optionB", "9003", "optionA");
        // This record is flagged as a draft and has no questions; the "共0题" check below fails if
        // the SDK home lists it.
        JSONObject draft = JSON.parseObject("{\"id\":7999,\"senderId\":2002,\"classIds\":[101],\"childIds\":[],"
                + "\"subject\":\"数学\",\"subjectId\":2,\"sendType\":2,\"isOpen\":0,\"questions\":[],\"works\":{},\"draft\":true}");
        // records returns the live seed array, so the backend serves the draft from this point on.
        HomeworkTest.records(backend).add(draft);
        try {
            Activity sdk = clickOnlineHomework(openHome("13700000002", "123456", "下次再说"));
            assertTrue(AppDriver.text(sdk), AppDriver.shows(sdk, "课本第12页练习。"));
            assertFalse(AppDriver.text(sdk), AppDriver.text(sdk).contains("共0题"));
            AppDriver.find(sdk.getWindow().getDecorView(), "查看").performClick();
            Activity result = AppDriver.next(5000);
            assertTrue(bridge(result, "jumpMemberCenter") instanceof QTMemberCenterActivity);
            assertTrue(bridge(result, "jumpHomeWorkReport") instanceof QTHomeworkReportActivity);
            assertTrue(bridge(result, "checkExerciseRecord") instanceof QTPracticeRecordActivity);
            Activity practice = bridge(result, "jumpToErrorSpeExer");
            assertTrue(AppDriver.text(practice), AppDriver.shows(practice, "破十法") && !AppDriver.text(practice).contains("凑十法"));
        } finally {
            HomeworkTest.records(backend).removeAll(Arrays.asList(record, draft));
            // Publishing also appended a blackboard notice; removing the last notice undoes that,
            // provided nothing was appended after it.
            BlackboardTest.notices(backend).remove(BlackboardTest.notices(backend).size() - 1);
        }
    }

    /** 刘洋 has homework in eleven or more weeks: the week reports show ten, and loading more adds the older ones. */
    @Test
    public void weekReportsLoadMore() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject record = OnlineWorkTest.record(backend);
        List<JSONObject> older = new ArrayList<>();
        for (int week = 1; week <= 10; week++) {
            // A round trip through JSON text makes a deep copy, so editing the copy leaves the
            // original record and its nested objects untouched.
            JSONObject copy = JSON.parseObject(record.toJSONString());
            copy.put("id", 7100 + week);
            // Each copy is moved back by whole weeks of milliseconds; for week 3 that is 3 ×
            // 604,800,000 = 1,814,400,000. The 7L keeps the product a long, because week 10
            // (6,048,000,000) would overflow an int.
            copy.put("sendTime", record.getLongValue("sendTime") - week * 7L * 24 * 3600 * 1000);
            older.add(copy);
        }
        // Together with the original record, the ten copies give homework in eleven different
        // weeks.
        HomeworkTest.records(backend).addAll(older);
        try {
            clickOnlineHomework(openHome("13700000002", "123456", "下次再说"));
            Activity reports = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), QTHomeworkReportActivity.class));
            reports.findViewById(R.id.rb_week).performClick();
            ListView list = reports.findViewById(R.id.lv_homework_report);
            // Counts only the report rows, leaving out the header and footer views the list may
            // add.
            IntSupplier rows = () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
            assertTrue(String.valueOf(rows.getAsInt()), AppDriver.until(() -> rows.getAsInt() == 10, 10000));
            // the user scrolls to the last row and the list stops there
            list.setSelection(list.getCount() - 1);
            AppDriver.idle(100);
            ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(String.valueOf(rows.getAsInt()), AppDriver.until(() -> rows.getAsInt() > 10, 10000));
        } finally {
            HomeworkTest.records(backend).removeAll(older);
        }
    }

    /**
     * Runs the served page's control that calls the bridge as the WebView would on the screen's route
     * (the page's q(name) is the route's parameter), and returns the screen the bridge opens.
     */
    private static Activity bridge(Activity screen, String bridge) throws Exception {
        // The fragment after '#' is a client-side route, so only the part before it is fetched
        // from the server.
        String url = screen.getIntent().getStringExtra("url");
        String html;
        try (InputStream in = new URL(url.substring(0, url.indexOf('#'))).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the argument text of onclick="android.<bridge>(...)"; the non-greedy group
        // stops at the first ")\"".
        Matcher call = Pattern.compile("onclick=\"android\\." + bridge + "\\((.*?)\\)\"").matcher(html);
        assertTrue(html, call.find());
        Uri route = Uri.parse(url.replace("#", ""));
        // Every q('name') becomes the quoted value of that route parameter, or '' when the
        // parameter is missing.
        String arg = Pattern.compile("q\\('(\\w+)'\\)").matcher(call.group(1))
                .replaceAll(q -> "'" + Objects.toString(route.getQueryParameter(q.group(1)), "") + "'");
        // Resolves conditionals of the form 'x'?'a':'b' the way JavaScript does: an empty string
        // counts as false and picks 'b', any other string picks 'a'.
        arg = Pattern.compile("'([^']*)'\\?('[^']*'):('[^']*')").matcher(arg).replaceAll(t -> t.group(1).isEmpty() ? t.group(3) : t.group(2));
        // location.href becomes the quoted screen URL, and an outer JSON.stringify(...) is
        // stripped so that only its object literal is left.
        arg = arg.replace("location.href", "'" + url + "'").replaceAll("^JSON\\.stringify\\((.*)\\)$", "$1");
        // With no argument the no-arg method is called. An object literal is parsed and written
        // out again as JSON text, and any other argument has its surrounding quotes removed.
        if (arg.isEmpty()) {
            screen.getClass().getMethod(bridge).invoke(screen);
        } else {
            screen.getClass().getMethod(bridge, String.class).invoke(screen,
                    arg.startsWith("{") ? JSON.parseObject(arg).toJSONString() : arg.substring(1, arg.length() - 1));
        }
        // The bridge method is expected to start an activity, and that activity is returned.
        return AppDriver.next(5000);
    }

    /** Logs in (answering the login's dialog if given) and opens the alternative home tab. */
    private static Activity openHome(String phone, String password, String dialogButton) throws Exception {
        AddressBookTest.login(phone, password, dialogButton);
        Application app = RuntimeEnvironment.getApplication();
        // The screen is started directly after the login, not reached by tapping through the home
        // screen.
        return AppDriver.start(new Intent(app, TabNewsDynamicActivity1.class));
    }

    /** Taps "在线作业" in the function grid once the screen has loaded; returns the screen the SDK opens. */
    private static Activity clickOnlineHomework(Activity home) throws Exception {
        GridView grid = home.findViewById(R.id.gv_function_module);
        // The grid is tapped only after the news text shows, so the function modules have loaded;
        // the result of shows is ignored, so the tap happens even if the wait times out.
        AppDriver.shows(home, NEWS);
        // getView builds a fresh view for position 1 instead of taking an attached child, and that
        // view is passed to the grid's item-click handling.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 1);
        return AppDriver.next(10000);
    }
}
