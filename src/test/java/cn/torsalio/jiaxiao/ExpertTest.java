/*
 * Robolectric tests that log in through AppDriver, drive the online-expert screens by clicks, and
 * check both what the lists render and what the in-process Backend store holds afterwards. Each
 * test starts the backend and snapshots the seeded question array as JSON text; the after step
 * rebuilds that array from the snapshot and drops the one VIP order a test adds, so edits made by
 * one test never reach the next. List helpers render each adapter row, gather its visible text,
 * and then click or long-click the first row whose text holds a given string. Store lookups find a
 * question by questionId or by its first text.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Backend;
import cn.torsalio.jiaxiao.ui.ExpertTeamDetalisActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertAskQuestionActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertDetailsActivity;
import cn.torsalio.jiaxiao.ui.OnLineQuestionDetailsActivity;
import cn.torsalio.jiaxiao.ui.SendAskActivity;
import cn.torsalio.jiaxiao.ui.TabGrowUpActivity;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Online experts: the expert list, hot and own questions, expert profiles, asking, answers and asking again. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

    private Backend backend;
    /**
     * Kept as text rather than as the array, because tests edit the live array and its objects in
     * place; parsing this text again in restore yields untouched copies.
     */
    private String savedQuestions;

    /** The stand-in lives as long as the test JVM: each test starts from the seeded questions and without the VIP order a test adds. */
    @Before
    public void start() throws Exception {
        backend = TestBackend.start(0);
        // Taken before any test step runs, so it holds the questions exactly as the test found
        // them.
        savedQuestions = questions(backend).toJSONString();
    }

    @After
    public void restore() {
        // The same array object is cleared and refilled rather than replaced, since questions()
        // always reads it from the seed by path. Fresh objects parsed from the saved text undo
        // appended answers, changed texts and new questions alike.
        JSONArray questions = questions(backend);
        questions.clear();
        questions.addAll(JSON.parseArray(savedQuestions));
        // Removes only order P1001, the one vipParentAsksVipOnlyExpert adds. removeIf leaves the
        // list unchanged when that order is absent.
        backend.store.seed.getJSONObject("vip").getJSONArray("orders").removeIf(o -> "P1001".equals(((JSONObject) o).getString("orderNo")));
    }

    private static JSONArray questions(Backend backend) {
        // Returns the live array, so anything a test adds or changes through it is what the
        // backend serves next.
        return backend.store.seed.getJSONObject("experts").getJSONArray("questions");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in and opens the online experts screen from the grow-up tab. */
    private static Activity openExperts(String phone, String password) throws Exception {
        // Login must succeed first; the grow-up tab is then given 500 ms to settle before its
        // ask-expert icon is clicked.
        assertNotNull(AppDriver.loginAs(phone, password));
        Activity grow = AppDriver.start(new Intent(app(), TabGrowUpActivity.class));
        AppDriver.idle(500);
        grow.findViewById(R.id.iv_ask_expert).performClick();
        // The click must start the online expert screen, which is returned for the tab helpers.
        Activity experts = AppDriver.next(5000);
        assertTrue(experts instanceof OnLineExpertActivity);
        return experts;
    }

    /** The list of a tab page, once its adapter holds rows. */
    private static ListView list(Activity experts, int listId) throws Exception {
        // The pull-to-refresh widget wraps the real ListView that holds the adapter.
        ListView list = ((PullToRefreshListView) experts.findViewById(listId)).getRefreshableView();
        // With headers the adapter count includes them, so the count must exceed the header count
        // before at least one data row exists. The wait lasts up to 10000 ms.
        assertTrue(AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 10000));
        return list;
    }

    /** The text of each data row of a list, as its adapter makes it. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // Starts past the headers so only data rows are read; each row ends in "|\n", so failure
        // messages show one row per line.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            sb.append(textOf(adapter.getView(i, null, list))).append("|\n");
        }
        return sb.toString();
    }

    private static String textOf(View v) {
        // A fresh row view is placed in a throwaway FrameLayout before its text is read; the
        // holder is then dropped.
        android.widget.FrameLayout holder = new android.widget.FrameLayout(app());
        holder.addView(v);
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden or gone subtrees are skipped, so text the adapter hides by visibility never
        // counts as shown.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so their text is gathered as well. A row with
        // visible texts "A" then "B" yields "A B ".
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append(' ');
        }
        // Depth-first in child order, so text follows the layout order of the row.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the data row whose text holds the given text and returns the screen it opens. */
    private static Activity click(ListView list, String text) throws Exception {
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // Matching uses one built view; a second view is built for the click because the first
            // now sits inside the textOf holder.
            if (textOf(adapter.getView(i, null, list)).contains(text)) {
                View row = adapter.getView(i, null, list);
                // A row with its own click listener is clicked directly; otherwise the click goes
                // through the list at adapter position i, which counts the headers, as ListView
                // item clicks do.
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, adapter.getItemId(i));
                }
                // The click must start some next screen, which is returned for the caller to
                // check.
                Activity next = AppDriver.next(5000);
                assertNotNull(next);
                return next;
            }
        }
        // The message lists every data row, so a mismatch shows what the list held.
        throw new AssertionError("no row with " + text + " in\n" + rows(list));
    }

    private static JSONObject question(Backend backend, long id) {
        for (Object o : questions(backend)) {
            // getLongValue gives 0 for a missing key, so a question without questionId would only
            // match id 0.
            if (((JSONObject) o).getLongValue("questionId") == id) {
                return (JSONObject) o;
            }
        }
        // Callers read fields from the result at once, so an unknown id ends the test with an
        // exception.
        return null;
    }

    /** The stored question whose first text is the given text. */
    private static JSONObject question(Backend backend, String text) {
        for (Object o : questions(backend)) {
            // Only the first entry of the question's own questions array is compared, as that
            // entry holds the asked text.
            if (text.equals(((JSONObject) o).getJSONArray("questions").getJSONObject(0).getString("text"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no question " + text);
    }

    @Test
    public void parentBrowsesExpertsHotQuestionsAndOwnQuestions() throws Exception {
        Activity experts = openExperts("13700000001", "parent123");
        // The expert tab must list both seeded experts and a specialty list joined by a comma.
        String team = rows(list(experts, R.id.ls_expert_tab0));
        assertTrue(team, team.contains("周敏") && team.contains("孙立") && team.contains("心理健康,亲子沟通"));

        // This tab switch makes the hot-question tab (tab1) load.
        experts.findViewById(R.id.ll_question).performClick();
        String hot = rows(list(experts, R.id.ls_expert_tab1));
        // answered questions only, newest first; the parent sees his own anonymous question under his name
        assertTrue(hot, hot.indexOf("孩子沉迷手机游戏怎么引导？") < hot.indexOf("孩子写作业总是拖拉，怎么办？"));
        // Both askers' names must appear here, including the asker of the anonymous question, who
        // is the logged-in parent.
        assertTrue(hot, hot.contains("刘敏") && hot.contains("张伟"));
        // An unanswered question must stay out of the hot list.
        assertFalse(hot, hot.contains("一年级孩子怎样养成阅读习惯？"));

        // This tab switch loads the parent's own questions (tab3), answered or not.
        experts.findViewById(R.id.ll_record).performClick();
        String mine = rows(list(experts, R.id.ls_expert_tab3));
        assertTrue(mine, mine.contains("一年级孩子怎样养成阅读习惯？") && mine.contains("孩子沉迷手机游戏怎么引导？"));
        // Another user's question must be absent from this list.
        assertFalse(mine, mine.contains("孩子写作业总是拖拉，怎么办？"));
    }

    @Test
    public void anonymousAskerIsHiddenFromOthers() throws Exception {
        Activity experts = openExperts("13900000001", "teacher123");
        experts.findViewById(R.id.ll_question).performClick();
        String hot = rows(list(experts, R.id.ls_expert_tab1));
        // Seen from a teacher account, the anonymous question shows the anonymous label and not
        // its asker's name.
        assertTrue(hot, hot.contains("孩子沉迷手机游戏怎么引导？") && hot.contains("匿名用户"));
        assertFalse(hot, hot.contains("张伟"));
    }

    @Test
    public void vipOnlyExpertStaysClosedToParentWithoutVip() throws Exception {
        Activity experts = openExperts("13700000001", "parent123");
        // Opens the profile of the expert marked VIP-only in the seed.
        Activity details = click(list(experts, R.id.ls_expert_tab0), "孙立");
        assertTrue(details instanceof OnLineExpertDetailsActivity);
        assertTrue(AppDriver.shows(details, "擅长:学习方法,升学规划"));
        assertTrue(AppDriver.text(details).contains("个人介绍:数学特级教师"));
        // Without a VIP the badge is VISIBLE; the VIP test below expects INVISIBLE.
        assertEquals(View.VISIBLE, details.findViewById(R.id.expert_vip).getVisibility());

        details.findViewById(R.id.btn_ask_question).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("VIP专属专家"));
        // Refused with a toast, and no screen opens within 1000 ms.
        assertNull(AppDriver.next(1000));
    }

    /** A VIP bought by phone bill (marked paid here, as payment cannot be reached) opens the VIP-only expert. */
    @Test
    public void vipParentAsksVipOnlyExpert() throws Exception {
        // The order belongs to account 3001, the parent logged in below, whose questions the
        // backend stores with userId 3001.
        JSONObject order = JSON.parseObject("{\"orderNo\":\"P1001\",\"accountId\":3001,\"vipCode\":\"VIP10001\","
                + "\"childId\":5001,\"channel\":\"offline\",\"amount\":10,\"paid\":true}");
        order.put("time", System.currentTimeMillis());
        // Added before login and before the profile loads, so the screens read the parent's VIP
        // state with this order in place.
        backend.store.seed.getJSONObject("vip").getJSONArray("orders").add(order);
        Activity experts = openExperts("13700000001", "parent123");
        Activity details = click(list(experts, R.id.ls_expert_tab0), "孙立");
        assertTrue(AppDriver.shows(details, "中学特级教师"));
        // The badge is hidden by INVISIBLE, not GONE, for a VIP parent.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.expert_vip).getVisibility());

        details.findViewById(R.id.btn_ask_question).performClick();
        Activity ask = AppDriver.next(5000);
        assertTrue(ask instanceof OnLineExpertAskQuestionActivity);
        ((EditText) ask.findViewById(R.id.et_question)).setText("初二数学成绩下滑怎么办？");
        ask.findViewById(R.id.actionbar_right_textButton).performClick();
        // The ask screen finishes only after the question is accepted; the wait lasts up to 10000
        // ms.
        assertTrue(AppDriver.until(ask::isFinishing, 10000));
        assertEquals("提问成功!", ShadowToast.getTextOfLatestToast());
        JSONObject sent = question(backend, "初二数学成绩下滑怎么办？");
        // Asked from the profile, so the stored question carries that expert's id (8002) as well
        // as the asker's account (3001).
        assertEquals(8002, sent.getLongValue("expertId"));
        assertEquals(3001, sent.getLongValue("userId"));
        assertEquals("初二数学成绩下滑怎么办？", sent.getJSONArray("questions").getJSONObject(0).getString("text"));
    }

    /** The older expert-team detail checks the parent's child VIPs: a VIP-only expert refuses, an open one takes the question. */
    @Test
    public void expertTeamDetailRefusesParentWithoutVip() throws Exception {
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        // Opened directly with from=teacher and an expert id as userId; 8002 is the VIP-only
        // expert and 8001 the open one.
        Activity vipOnly = AppDriver.start(new Intent(app(), ExpertTeamDetalisActivity.class)
                .putExtra("from", "teacher").putExtra("userId", 8002L));
        assertTrue(AppDriver.shows(vipOnly, "VIP专属"));
        assertTrue(AppDriver.text(vipOnly).contains("孙立"));
        vipOnly.findViewById(R.id.linearLayoutSend).performClick();
        // Here the refusal is a dialog whose message is read from the standard android message
        // view, not a toast.
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().contains("VIP专属专家"));
        assertNull(AppDriver.next(1000));

        Activity open = AppDriver.start(new Intent(app(), ExpertTeamDetalisActivity.class)
                .putExtra("from", "teacher").putExtra("userId", 8001L));
        assertTrue(AppDriver.shows(open, "免费"));
        // Gives the screen 500 ms to finish loading before its send button is clicked.
        AppDriver.idle(500);
        open.findViewById(R.id.linearLayoutSend).performClick();
        assertTrue(AppDriver.next(5000) instanceof SendAskActivity);
    }

    @Test
    public void parentAsksQuestionAnonymouslyAndFindsItAmongOwnQuestions() throws Exception {
        Activity experts = openExperts("13700000001", "parent123");
        experts.findViewById(R.id.ll_question).performClick();
        // Called only to wait until the hot tab has loaded before the ask button is used.
        list(experts, R.id.ls_expert_tab1);
        experts.findViewById(R.id.btn_ask_question).performClick();
        Activity ask = AppDriver.next(5000);
        assertTrue(ask instanceof OnLineExpertAskQuestionActivity);

        // an empty question is refused on the screen
        ask.findViewById(R.id.actionbar_right_textButton).performClick();
        // Refused on the screen with a toast, before any request goes out.
        assertEquals("问题不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) ask.findViewById(R.id.et_question)).setText("孩子晚上不肯早睡怎么办？");
        // the photo is picked from the album, compressed and uploaded before the question goes out
        File photo = new File(app().getFilesDir(), "bedtime.jpg");
        // A real 40 by 30 JPEG is written to the app files dir so the screen has a readable file
        // to compress and upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ask.findViewById(R.id.btn_add_photo).performClick();
        // The popup's local-photo button starts the album picker for a result; its intent is
        // captured so the result can be delivered against it.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.button_local_photo).performClick();
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        PhotoFileModel picked = new PhotoFileModel();
        picked.setImagePath(photo.getAbsolutePath());
        ArrayList<PhotoFileModel> set = new ArrayList<>();
        set.add(picked);
        // The result carries the picked photos as a list of PhotoFileModel under
        // "selected_image_set", as the ask screen reads it.
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_image_set", set));
        // The added-photo area turns VISIBLE once the screen takes the picked photo in.
        assertTrue(AppDriver.until(() -> ask.findViewById(R.id.ll_after_add_photo).getVisibility() == View.VISIBLE, 10000));
        // a tap on the right half of the switch turns anonymity on
        ask.findViewById(R.id.switch_bt_askQuestion_isAnonymous).findViewById(R.id.checkbox)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
        // Sending now also sends anonymity and the uploaded photo address.
        ask.findViewById(R.id.actionbar_right_textButton).performClick();
        assertTrue(AppDriver.until(ask::isFinishing, 10000));
        assertEquals("提问成功!", ShadowToast.getTextOfLatestToast());
        JSONObject sent = question(backend, "孩子晚上不肯早睡怎么办？");
        assertEquals(3001, sent.getLongValue("userId"));
        // Anonymity is stored as anonymousStatus 1.
        assertEquals(1, sent.getIntValue("anonymousStatus"));
        // Asked from the hot tab rather than a profile, so no expert is attached.
        assertFalse(sent.containsKey("expertId"));
        // The photo is stored as the download address the upload returned, not as the local path.
        assertTrue(sent.getJSONArray("questions").getJSONObject(0).getString("img").contains("/file/download/"));

        experts.findViewById(R.id.ll_record).performClick();
        String mine = rows(list(experts, R.id.ls_expert_tab3));
        // Newest first: the new question comes before the older seeded one.
        assertTrue(mine, mine.indexOf("孩子晚上不肯早睡怎么办？") < mine.indexOf("一年级孩子怎样养成阅读习惯？"));
    }

    @Test
    public void askerReadsAnswerAndAsksOtherExperts() throws Exception {
        Activity experts = openExperts("13700000001", "parent123");
        experts.findViewById(R.id.ll_record).performClick();
        // An answered question the parent asked opens its detail screen.
        Activity details = click(list(experts, R.id.ls_expert_tab3), "孩子沉迷手机游戏怎么引导？");
        assertTrue(details instanceof OnLineQuestionDetailsActivity);
        ListView answers = (ListView) details.findViewById(R.id.lv_question);
        assertTrue(AppDriver.until(() -> answers.getAdapter() != null && answers.getAdapter().getCount() > answers.getHeaderViewsCount(), 10000));
        String answer = rows(answers);
        assertTrue(answer, answer.contains("周敏老师") && answer.contains("约定每天的游戏时长，家长以身作则。"));
        View again = details.findViewById(R.id.btn_ask_question);
        // The asker of an answered question is offered asking again.
        assertEquals(View.VISIBLE, again.getVisibility());

        again.performClick();
        assertTrue(AppDriver.until(details::isFinishing, 10000));
        assertEquals("提问成功!", ShadowToast.getTextOfLatestToast());
        // Asking again clears the stored answer, sets disableStatus to 1 and records 8001 as
        // disableExpertId.
        JSONObject q = question(backend, 9102);
        assertNull(q.getJSONObject("answer"));
        assertEquals(1, q.getIntValue("disableStatus"));
        assertEquals(8001, q.getLongValue("disableExpertId"));
    }

    @Test
    public void othersCannotAskAgainOnAnAnsweredQuestion() throws Exception {
        Activity experts = openExperts("13700000001", "parent123");
        experts.findViewById(R.id.ll_question).performClick();
        Activity details = click(list(experts, R.id.ls_expert_tab1), "孩子写作业总是拖拉，怎么办？");
        assertTrue(AppDriver.shows(details, "孩子写作业总是拖拉，怎么办？"));
        ListView answers = (ListView) details.findViewById(R.id.lv_question);
        assertTrue(AppDriver.until(() -> answers.getAdapter() != null && answers.getAdapter().getCount() > answers.getHeaderViewsCount(), 10000));
        assertTrue(rows(answers).contains("按时完成后及时给予肯定。"));
        // For anyone but the asker, asking again is GONE.
        assertEquals(View.GONE, details.findViewById(R.id.btn_ask_question).getVisibility());
    }

    /** A photo of an answer opens the preview at that photo; the text-only rows before it are not counted. */
    @Test
    public void answerPhotoOpensThePreviewAtThatPhoto() throws Exception {
        // Built on the backend's file base, so they have the same form as addresses the upload
        // returns.
        String first = backend.base("file") + "/file/download/expert/first.jpg";
        String second = backend.base("file") + "/file/download/expert/second.jpg";
        // Two photo-only answers are appended after the seeded text answer of question 9101.
        JSONArray answered = question(backend, 9101).getJSONObject("answer").getJSONArray("answers");
        answered.add(JSON.parseObject("{\"img\":\"" + first + "\"}"));
        answered.add(JSON.parseObject("{\"img\":\"" + second + "\"}"));
        Activity experts = openExperts("13700000001", "parent123");
        experts.findViewById(R.id.ll_question).performClick();
        Activity details = click(list(experts, R.id.ls_expert_tab1), "孩子写作业总是拖拉，怎么办？");
        ListView answers = (ListView) details.findViewById(R.id.lv_question);
        // Waits for exactly four data rows; the two rows before the first photo carry no photo.
        assertTrue(AppDriver.until(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == answers.getHeaderViewsCount() + 4, 10000));
        // Position headers+2 is the first photo row.
        View row = answers.getAdapter().getView(answers.getHeaderViewsCount() + 2, null, answers);
        row.findViewById(R.id.question_item_content_photo).performClick();
        // The photo index must count photos only: counting the two rows before it would give 2 and
        // miss the first photo.
        Intent preview = shadowOf(details).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = preview.getStringArrayListExtra("image_file_path_list");
        int at = preview.getIntExtra("current_image_position", -1);
        assertTrue(at + " of " + photos, at >= 0 && at < photos.size());
        assertEquals(first, photos.get(at));
    }

    @Test
    public void askerChangesUnansweredQuestionButNotAnsweredOne() throws Exception {
        Activity experts = openExperts("13700000001", "parent123");
        experts.findViewById(R.id.ll_record).performClick();
        ListView mine = list(experts, R.id.ls_expert_tab3);

        row(mine, "孩子沉迷手机游戏怎么引导？").performLongClick();
        // An answered question cannot be changed; the long click only shows this toast.
        assertEquals("已经回答，不能修改", ShadowToast.getTextOfLatestToast());

        row(mine, "一年级孩子怎样养成阅读习惯？").performLongClick();
        // The popup's continue button opens the ask screen in edit mode.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.button_click_continue).performClick();
        Activity ask = AppDriver.next(5000);
        assertTrue(ask instanceof OnLineExpertAskQuestionActivity);
        EditText text = (EditText) ask.findViewById(R.id.et_question);
        // The screen is prefilled with the stored text.
        assertEquals("一年级孩子怎样养成阅读习惯？", text.getText().toString());
        text.setText("一年级孩子每天读多久的课外书合适？");
        ask.findViewById(R.id.actionbar_right_textButton).performClick();
        assertTrue(AppDriver.until(ask::isFinishing, 10000));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // The change rewrites question 9103 in place instead of adding a new question.
        assertEquals("一年级孩子每天读多久的课外书合适？",
                question(backend, 9103).getJSONArray("questions").getJSONObject(0).getString("text"));
    }

    /** The data row of a list whose text holds the given text, as the adapter makes it. */
    private static View row(ListView list, String text) {
        // Unlike click, the matched view itself is returned, already inside the textOf holder, and
        // the long click acts on that view.
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (textOf(row).contains(text)) {
                return row;
            }
        }
        // The message names only the text sought, not the rows.
        throw new AssertionError("no row with " + text);
    }
}
