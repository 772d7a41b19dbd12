/*
 * Runs online homework through the parent and teacher screens against the backend's seeded
 * records. In each record, "works" holds handed-in answers keyed by student id. Tests find a
 * record with record() and may pre-fill it with HomeworkTest.handIn. They log in through the
 * AddressBookTest and BlackboardTest helpers, then open the work from a blackboard notice with
 * openWork, which keeps tapping until a screen starts. Answers are picked page by page with
 * choose, and results are read from both the screens' text and the record. Every test clears
 * "works" in a finally block, so the record is left with no hand-ins whatever the outcome.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import cn.torsalio.jiaxiao.ui.onlinework.DoOnlineWorkActivity;
import cn.torsalio.jiaxiao.ui.onlinework.DoPictureOnlineWorkActivity;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkDetailRecord_CompleteActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkParentDetailsActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkReviewActivity;
import jx.protocol.onlinework.dto.StudentInfoDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineWorkTest {
    /**
     * The homework notice text the parent's blackboard must show before the work is opened.
     */
    private static final String HOMEWORK = "数学第一单元：20以内加减法练习，共3题。";

    /**
     * 刘洋's parent opens the homework notice, answers the three questions (one wrong) and submits:
     * the result counts 2 right and 1 wrong; the notice then offers the details, which show 67%, and
     * the review shows the right answer beside the child's.
     */
    @Test
    public void childDoesHomeworkAndParentSeesResult() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject record = record(backend);
        try {
            // The third argument is the dialog button to tap; "下次再说" skips the weak-password
            // change, so the password stays 123456.
            AddressBookTest.login("13700000002", "123456", "下次再说");
            Activity page = BlackboardTest.blackboard();
            assertTrue(AppDriver.text(page), AppDriver.shows(page, HOMEWORK));
            Activity work = openWork(page, "开始作业");
            assertTrue(work instanceof DoOnlineWorkActivity);
            // "1/3" is the page counter: the first of three questions.
            assertTrue(AppDriver.text(work), AppDriver.shows(work, "1/3"));

            // 3+5: B (right), 12-4: B (wrong, C is right), 9+9: A (right)
            ViewGroup pager = work.findViewById(R.id.cg_questions_banner);
            // Pages are chosen by index 0 to 2; choose finds the page whose number reads index +
            // 1.
            choose(pager, 0, R.id.tv_choiceB);
            choose(pager, 1, R.id.tv_choiceB);
            choose(pager, 2, R.id.tv_choiceA);
            // The completion prompt appears only after every question has an answer.
            assertTrue(AppDriver.text(work).contains("恭喜您已经完成所有题目，可以提交啦！"));
            work.findViewById(R.id.tv_submit_online_work).performClick();
            assertTrue(AppDriver.text(work), AppDriver.shows(work, "正确：2道题"));
            assertTrue(AppDriver.text(work).contains("错误：1道题"));
            // The backend stores the hand-in under student 5003, with answers keyed by question
            // id; the wrong second answer is stored as "optionB" under "2".
            JSONObject answers = record.getJSONObject("works").getJSONObject("5003").getJSONObject("answers");
            assertEquals("optionB", answers.getString("2"));

            // "确定" returns to the blackboard, which reloads its notices
            work.findViewById(R.id.tv_btn_confirm).performClick();
            assertTrue(work.isFinishing());
            // Robolectric does not deliver the result, so RESULT_OK is fed back to the blackboard.
            // It reloads, and the work's button then reads "查看详情".
            shadowOf(page).receiveResult(work.getIntent(), Activity.RESULT_OK, work.getIntent());
            assertTrue(AppDriver.text(page), AppDriver.shows(page, "查看详情"));
            Activity details = openWork(page, "查看详情");
            assertTrue(details instanceof OnlineWorkParentDetailsActivity);
            // Two of three right is 66.7 %, shown rounded as 67%.
            assertTrue(AppDriver.text(details), AppDriver.shows(details, "67%"));
            String shown = AppDriver.text(details);
            assertTrue(shown, shown.contains("2/3") && shown.contains("错误"));

            // "详情" reviews the questions: the right answer beside the child's
            details.findViewById(R.id.actionbar_right_textButton).performClick();
            Activity review = AppDriver.next(5000);
            assertTrue(review instanceof OnlineWorkReviewActivity);
            assertTrue(AppDriver.text(review), AppDriver.shows(review, "我的答案："));
            String reviewed = AppDriver.text(review).replace('\u00a0', ' ');
            // Non-breaking spaces are turned into plain ones, so the exact layout of the second
            // question matches: right answer C, the unit, the wrong mark, then the child's B.
            assertTrue(reviewed, reviewed.contains("正确答案：  C\n2\n年级\n错题\n我的答案：  B"));
        } finally {
            record.getJSONObject("works").clear();
        }
    }

    /**
     * 李强 opens his homework notice: 刘洋 has finished (two of three right), 李小雨 has not; tapping
     * 刘洋 shows his answers without the parent's review button.
     */
    @Test
    public void teacherChecksWhoFinishedAndHowWell() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject record = record(backend);
        // handIn takes question id and answer pairs: 1 → B (right), 2 → A (wrong, C is right), 3 →
        // A (right), so two of three are right.
        HomeworkTest.handIn(record, "1", "optionB", "2", "optionA", "3", "optionA");
        try {
            BlackboardTest.loginTeacher("13900000002", "dual1234");
            Activity page = BlackboardTest.blackboard();
            ListView rows = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard)).getRefreshableView();
            // The list shows header rows too, so the wait counts only rows past the headers, at
            // least two notices, within 10 s.
            AppDriver.until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() >= 2, 10000);
            // his notices newest first: the English notice, then the homework
            Activity check = BlackboardTest.openTeacherRow(page, 1);
            assertTrue(String.valueOf(check), check instanceof OnlineWorkDetailRecord_CompleteActivity);
            // One student finished and one did not; the following checks name both and the
            // subject.
            assertTrue(AppDriver.text(check), AppDriver.shows(check, "1已经完成"));
            String shown = AppDriver.text(check);
            assertTrue(shown, shown.contains("1未完成") && shown.contains("刘洋;李小雨;")
                    && shown.contains("数学") && shown.contains("1:3 道"));
            ListView unfinished = check.findViewById(R.id.lv_info_list01);
            // The unfinished list opens first, and its first entry is the child with no hand-in.
            assertEquals("李小雨", ((StudentInfoDto) unfinished.getAdapter().getItem(0)).getStudentName());

            // Switches to the finished tab; its first row carries the same 67% as the parent's
            // view.
            check.findViewById(R.id.tv_btn_finshed).performClick();
            ListView finished = check.findViewById(R.id.lv_info_list02);
            View row = finished.getAdapter().getView(0, null, finished);
            assertEquals("正确率67%", ((TextView) row.findViewById(R.id.tv_right_percentage)).getText().toString());
            // The click passes the row built from the adapter, and the teacher then gets the
            // details screen.
            finished.performItemClick(row, 0, 0);
            Activity details = AppDriver.next(5000);
            assertTrue(details instanceof OnlineWorkParentDetailsActivity);
            assertTrue(AppDriver.text(details), AppDriver.shows(details, "67%"));
            assertTrue(AppDriver.text(details).contains("1分35秒"));
            // The teacher sees the details without the parent's review button, which stays GONE.
            assertEquals(View.GONE, details.findViewById(R.id.actionbar_right_textButton).getVisibility());
        } finally {
            record.getJSONObject("works").clear();
        }
    }

    /** Picture homework: the child answers each numbered item of the photo (one wrong) and submits; the result counts 1 right, 1 wrong. */
    @Test
    public void childDoesPictureHomework() throws Exception {
        Backend backend = TestBackend.start(0);
        // Record 7002 is the picture homework; its notice is found below by that title.
        JSONObject record = record(backend, 7002);
        try {
            AddressBookTest.login("13700000002", "123456", "下次再说");
            Activity page = BlackboardTest.blackboard();
            assertTrue(AppDriver.text(page), AppDriver.shows(page, HOMEWORK));
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard_parent)).getRefreshableView();
            View row = null;
            // Adapter positions include the header views, so the search starts past them; if
            // several rows match, the last one is used.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                QueryNoticeDto notice = (QueryNoticeDto) list.getAdapter().getItem(i);
                if (notice != null && "7002".equals(notice.getNoticeInfo().getTitle())) {
                    row = list.getAdapter().getView(i, null, list);
                }
            }
            assertNotNull(row);
            Activity work = null;
            // Same retry as openWork: the first tap learns the homework's kind and a later tap
            // opens it, up to 20 tries of 500 ms.
            for (int i = 0; i < 20 && work == null; i++) {
                row.findViewById(R.id.tv_work_btn_start).performClick();
                work = AppDriver.next(500);
            }
            assertTrue(String.valueOf(work), work instanceof DoPictureOnlineWorkActivity);
            // "1/1": a single photo page holding two numbered items.
            assertTrue(AppDriver.text(work), AppDriver.shows(work, "1/1"));

            ListView items = work.findViewById(R.id.lv_question_number);
            // Item 0 gets C and item 1 gets B; the result then counts one right and one wrong.
            items.getAdapter().getView(0, null, items).findViewById(R.id.question_C).performClick();
            items.getAdapter().getView(1, null, items).findViewById(R.id.question_B).performClick();
            work.findViewById(R.id.tv_submit_online_work).performClick();
            assertTrue(AppDriver.text(work), AppDriver.shows(work, "正确：1道题"));
            assertTrue(AppDriver.text(work).contains("错误：1道题"));
            // Picture answers are stored as bare letters ("B") under the item's key "12", not as
            // "optionB".
            assertEquals("B", record.getJSONObject("works").getJSONObject("5003").getJSONObject("answers").getString("12"));
        } finally {
            record.getJSONObject("works").clear();
        }
    }

    /** Handed-in homework cannot be done again: the work screen gets no questions and the stored answers stay. */
    @Test
    public void handedInHomeworkCannotBeRedone() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject record = record(backend);
        HomeworkTest.handIn(record, "1", "optionB");
        try {
            AddressBookTest.login("13700000002", "123456", "下次再说");
            // Opens the work screen directly for record 7001 and student 5003, skipping the
            // blackboard whose button would lead to details instead.
            Activity again = AppDriver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                    DoOnlineWorkActivity.class).putExtra("recordId", "7001").putExtra("studentId", 5003L));
            assertTrue(AppDriver.text(again), AppDriver.shows(again, "作业加载异常"));
            // The earlier single answer is all that is stored, so the failed load added nothing.
            assertEquals(1, record.getJSONObject("works").getJSONObject("5003").getJSONObject("answers").size());
        } finally {
            record.getJSONObject("works").clear();
        }
    }

    /** 刘洋's parent reviews his handed-in homework: the first question shows its unit before any swipe. */
    @Test
    public void reviewShowsFirstUnitOnOpening() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject record = record(backend);
        HomeworkTest.handIn(record, "1", "optionB", "2", "optionB", "3", "optionA");
        try {
            AddressBookTest.login("13700000002", "123456", "下次再说");
            Activity review = AppDriver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                    OnlineWorkReviewActivity.class).putExtra("recordDetailId", 70015003L).putExtra("position", 0));
            // The counter and the first question's unit must be shown together as soon as the
            // screen opens.
            assertTrue(AppDriver.text(review), AppDriver.shows(review, "1/3\n20以内加减法"));
        } finally {
            record.getJSONObject("works").clear();
        }
    }

    /**
     * 7001 is the three-question homework most tests use.
     */
    static JSONObject record(Backend backend) {
        return record(backend, 7001);
    }

    static JSONObject record(Backend backend, long id) {
        // A linear search over the seeded online-work records. Tests read the backend's
        // submissions through the returned object and clear its works afterwards.
        for (Object o : backend.store.seed.getJSONObject("onlinework").getJSONArray("records")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        // A missing record fails the test with its id rather than with a later null pointer.
        throw new AssertionError("no record " + id);
    }

    /** The notice's work button: the first tap learns the homework's kind, the next one opens it. */
    static Activity openWork(Activity page, String label) throws Exception {
        // Searches the whole window for a view with the given text; the page's text is the failure
        // message if none is found.
        View button = AppDriver.find(page.getWindow().getDecorView(), label);
        assertNotNull(AppDriver.text(page), button);
        // Up to 20 taps of 500 ms each, about 10 s; a null return makes the caller's instanceof
        // assertion fail.
        for (int i = 0; i < 20; i++) {
            button.performClick();
            Activity opened = AppDriver.next(500);
            if (opened != null) {
                return opened;
            }
        }
        return null;
    }

    static void choose(ViewGroup pager, int page, int label) throws Exception {
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(page);
        // A short idle lets the pager lay out the requested page before its children are searched.
        AppDriver.idle(100);
        View shown = null;
        // The pager holds only the pages it has kept. The one wanted is the child whose tv_title
        // reads page + 1, e.g. page 1 looks for "2".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            TextView number = v.findViewById(R.id.tv_title);
            if (number != null && String.valueOf(page + 1).equals(number.getText().toString())) {
                shown = v;
            }
        }
        assertNotNull(shown);
        shown.findViewById(label).performClick();
        // Lets the click's work run before the next choose or the submit.
        AppDriver.idle(100);
    }
}
