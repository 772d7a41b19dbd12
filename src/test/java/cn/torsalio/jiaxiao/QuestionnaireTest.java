/*
 * Exercises questionnaires end to end against the test backend. A teacher writes, sends, drafts,
 * deletes and closes questionnaires, and parents answer them or see their results from the
 * blackboard. Tests either drive the teacher form, whose question editors, draft box and class
 * picker hand their results back through deliver, or write a ready questionnaire and its notice
 * 9200 straight into the backend seed with seeded and vote. Assertions read the seed's
 * questionnaire items and blackboard notices. The backend is shared by all tests in the JVM, so
 * every test ends in cleanup, which drops the whole questionnaire root and every type-2001 notice.
 * Login and blackboard navigation are reused from BlackboardTest, and most helpers are
 * package-visible.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.AccountAndAnswerListActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.ChoiceQuestionActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.ClosedOrPrivateActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.DoQuestionnaireActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForParentActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForTeacherActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.SelectedAccountListActivity;
import cn.torsalio.jiaxiao.ui.widget.ChooTypePopupWindow;
import cn.torsalio.jiaxiao.ui.questionnaire.SimpleAnswerQuestionActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.TeacherSendQuestionnaireActivityNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    /**
     * Serves as the questionnaire title and as the notice's title and content, so tests find the
     * blackboard row by this text.
     */
    private static final String TITLE = "春游意向调查";

    /** 王芳 writes a questionnaire with a single-choice and a short-answer question for 一年级(1)班 and sends it: it becomes a 2001 notice to the class. */
    @Test
    public void teacherSendsQuestionnaireToClass() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            TeacherSendQuestionnaireActivityNew form = openForm();
            ((EditText) form.findViewById(R.id.et_questionnaire_title)).setText(TITLE);
            ((EditText) form.findViewById(R.id.et_questionnaire_desc)).setText("请家长填写");
            // The single-choice icon selects the question type; the two strings become options 0
            // and 1 in order.
            addChoice(form, R.id.iv_single_choice_question, "去哪里春游？", "植物园", "动物园");
            addSimple(form, "有什么建议？");
            chooseFirstClass(form);
            form.findViewById(R.id.tv_submit_questionnaire).performClick();
            // The send is asynchronous; waitFor blocks until the backend holds exactly one
            // questionnaire and returns it.
            JSONObject q = waitFor(backend, 1);
            // A sent questionnaire has isSend 1; the draft test expects 2 for a saved draft.
            assertEquals(1, q.getIntValue("isSend"));
            assertEquals("请家长填写", q.getString("content"));
            JSONArray problems = q.getJSONArray("problems");
            assertEquals(2, problems.size());
            // Option index 1 of the first question holds the second text typed into the choice
            // editor.
            assertEquals("动物园", problems.getJSONObject(0).getJSONArray("options").getJSONObject(1).getString("optionName"));
            // The second question must carry types 3, the value the seed data also gives its
            // short-answer question.
            assertEquals(3, problems.getJSONObject(1).getIntValue("types"));
            JSONObject n = notice(backend, q.getString("noticeId"));
            assertEquals(2001, n.getIntValue("type"));
            // The first class in the picker must be class 101, stored on the notice as a plain id
            // list.
            assertEquals("[101]", n.getJSONArray("classIds").toJSONString());
            assertEquals(TITLE, n.getString("content"));
        } finally {
            cleanup(backend);
        }
    }

    /** A half-written questionnaire saved as a draft is listed in the drafts box and opens again in the form; saving it again keeps one draft. */
    @Test
    public void teacherSavesDraftAndOpensItAgain() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            TeacherSendQuestionnaireActivityNew form = openForm();
            ((EditText) form.findViewById(R.id.et_questionnaire_title)).setText("家长会时间调查");
            chooseFirstClass(form);
            form.findViewById(R.id.tv_save_questionnaire).performClick();
            JSONObject draft = waitFor(backend, 1);
            // A draft is stored with isSend 2 and gets no notice, so noticeId is null.
            assertEquals(2, draft.getIntValue("isSend"));
            assertEquals(null, draft.getString("noticeId"));

            Activity drafts = openDrafts(form);
            assertTrue(AppDriver.shows(drafts, "家长会时间调查"));
            ListView list = ((PullToRefreshListView) drafts.findViewById(R.id.ptrlv_my_drafts)).getRefreshableView();
            // The first data row sits after the list's header views.
            int row = list.getHeaderViewsCount();
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            // The drafts box finishes with the chosen draft as its result, and deliver hands that
            // result to the form that opened it.
            deliver(form, drafts);
            assertTrue(AppDriver.shows(form, "编辑草稿"));
            assertEquals("家长会时间调查", ((EditText) form.findViewById(R.id.et_questionnaire_title)).getText().toString());
            // The full form text is the failure message; the class line must include the count of
            // three children.
            assertTrue(AppDriver.text(form), AppDriver.text(form).contains("（3人）一年级(1)班;"));
            ((EditText) form.findViewById(R.id.et_questionnaire_desc)).setText("请选择方便的时间");
            form.findViewById(R.id.tv_save_questionnaire).performClick();
            // Saving again gives no visible signal, so a fixed idle is used; exactly one item then
            // proves the draft was updated, not duplicated.
            AppDriver.idle(1500);
            assertEquals(1, items(backend).size());
            // The draft object read earlier is the record the backend updated in place, so it
            // shows the new description.
            assertEquals("请选择方便的时间", draft.getString("content"));
        } finally {
            cleanup(backend);
        }
    }

    /** A draft deleted by a long press in the drafts box is gone from the store and the list. */
    @Test
    public void teacherDeletesDraft() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            // The seeded questionnaire is made into a draft like the one the form saves: isSend 2
            // and no noticeId; its notice 9200 stays until cleanup.
            JSONObject draft = seeded(backend, 1);
            draft.put("isSend", 2);
            draft.remove("noticeId");
            Activity drafts = openDrafts(openForm());
            assertTrue(AppDriver.shows(drafts, TITLE));
            ListView list = ((PullToRefreshListView) drafts.findViewById(R.id.ptrlv_my_drafts)).getRefreshableView();
            int row = list.getHeaderViewsCount();
            View item = list.getAdapter().getView(row, null, list);
            // The long-click listener is called directly with a row built from the adapter.
            list.getOnItemLongClickListener().onItemLongClick(list, item, row, row);
            AppDriver.clickInDialog("确定", 5000);
            // The empty-state view appears only once the list reloads with no drafts.
            assertTrue(AppDriver.until(() -> drafts.findViewById(R.id.ll_noTodayData).getVisibility() == View.VISIBLE, 10000));
            assertEquals(0, items(backend).size());
        } finally {
            cleanup(backend);
        }
    }

    /** 王芳 opens her questionnaire from the blackboard: who took part, the votes per option and their voters, the text answers; then she closes it. */
    @Test
    public void teacherSeesResultsAndClosesQuestionnaire() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            JSONObject q = seeded(backend, 1);
            // A vote for option 302 from child 5003 with a text answer, so both the vote counts
            // and the text list have one entry.
            vote(backend, q, 5003, 3002, 302, "多带水");
            BlackboardTest.loginTeacher("13900000001", "teacher123");
            Activity page = BlackboardTest.blackboard();
            assertTrue(AppDriver.shows(page, TITLE));
            Activity result = BlackboardTest.openTeacherRow(page, 0);
            assertTrue(result instanceof QuestionnaireResultForTeacherActivity);
            // One of the class's three children answered, giving "1已参与" and "2未参与".
            assertTrue(AppDriver.until(() -> "1已参与".equals(text(result, R.id.tv_tip_recieved)), 10000));
            assertEquals("2未参与", text(result, R.id.tv_tip_unrecieved));
            ListView took = result.findViewById(R.id.lv_data_List_left);
            assertTrue(AppDriver.find(took.getAdapter().getView(0, null, took), "刘洋的家长") != null);
            ListView questions = result.findViewById(R.id.lv_data_List_right);
            View first = questions.getAdapter().getView(0, null, questions);
            ListView options = first.findViewById(R.id.lv_result_list);
            // Option index 1 is option 302, which holds the single vote added above.
            assertEquals(Long.valueOf(1), ((QuestionnaireOptionDto) options.getAdapter().getItem(1)).getVote());
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
            Activity voters = AppDriver.next(5000);
            assertTrue(voters instanceof SelectedAccountListActivity);
            // The voters screen loads its grid asynchronously, so its first row is polled for the
            // child's name.
            assertTrue(AppDriver.until(() -> shows(voters, R.id.gv_selected_account_list, "刘洋"), 10000));

            View second = questions.getAdapter().getView(1, null, questions);
            second.findViewById(R.id.tv_get_detial).performClick();
            Activity answers = AppDriver.next(5000);
            assertTrue(answers instanceof AccountAndAnswerListActivity);
            assertTrue(AppDriver.until(() -> shows(answers, R.id.lv_account_answer_list, "多带水"), 10000));

            // The result screen's action bar button toggles the questionnaire between open and
            // closed.
            BaseActivity screen = (BaseActivity) result;
            assertEquals("关闭问卷", screen.actionbarRightTextButton.getText().toString());
            screen.actionbarRightTextButton.performClick();
            assertTrue(AppDriver.until(() -> "开启问卷".equals(screen.actionbarRightTextButton.getText().toString()), 10000));
            // The seeded status 1 must become 0 in the backend record after closing.
            assertEquals(0, q.getIntValue("status"));
        } finally {
            cleanup(backend);
        }
    }

    /** 张小明's parent answers from the blackboard: the answers are stored for the child and the notice counts as confirmed. */
    @Test
    public void parentAnswersQuestionnaire() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            JSONObject q = seeded(backend, 1);
            AppDriver.loginAs("13700000001", "parent123");
            Activity page = BlackboardTest.blackboard();
            Activity form = openParentRow(page);
            assertTrue(form instanceof DoQuestionnaireActivity);
            assertTrue(AppDriver.shows(form, "去哪里春游？"));
            // The first option is chosen by clicking its text; the optional short-answer question
            // is left empty.
            AppDriver.find(form.getWindow().getDecorView(), "植物园").performClick();
            form.findViewById(R.id.tv_submit_questionnaire).performClick();
            assertTrue(AppDriver.until(form::isFinishing, 5000));
            assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
            JSONArray votes = q.getJSONArray("votes");
            assertEquals(1, votes.size());
            // Only the choice is stored, as option 301 for child 5001, and the child's id is added
            // to the notice's confirms.
            assertEquals(301L, votes.getJSONObject(0).getLongValue("optionId"));
            assertEquals(5001L, votes.getJSONObject(0).getLongValue("childId"));
            assertTrue(notice(backend, "9200").getJSONObject("confirms").containsKey("5001"));
        } finally {
            cleanup(backend);
        }
    }

    /** 张小明's parent, who has answered, opens the questionnaire again and sees its public results, votes counted with 刘洋's. */
    @Test
    public void parentSeesPublicResults() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            JSONObject q = seeded(backend, 1);
            vote(backend, q, 5003, 3002, 302, "多带水");
            // The second vote, for 5001 with empty text, adds only a choice, so option 302 counts
            // two votes and only one text answer exists.
            vote(backend, q, 5001, 3001, 302, "");
            Activity result = openParentRow(parentBlackboard("13700000001", "parent123"));
            assertTrue(result instanceof QuestionnaireResultForParentActivity);
            assertEquals(TITLE, ((android.widget.TextView) result.findViewById(R.id.tv_questionnaire_title)).getText().toString());
            ListView questions = result.findViewById(R.id.lv_question_result_list);
            View choice = questions.getAdapter().getView(0, null, questions);
            ListView options = choice.findViewById(R.id.lv_result_list);
            QuestionnaireOptionDto zoo = (QuestionnaireOptionDto) options.getAdapter().getItem(1);
            assertEquals("动物园", zoo.getOptionName());
            assertEquals(Long.valueOf(2), zoo.getVote());
            View text = questions.getAdapter().getView(1, null, questions);
            ListView answers = text.findViewById(R.id.lv_result_list);
            // the text answers stay with the sender
            assertEquals(0, answers.getAdapter().getCount());
        } finally {
            cleanup(backend);
        }
    }

    /** A closed questionnaire shows the closed page, not the form, to a parent who has not answered. */
    @Test
    public void closedQuestionnaireShowsNoForm() throws Exception {
        Backend backend = TestBackend.start(0);
        try {
            // isPublic 2 makes the questionnaire private; status 0 closes it before the parent,
            // who has no vote, opens it.
            JSONObject q = seeded(backend, 2);
            q.put("status", 0);
            Activity page = parentBlackboard("13700000001", "parent123");
            Activity closed = openParentRow(page);
            assertTrue(closed instanceof ClosedOrPrivateActivity);
            assertTrue(AppDriver.text(closed).contains("填写问卷"));
        } finally {
            cleanup(backend);
        }
    }

    /**
     * Logs in as the teacher and opens the form through the blackboard's send button and its
     * questionnaire entry.
     */
    static TeacherSendQuestionnaireActivityNew openForm() throws Exception {
        BlackboardTest.loginTeacher("13900000001", "teacher123");
        Activity page = BlackboardTest.blackboard();
        page.findViewById(R.id.iv_send_black_msg).performClick();
        page.findViewById(R.id.tv_send_questionnaire).performClick();
        return (TeacherSendQuestionnaireActivityNew) AppDriver.next(5000);
    }

    /** Adds a choice question through the type popup and the choice editor, handing its result back to the form. */
    static void addChoice(Activity form, int kind, String subject, String... options) throws Exception {
        clickInPopup(form, kind);
        ChoiceQuestionActivity editor = (ChoiceQuestionActivity) AppDriver.next(5000);
        ((EditText) editor.findViewById(R.id.et_question_title)).setText(subject);
        ListView list = editor.findViewById(R.id.sdlv_all_options);
        // Fields are collected in view order, so the option list must already hold at least as
        // many fields as options are given.
        List<EditText> fields = edits(list);
        for (int i = 0; i < options.length; i++) {
            fields.get(i).setText(options[i]);
        }
        editor.findViewById(R.id.tv_finish_edit_question).performClick();
        // The editor has finished with its result set by this point; deliver passes it to the
        // form.
        deliver(form, editor);
    }

    static void addSimple(Activity form, String subject) throws Exception {
        clickInPopup(form, R.id.iv_simple_answer_question);
        SimpleAnswerQuestionActivity editor = (SimpleAnswerQuestionActivity) AppDriver.next(5000);
        ((EditText) editor.findViewById(R.id.et_question_title)).setText(subject);
        editor.findViewById(R.id.tv_finish_edit_question).performClick();
        deliver(form, editor);
    }

    /**
     * Picks a question type as the form's type popup does. The popup's opening hides the keyboard of
     * the focused field, which Robolectric's window does not report, so the form's popup is made
     * here with the form's listener.
     */
    static void clickInPopup(Activity form, int id) {
        // Reads the form's private type listener by field name and replaces its popup, so the
        // form's own handler reacts to the click.
        View.OnClickListener choose = ReflectionHelpers.getField(form, "typeChooseListener");
        ChooTypePopupWindow popup = new ChooTypePopupWindow(form, choose);
        ReflectionHelpers.setField(form, "chooseTypePopup", popup);
        popup.getContentView().findViewById(id).performClick();
    }

    /** Hands an editor's result back to the screen that started it. */
    static void deliver(Activity caller, Activity editor) throws Exception {
        // The result is set only when the editor finishes, so an editor still open fails here.
        assertTrue(editor.isFinishing());
        // receiveResult finds the request code by the intent the caller started, so the editor's
        // own launching intent is passed back.
        shadowOf(caller).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppDriver.idle(200);
    }

    /** Checks the first class in the form's class picker and confirms. */
    static void chooseFirstClass(Activity form) throws Exception {
        // Opens the class picker dialog, checks the content area of its first row, then confirms
        // with the dialog's OK button.
        form.findViewById(R.id.tv_selected_classes).performClick();
        ListView classes = form.findViewById(R.id.lv_for_choose_class);
        View row = classes.getAdapter().getView(0, null, classes);
        row.findViewById(R.id.rl_content).performClick();
        form.findViewById(R.id.dialog_ok).performClick();
    }

    /**
     * Depth-first collection of every EditText under root, root included; a view that is neither
     * an EditText nor a group yields an empty list.
     */
    static List<EditText> edits(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(edits(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * 王芳's questionnaire sent a minute ago to 一年级(1)班 (张小明, 刘洋, 李小雨) as notice 9200: "去哪里春游？"
     * (植物园 301, 动物园 302) and "有什么建议？" (short answer); isPublic 1 public, 2 private.
     */
    static JSONObject seeded(Backend backend, int isPublic) {
        // Sent one minute ago, so the record is recent and its send, create and change times are
        // all the same.
        long sent = System.currentTimeMillis() - 60000L;
        // The questionnaire's classIds map class 101 to its name, while the notice below stores
        // plain ids; problem 201 is the choice question and 202 the short answer.
        JSONObject q = JSONObject.parseObject("{\"id\":900,\"senderId\":2001,\"title\":\"" + TITLE + "\",\"content\":\"请家长填写\","
                + "\"status\":1,\"isSend\":1,\"noticeId\":\"9200\",\"classIds\":[{\"101\":\"一年级(1)班\"}],\"childIds\":[],\"votes\":[],"
                + "\"problems\":[{\"id\":201,\"subject\":\"去哪里春游？\",\"types\":1,\"required\":1,\"sortNum\":\"1\",\"options\":["
                + "{\"id\":301,\"optionName\":\"植物园\",\"sortNum\":\"0\"},{\"id\":302,\"optionName\":\"动物园\",\"sortNum\":\"1\"}]},"
                + "{\"id\":202,\"subject\":\"有什么建议？\",\"types\":3,\"required\":2,\"sortNum\":\"2\",\"options\":[]}]}");
        q.put("isPublic", isPublic);
        q.put("sendTime", sent);
        q.put("createDate", sent);
        q.put("lastModDate", sent);
        JSONObject root = backend.store.seed.getJSONObject("questionnaire");
        // The questionnaire root is created on first use with no items and nextId 1000; cleanup
        // removes it, so each test starts again from here.
        if (root == null) {
            root = JSONObject.parseObject("{\"items\":[],\"nextId\":1000}");
            backend.store.seed.put("questionnaire", root);
        }
        root.getJSONArray("items").add(q);
        // Notice 9200 is type 2001, sent to class 101, with no confirms yet, so no child counts as
        // having answered.
        JSONObject n = JSONObject.parseObject("{\"id\":\"9200\",\"type\":2001,\"senderId\":2001,\"classIds\":[101],\"childIds\":[],"
                + "\"pics\":[],\"confirms\":{}}");
        n.put("title", TITLE);
        n.put("content", TITLE);
        n.put("sendTime", sent);
        notices(backend).add(n);
        return q;
    }

    /** A child's answers as the stand-in stores them: the option of question 201 and, if given, the text for 202; the notice is confirmed. */
    static void vote(Backend backend, JSONObject q, long childId, long accountId, long optionId, String text) {
        JSONObject v = new JSONObject(true);
        v.put("childId", childId);
        v.put("accountId", accountId);
        v.put("problemId", 201L);
        v.put("optionId", optionId);
        v.put("types", 1);
        // Option 301 is recorded as "A" and any other option as "B".
        v.put("voteOptions", optionId == 301 ? "A" : "B");
        v.put("createDate", System.currentTimeMillis());
        q.getJSONArray("votes").add(v);
        // Confirms are keyed by the child id as a string and valued with the time of the vote.
        notice(backend, "9200").getJSONObject("confirms").put(String.valueOf(childId), System.currentTimeMillis());
        // An empty text adds only the choice vote, with no short-answer record for problem 202.
        if (!text.isEmpty()) {
            JSONObject t = new JSONObject(true);
            t.put("childId", childId);
            t.put("accountId", accountId);
            t.put("problemId", 202L);
            t.put("types", 3);
            t.put("voteOptions", text);
            t.put("createDate", System.currentTimeMillis());
            q.getJSONArray("votes").add(t);
        }
    }

    static Activity parentBlackboard(String phone, String password) throws Exception {
        AppDriver.loginAs(phone, password);
        return BlackboardTest.blackboard();
    }

    /** Taps the questionnaire row of a parent's blackboard and returns the screen it opens. */
    static Activity openParentRow(Activity page) throws Exception {
        assertTrue(AppDriver.text(page), AppDriver.shows(page, TITLE));
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard_parent)).getRefreshableView();
        // Rows after the header views are scanned for the notice with id 9200; the first match is
        // built from the adapter, clicked, and the screen it opens is returned.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof QueryNoticeDto && "9200".equals(((QueryNoticeDto) row).getNoticeInfo().getId())) {
                list.getAdapter().getView(i, null, list).performClick();
                return AppDriver.next(5000);
            }
        }
        // Reached only when no row holds notice 9200.
        throw new AssertionError("no questionnaire row");
    }

    static Activity openDrafts(Activity form) throws Exception {
        ((BaseActivity) form).actionbarRightTextButton.performClick();
        return AppDriver.next(5000);
    }

    /** Waits until the stand-in holds the given number of questionnaires; returns the last. */
    static JSONObject waitFor(Backend backend, int count) throws Exception {
        // until may time out, so assertEquals then checks the exact count: more items also fail.
        // The item at count - 1 is returned.
        AppDriver.until(() -> items(backend).size() >= count, 5000);
        assertEquals(count, items(backend).size());
        return items(backend).getJSONObject(count - 1);
    }

    static JSONArray items(Backend backend) {
        JSONObject root = backend.store.seed.getJSONObject("questionnaire");
        // Without a root, an empty, detached array is returned, so callers can read a size of 0.
        return root == null ? new JSONArray() : root.getJSONArray("items");
    }

    static JSONObject notice(Backend backend, String id) {
        return BlackboardTest.notice(backend, id);
    }

    /** Drops the questionnaires and their notices (the stand-in is shared by the tests of this JVM). */
    static void cleanup(Backend backend) {
        // Removing the whole root also drops drafts the form created; notices of type 2001 are
        // removed whatever their id.
        backend.store.seed.remove("questionnaire");
        notices(backend).removeIf(n -> ((JSONObject) n).getIntValue("type") == 2001);
    }

    /** Whether the first row of the screen's list shows the text. */
    static boolean shows(Activity activity, int listId, String text) {
        // Only the first row is checked, and only once the list has an adapter with at least one
        // item.
        android.widget.AdapterView<?> list = activity.findViewById(listId);
        return list.getAdapter() != null && list.getAdapter().getCount() > 0
                && AppDriver.find(list.getAdapter().getView(0, null, list), text) != null;
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static JSONArray notices(Backend backend) {
        return backend.store.seed.getJSONObject("blackboard").getJSONArray("notices");
    }
}
