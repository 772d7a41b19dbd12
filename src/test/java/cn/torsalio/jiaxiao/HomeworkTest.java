/*
 * Robolectric tests of homework flows: a teacher publishing textbook and photo homework, checking
 * results and charts; a parent reviewing handed-in work, using the error book and practice
 * screens, doing online homework; and the children's homework list. setUp starts the backend and
 * notes how many homework records ("onlinework" / "records") and blackboard notices the seed
 * holds, and tearDown trims back to those counts. Publishing without the UI goes through publish,
 * an HTTP POST to the backend, and handing in without the UI goes through handIn, which writes a
 * work entry straight into a record's "works". Login and screen helpers come from BlackboardTest
 * and AddressBookTest, and every check runs against the seed objects the backend serves.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.ChooseChildActivity;
import cn.torsalio.jiaxiao.ui.ChooseHomeWorkActivity;
import cn.torsalio.jiaxiao.ui.ChooseSendObjectMainActivity;
import cn.torsalio.jiaxiao.ui.HomeworkQuestionDetialsActivity;
import cn.torsalio.jiaxiao.ui.OnlineHomeworkParentDetialsActivity;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.onlinework.DoOnlineWorkAddDifficulltyActivity;
import cn.torsalio.jiaxiao.ui.onlinework.DoOnlineWorkErrorSubjectDispositionActivity;
import cn.torsalio.jiaxiao.ui.onlinework.DoOnlineWorkExpandActivity;
import cn.torsalio.jiaxiao.ui.onlinework.LinShiActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkDetailRecord_CompleteActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkDetailsActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkParentDetailsActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkParentMainActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkTeacherMainActivity;
import cn.torsalio.jiaxiao.ui.widget.LineCharView;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkPicReviewActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkTeacherDetailsCompleteActivity;
import cn.torsalio.jiaxiao.ui.onlinework.UploadPhotographActivity;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities on the JVM; its shadows deliver activity results and read
 * WebView loads and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private Backend backend;
    /**
     * Size of the seed's homework record list when the test began, so records added by the test
     * can be cut off.
     */
    private int records;
    /**
     * Size of the seed's blackboard notice list when the test began.
     */
    private int notices;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start(0);
        records = records(backend).size();
        notices = BlackboardTest.notices(backend).size();
    }

    /** Leaves the shared stand-in as the test found it: no added homework, notices or handed-in work. */
    @After
    public void tearDown() {
        // Clearing the subList view removes only the entries appended after setUp, keeping the
        // seed records.
        records(backend).subList(records, records(backend).size()).clear();
        BlackboardTest.notices(backend).subList(notices, BlackboardTest.notices(backend).size()).clear();
        // handIn writes into seed records as well as new ones, so the works map of every record is
        // emptied.
        for (Object r : records(backend)) {
            ((JSONObject) r).getJSONObject("works").clear();
        }
        // Removes any "errorBook" entry the test run left in the seed.
        backend.store.seed.remove("errorBook");
    }

    /**
     * 李强 opens the homework tab of the send screen, picks 数学 and 一年级(1)班, the textbook, the
     * unit 进位加法 and its two questions, looks at one's analysis and publishes; 刘洋's parent then
     * finds the homework on the blackboard.
     */
    @Test
    public void teacherPublishesTextbookHomeworkAndParentSeesIt() throws Exception {
        // The dual-role account picks the teacher role.
        BlackboardTest.loginTeacher("13900000002", "dual1234");
        Activity page = BlackboardTest.blackboard();
        page.findViewById(R.id.iv_send_black_msg).performClick();
        page.findViewById(R.id.tv_send_notice).performClick();
        BaseActivity choose = (BaseActivity) AppDriver.next(5000);
        assertTrue(choose instanceof ChooseSendObjectMainActivity);
        choose.findViewById(R.id.tv_send_homework).performClick();
        ListView dialogList = choose.findViewById(R.id.lv_for_choose_subject_class);
        // Keeps tapping the subject chooser until its dialog list has an adapter, since the
        // subjects arrive from the server.
        assertTrue(AppDriver.until(() -> {
            choose.findViewById(R.id.ll_choose_subject_new).performClick();
            return dialogList.getAdapter() != null;
        }, 10000));
        // The first subject in the dialog list is picked.
        dialogList.performItemClick(null, 0, 0);
        choose.findViewById(R.id.ll_choose_class).performClick();
        // Waits for the class dialog: one class and the multi-select confirm bar visible.
        assertTrue(AppDriver.until(() -> dialogList.getAdapter() != null && dialogList.getAdapter().getCount() == 1
                && choose.findViewById(R.id.ll_dialog_confirm_for_multi).getVisibility() == View.VISIBLE, 10000));
        // The row built by the adapter is tapped, which selects the class before the dialog's OK
        // confirms it.
        dialogList.getAdapter().getView(0, null, dialogList).performClick();
        choose.findViewById(R.id.ll_dialog_confirm_for_multi).findViewById(R.id.dialog_ok).performClick();
        assertTrue(AppDriver.text(choose), AppDriver.text(choose).contains("数学") && AppDriver.text(choose).contains("一年级(1)班"));

        choose.findViewById(R.id.tv_btn_choose_homework).performClick();
        ExpandableListView textbooks = choose.findViewById(R.id.lv_for_choose_textbook);
        assertTrue(AppDriver.until(() -> textbooks.getExpandableListAdapter() != null, 10000));
        textbooks.expandGroup(0);
        // After expanding group 0, flat position 1 is its first child (position 0 is the group
        // header), so the first textbook of that group is opened.
        textbooks.performItemClick(null, 1, 0);
        BaseActivity pick = (BaseActivity) AppDriver.next(5000);
        assertTrue(pick instanceof ChooseHomeWorkActivity);
        ExpandableListView chapters = pick.findViewById(R.id.elv_for_choose_chapter);
        assertTrue(AppDriver.until(() -> chapters.getExpandableListAdapter() != null, 10000));
        chapters.expandGroup(0);
        // The same flat-position rule picks the first chapter, which loads its questions.
        chapters.performItemClick(null, 1, 0);
        ListView questions = ((PullToRefreshListView) pick.findViewById(R.id.lv_for_choose_questions)).getRefreshableView();
        assertTrue(AppDriver.until(() -> questions.getAdapter() != null && questions.getAdapter().getCount() > 2, 10000));
        int first = questions.getHeaderViewsCount();
        // Checks the boxes of the first two question rows below the headers.
        for (int i = 0; i < 2; i++) {
            questions.getAdapter().getView(first + i, null, questions).findViewById(R.id.cb_for_question).performClick();
        }
        // The first press with questions checked switches the button to "去发布"; the second press
        // below finishes the picker.
        pick.actionbarRightTextButton.performClick();
        assertEquals("去发布", pick.actionbarRightTextButton.getText().toString());
        // The detail link of the second question opens its analysis, which the screen loads into a
        // WebView with loadDataWithBaseURL.
        questions.getAdapter().getView(first + 1, null, questions).findViewById(R.id.tv_look_detials).performClick();
        Activity detail = AppDriver.next(5000);
        assertTrue(detail instanceof HomeworkQuestionDetialsActivity);
        WebView analysis = detail.findViewById(R.id.tv_question_analysis);
        assertTrue(AppDriver.until(() -> shadowOf(analysis).getLastLoadDataWithBaseURL() != null, 10000));
        assertTrue(shadowOf(analysis).getLastLoadDataWithBaseURL().data.contains("答案：A<br/>8 + 2 = 10"));

        pick.actionbarRightTextButton.performClick();
        assertTrue(pick.isFinishing());
        // Robolectric does not return a finished activity's result on its own, so the picker's
        // result code and intent are handed to the chooser here.
        shadowOf(choose).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The chooser now reports the two picked questions.
        assertTrue(AppDriver.text(choose).contains("当前已选择2道题"));
        String words = "课本第12页：进位加法两题。";
        ((EditText) choose.findViewById(R.id.et_publish_content)).setText(words);
        choose.actionbarRightTextButton.performClick();
        assertTrue(AppDriver.until(choose::isFinishing, 10000));

        // Finds the notice by its content; when several match, the last one wins.
        JSONObject notice = null;
        for (Object o : BlackboardTest.notices(backend)) {
            if (words.equals(((JSONObject) o).getString("content"))) {
                notice = (JSONObject) o;
            }
        }
        // The homework notice is stored with type 3100 and addressed to class 101.
        assertEquals(3100, notice.getIntValue("type"));
        assertEquals("[101]", notice.getJSONArray("classIds").toJSONString());
        AddressBookTest.login("13700000002", "123456", "下次再说");
        Activity parentPage = BlackboardTest.blackboard();
        // A parent of that class sees the homework on the blackboard with its "开始作业" button.
        assertTrue(AppDriver.text(parentPage), AppDriver.shows(parentPage, words));
        assertTrue(AppDriver.text(parentPage).contains("开始作业"));
    }

    /**
     * 李强 opens 发作业 from the blackboard's send menu, picks 数学 and 一年级(1)班, photographs a
     * page (from the album) with two items answered C and A and publishes; the homework is stored
     * with those answers and 刘洋's parent finds it on the blackboard.
     */
    @Test
    public void teacherPublishesPictureHomework() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BlackboardTest.loginTeacher("13900000002", "dual1234");
        Activity page = BlackboardTest.blackboard();
        page.findViewById(R.id.iv_send_black_msg).performClick();
        // This time the send menu's homework entry opens the photo upload screen directly.
        page.findViewById(R.id.tv_send_homework).performClick();
        BaseActivity upload = (BaseActivity) AppDriver.next(5000);
        assertTrue(upload instanceof UploadPhotographActivity);
        GridView subjects = upload.findViewById(R.id.gv_subject);
        GridView classes = upload.findViewById(R.id.gv_recive_class);
        // The class grid's adapter is set once the classes load; the subject grid then holds a
        // single subject.
        assertTrue(AppDriver.until(() -> classes.getAdapter() != null, 10000));
        assertEquals(1, subjects.getAdapter().getCount());
        subjects.performItemClick(null, 0, 0);
        classes.performItemClick(null, 0, 0);

        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "page5.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40×30 white JPEG on disk is the page returned by the album.
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        upload.findViewById(R.id.tv_photograph).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button_local_photo).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        // This screen takes the album's answer as the intent's data URI, unlike the notice
        // screen's list extra.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppDriver.idle(200);
        // Two taps on the plus button give two items, matching "共2题" on the parent's blackboard.
        upload.findViewById(R.id.number_jia).performClick();
        upload.findViewById(R.id.number_jia).performClick();
        ListView items = upload.findViewById(R.id.lv_question_number);
        // Item 0 is answered C and item 1 A.
        items.getAdapter().getView(0, null, items).findViewById(R.id.question_C).performClick();
        items.getAdapter().getView(1, null, items).findViewById(R.id.question_A).performClick();
        upload.actionbarRightTextButton.performClick();
        assertTrue(AppDriver.until(upload::isFinishing, 10000));

        JSONObject record = null;
        for (Object o : records(backend)) {
            // Picks the last record with pictures and an id above 7002, which leaves out the seed
            // photo homework 7002.
            if (((JSONObject) o).getJSONArray("pictures") != null && ((JSONObject) o).getLongValue("id") > 7002) {
                record = (JSONObject) o;
            }
        }
        assertEquals("[101]", record.getJSONArray("classIds").toJSONString());
        // The second item of the first picture carries answer A.
        assertEquals("A", record.getJSONArray("pictures").getJSONObject(0).getJSONArray("list").getJSONObject(1).getString("answer"));
        AddressBookTest.login("13700000002", "123456", "下次再说");
        Activity parentPage = BlackboardTest.blackboard();
        assertTrue(AppDriver.text(parentPage), AppDriver.shows(parentPage, "拍照作业，共2题。"));
    }

    /**
     * 李强 has sent the bank's three questions and 刘洋 has handed them in (two of three right, in
     * 1分35秒); 李强 opens the homework from his blackboard, then its details (67%, 1 of 3 handed in)
     * and its questions with their answers and units.
     */
    @Test
    public void teacherChecksRecordDetailsAndQuestions() throws Exception {
        // Publishes the three bank questions through the backend, then hands in the student's
        // answers for them.
        JSONObject record = publish(backend, "9001,9002,9003");
        handIn(record, "9001", "optionB", "9002", "optionA", "9003", "optionA");
        BlackboardTest.loginTeacher("13900000002", "dual1234");
        Activity page = BlackboardTest.blackboard();
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard)).getRefreshableView();
        // Waits for at least two rows; row 0, the newest, is this homework and opens its record
        // screen.
        assertTrue(AppDriver.until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() >= 2, 10000));
        Activity check = BlackboardTest.openTeacherRow(page, 0);
        assertTrue(String.valueOf(check), check instanceof OnlineWorkDetailRecord_CompleteActivity);
        check.findViewById(R.id.tv_btn_goto_details).performClick();
        BaseActivity details = (BaseActivity) AppDriver.next(5000);
        assertTrue(details instanceof OnlineWorkTeacherDetailsCompleteActivity);
        // 67% is two of three answers right (2/3 ≈ 66.7%, rounded); "1/3" counts one hand-in, and
        // 1分35秒 is the 95 seconds handIn puts between start and end.
        assertTrue(AppDriver.text(details), AppDriver.shows(details, "67%"));
        assertTrue(AppDriver.text(details), AppDriver.text(details).contains("1/3") && AppDriver.text(details).contains("1分35秒"));

        details.actionbarRightTextButton.performClick();
        Activity questions = AppDriver.next(5000);
        assertTrue(questions instanceof OnlineWorkDetailsActivity);
        assertTrue(AppDriver.text(questions), AppDriver.shows(questions, "1/3"));
        // Moving the pager to index 1 shows the second question.
        android.support.v4.view.ViewPager pager = questions.findViewById(R.id.cg_questions_banner);
        pager.setCurrentItem(1);
        AppDriver.idle(100);
        // Non-breaking spaces in the text become spaces before matching the answer line.
        assertTrue(AppDriver.text(questions), AppDriver.text(questions).replace('\u00a0', ' ').contains("答案：  A\n2"));
        // The indicator of the second question, followed by the name of its unit.
        assertTrue(AppDriver.text(questions), AppDriver.text(questions).contains("2/3\n进位加法"));
    }

    /** 李强 opens the questions of his homework: the first question shows its unit before any swipe. */
    @Test
    public void questionsShowFirstUnitOnOpening() throws Exception {
        JSONObject record = publish(backend, "9001,9002,9003");
        BlackboardTest.loginTeacher("13900000002", "dual1234");
        // Opened directly with the record id extra, the screen must show the unit of question 1
        // without any page change.
        Activity questions = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), OnlineWorkDetailsActivity.class)
                .putExtra("recordId", record.getLongValue("id")));
        assertTrue(AppDriver.text(questions), AppDriver.shows(questions, "1/3\n进位加法"));
    }

    /** 刘洋 has handed in picture homework 7002; his parent opens its details from the blackboard and reviews the picture's answers. */
    @Test
    public void parentReviewsPictureHomework() throws Exception {
        // Seed photo homework 7002 gets the student's answers C and B for items 11 and 12.
        JSONObject record = OnlineWorkTest.record(backend, 7002);
        handIn(record, "11", "C", "12", "B");
        AddressBookTest.login("13700000002", "123456", "下次再说");
        Activity page = BlackboardTest.blackboard();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_blackboard_parent)).getRefreshableView();
        assertTrue(AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000));
        View row = null;
        // Homework rows carry the record id in their notice title, so the row for 7002 is found by
        // title "7002".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            QueryNoticeDto notice = (QueryNoticeDto) list.getAdapter().getItem(i);
            if (notice != null && "7002".equals(notice.getNoticeInfo().getTitle())) {
                row = list.getAdapter().getView(i, null, list);
            }
        }
        Activity details = null;
        // Taps the row's button up to 20 times, each followed by a wait of up to 500 ms for a new
        // screen, until the details screen opens.
        for (int i = 0; i < 20 && details == null; i++) {
            row.findViewById(R.id.tv_work_btn_start).performClick();
            details = AppDriver.next(500);
        }
        assertTrue(String.valueOf(details), details instanceof OnlineWorkParentDetailsActivity);
        assertTrue(AppDriver.text(details), AppDriver.shows(details, "50%"));
        ((BaseActivity) details).actionbarRightTextButton.performClick();
        Activity review = AppDriver.next(5000);
        assertTrue(review instanceof OnlineWorkPicReviewActivity);
        assertTrue(AppDriver.text(review), AppDriver.shows(review, "1/1"));
        ListView answers = review.findViewById(R.id.lv_question_number);
        assertTrue(((RadioButton) answers.getAdapter().getView(0, null, answers).findViewById(R.id.question_C)).isChecked());
        assertTrue(((RadioButton) answers.getAdapter().getView(1, null, answers).findViewById(R.id.question_A)).isChecked());
    }

    /**
     * From 刘洋's handed-in answers (one of three wrong): his parent's error book counts one wrong
     * question, lists the homework and shows the wrong question with both answers; 李强's charts give the homework 67% right and 50% handed in.
     */
    @Test
    public void errorBookAndStatisticsFollowHandedInAnswers() throws Exception {
        JSONObject record = OnlineWorkTest.record(backend);
        // Answers for the default seed record; by the test's design, one of the three is wrong.
        handIn(record, "1", "optionB", "2", "optionA", "3", "optionA");
        AddressBookTest.login("13700000002", "123456", "下次再说");
        Activity book = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), OnlineWorkParentMainActivity.class));
        ListView history = book.findViewById(R.id.listView);
        // The error book's history lists one homework, record 7001.
        assertTrue(AppDriver.until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000));
        assertEquals(7001L, (long) ((jx.protocol.onlinework.dto.errorlist.HistoryRecordDto) history.getAdapter().getItem(0)).getId());
        // The wrong-question count is 1; the count next to it reads 0.
        assertEquals("1", ((android.widget.TextView) book.findViewById(R.id.textView2)).getText().toString());
        assertEquals("0", ((android.widget.TextView) book.findViewById(R.id.textView4)).getText().toString());
        // The error screen is opened directly for student 5003 and subject "2", expecting one
        // wrong question.
        Activity wrong = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DoOnlineWorkErrorSubjectDispositionActivity.class)
                .putExtra("studentId", 5003L).putExtra("subjectId", "2").putExtra("subjectName", "数学").putExtra("errorCount", 1));
        assertTrue(AppDriver.text(wrong), AppDriver.shows(wrong, "1/1"));
        // Waits until the page shows the right answer C followed by the student's answer A, with
        // non-breaking spaces made plain.
        assertTrue(AppDriver.text(wrong), AppDriver.until(() -> AppDriver.text(wrong).replace('\u00a0', ' ').contains("正确答案：  C\n1\n年级\n错题\n我的答案：  A"), 10000));

        BlackboardTest.loginTeacher("13900000002", "dual1234");
        Activity charts = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), OnlineWorkTeacherMainActivity.class));
        // his two homework records, oldest first: 7002 (nothing handed in), then 7001
        assertTrue(point(charts, R.id.lcv_subj_right_percent, 1, "67%"));
        assertTrue(point(charts, R.id.lcv_subj_complete_percent, 1, "50%"));
        assertTrue(point(charts, R.id.lcv_subj_right_percent, 0, "0%"));
    }

    /** A wrong question with three options shows just those three in the error book, with no D or E. */
    @Test
    public void errorBookShowsOnlyTheGivenOptions() throws Exception {
        JSONObject record = OnlineWorkTest.record(backend);
        // The second question of the record loses its optionD, and the removed value is kept so
        // the finally block can put it back, because tearDown does not restore question fields.
        JSONObject question = record.getJSONArray("questions").getJSONObject(1);
        Object optionD = question.remove("optionD");
        try {
            handIn(record, "1", "optionB", "2", "optionA", "3", "optionA");
            AddressBookTest.login("13700000002", "123456", "下次再说");
            Activity wrong = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DoOnlineWorkErrorSubjectDispositionActivity.class)
                    .putExtra("studentId", 5003L).putExtra("subjectId", "2").putExtra("subjectName", "数学").putExtra("errorCount", 1));
            assertTrue(AppDriver.text(wrong), AppDriver.shows(wrong, "1/1"));
            android.view.ViewGroup banner = wrong.findViewById(R.id.cg_questions_banner);
            // Waits until the pager has built its first page before reading its option views.
            assertTrue(AppDriver.until(() -> banner.getChildCount() > 0, 10000));
            View page = banner.getChildAt(0);
            // C stays visible while D and E are hidden, as the question now has three options.
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_choiceC).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.tv_choiceD).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.tv_choiceE).getVisibility());
        } finally {
            question.put("optionD", optionD);
        }
    }

    /**
     * 刘洋's one wrong question (12 - 4), practised at a higher level and as an extension: once it
     * is answered, "提交" asks to hand it in, not to leave, and the answer is marked right.
     */
    @Test
    public void answeredPracticeIsHandedIn() throws Exception {
        // Hands in one wrong answer so each practice screen has one question to show.
        handIn(OnlineWorkTest.record(backend), "1", "optionB", "2", "optionA", "3", "optionA");
        AddressBookTest.login("13700000002", "123456", "下次再说");
        // Both practice screens are checked the same way: higher level, then extension.
        for (Class<?> screen : new Class<?>[]{DoOnlineWorkAddDifficulltyActivity.class, DoOnlineWorkExpandActivity.class}) {
            BaseActivity practice = (BaseActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("studentId", 5003L).putExtra("subjectId", "2").putExtra("loadDate", 5));
            assertTrue(AppDriver.text(practice), AppDriver.shows(practice, "1/1"));
            // Option C is chosen on the first page of the question pager.
            OnlineWorkTest.choose(practice.findViewById(R.id.cg_questions_banner), 0, R.id.tv_choiceC);
            practice.actionbarRightTextButton.performClick();
            // With an answer chosen, "提交" asks "是否提交？" rather than offering to leave.
            assertTrue(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否提交？") != null);
            AppDriver.clickInDialog("确认", 5000);
            // After confirming, the result dialog counts one right answer.
            assertTrue(AppDriver.until(() -> AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正确：1道题") != null, 10000));
        }
    }

    /**
     * 李强 opens the homework tab as a teacher once (the app keeps his homework login), then as
     * 李小雨's parent opens her old online homework 7001, answers 12 - 4 wrong and submits; the
     * homework then shows its details, 67 right, and the second answer beside the right one.
     */
    @Test
    public void parentDoesOldOnlineHomework() throws Exception {
        BlackboardTest.loginTeacher("13900000002", "dual1234");
        Activity page = BlackboardTest.blackboard();
        page.findViewById(R.id.iv_send_black_msg).performClick();
        page.findViewById(R.id.tv_send_notice).performClick();
        // Opening the homework tab as teacher once makes the app store a homework login for user
        // "2002"; the wait checks it is saved.
        AppDriver.next(5000).findViewById(R.id.tv_send_homework).performClick();
        assertTrue(AppDriver.until(() -> AccountPreferences.getInstance().getHomeworkUserInfoById("2002") != null, 10000));
        // The same account now logs in with the parent role.
        AddressBookTest.login("13900000002", "dual1234", "家长");
        Activity children = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChooseChildActivity.class));
        ListView childList = children.findViewById(R.id.lv_my_children);
        // One child is listed; tapping its row opens that child's homework list.
        assertTrue(AppDriver.until(() -> childList.getAdapter() != null && childList.getAdapter().getCount() == 1, 10000));
        childList.getAdapter().getView(0, null, childList).performClick();
        Activity list = AppDriver.next(5000);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_my_homeworks)).getRefreshableView();
        assertTrue(AppDriver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 10000));
        // Taps list position 1, with id 1, to open the homework to do.
        rows.performItemClick(null, 1, 1);
        Activity work = AppDriver.next(5000);
        assertTrue(AppDriver.text(work), AppDriver.shows(work, "作业（1/3)"));
        RadioGroup dots = work.findViewById(R.id.rg_questions_banner_buttons);
        // One choice per question: B, B, A.
        int[] choices = {R.id.tv_choice_B, R.id.tv_choice_B, R.id.tv_choice_A};
        for (int i = 0; i < choices.length; i++) {
            ((RadioButton) dots.getChildAt(i)).setChecked(true);
            work.findViewById(choices[i]).performClick();
        }
        work.findViewById(R.id.tv_submit_answers).performClick();
        assertTrue(AppDriver.until(work::isFinishing, 10000));
        // The finished screen's result is handed to the list by hand, as Robolectric does not
        // deliver it.
        shadowOf(list).receiveResult(work.getIntent(), shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());

        // The same row now opens the details of the handed-in homework.
        rows.performItemClick(null, 1, 1);
        Activity details = AppDriver.next(5000);
        assertTrue(String.valueOf(details), details instanceof OnlineHomeworkParentDetialsActivity);
        GridView answers = details.findViewById(R.id.gv_submit_detials);
        assertTrue(AppDriver.until(() -> answers.getAdapter() != null, 10000));
        assertTrue(AppDriver.text(details), AppDriver.text(details).contains("67"));
        // The result icon of the second question opens its answer, showing the chosen B beside the
        // right answer C.
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.iv_question_result).performClick();
        Activity answer = AppDriver.next(5000);
        assertTrue(AppDriver.text(answer), AppDriver.shows(answer, "选择答案：B"));
        assertTrue(AppDriver.text(answer).contains("正确答案：C"));
    }

    /**
     * 张小明 has no homework yet, so the children's homework screen shows his empty page; once 李强
     * publishes homework to 一年级(1)班, coming back to the screen lists it instead.
     */
    @Test
    public void childHomeworkListShowsHomeworkAfterAnEmptyLoad() throws Exception {
        ActivityController<LinShiActivity> screen = childHomeworkScreen();
        View empty = screen.get().findViewById(R.id.noMessage);
        // The list hidden means the empty page is showing for a child with no homework.
        assertTrue(AppDriver.until(() -> screen.get().findViewById(R.id.lv_system_message).getVisibility() == View.GONE, 10000));
        publish(backend, "9001,9002,9003");
        // Pause and resume reload the screen, which now lists the new homework and hides the empty
        // view.
        screen.pause().resume();
        assertTrue(AppDriver.text(screen.get()), AppDriver.shows(screen.get(), "课本第12页练习。"));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** After a pull-up for 张小明's older homework, coming back to the screen lists each homework once. */
    @Test
    public void childHomeworkListShowsEachHomeworkOnceOnReturning() throws Exception {
        // Nine homework records, created 2 ms apart so none are created within the same
        // millisecond.
        for (int i = 0; i < 9; i++) {
            publish(backend, "9001");
            Thread.sleep(2);
        }
        ActivityController<LinShiActivity> screen = childHomeworkScreen();
        PullToRefreshListView pull = (PullToRefreshListView) screen.get().findViewById(R.id.lv_system_message);
        ListView list = pull.getRefreshableView();
        // The first load shows 8 of the 9 rows below the headers.
        assertTrue(AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 8, 10000));
        // startRefresh is private, so reflection triggers it with PULL_FROM_END, as a pull-up
        // does, loading the one older row for 9.
        java.lang.reflect.Method refresh = PullToRefreshBase.class.getDeclaredMethod("startRefresh", PullToRefreshBase.Mode.class);
        refresh.setAccessible(true);
        refresh.invoke(pull, PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(AppDriver.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 9, 10000));
        screen.pause().resume();
        // After resuming, the reload shows the first 8 again, each once, instead of adding them to
        // the 9 already listed.
        assertTrue(AppDriver.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 8, 10000));
    }

    /** After the children's homework screen is rebuilt (as on rotation), 张小明's page still lists his homework. */
    @Test
    public void childHomeworkListSurvivesRecreation() throws Exception {
        publish(backend, "9001");
        ActivityController<LinShiActivity> screen = childHomeworkScreen();
        assertTrue(AppDriver.text(screen.get()), AppDriver.shows(screen.get(), "课本第12页练习。"));
        // recreate destroys the screen and builds it again, as a configuration change does.
        screen.recreate();
        assertTrue(AppDriver.text(screen.get()), AppDriver.shows(screen.get(), "课本第12页练习。"));
    }

    /** 张小明's parent logged in, the children's homework screen opened once the children are known. */
    static ActivityController<LinShiActivity> childHomeworkScreen() throws Exception {
        AppDriver.loginAs("13700000001", "parent123");
        // Opening the blackboard makes the app store the children's class info; the homework
        // screen is built only once it is stored.
        BlackboardTest.blackboard();
        assertTrue(AppDriver.until(() -> AccountPreferences.getInstance().getChildrenClassInfoListDTO() != null, 10000));
        return Robolectric.buildActivity(LinShiActivity.class).setup();
    }

    /** Taps a point of the chart (as its touch handler does) once the chart has loaded; tells whether the screen then shows the text. */
    static boolean point(Activity screen, int chart, int position, String text) throws Exception {
        // clickListener is a private field of the chart; it becomes non-null once the chart has
        // loaded.
        java.lang.reflect.Field listener = LineCharView.class.getDeclaredField("clickListener");
        listener.setAccessible(true);
        LineCharView view = screen.findViewById(chart);
        assertTrue(AppDriver.until(() -> {
            try {
                return listener.get(view) != null;
            } catch (IllegalAccessException e) {
                // Access was granted by setAccessible above; the exception is rethrown as a test
                // failure.
                throw new AssertionError(e);
            }
        }, 10000));
        ((LineCharView.OnPointClickListenner) listener.get(view)).onPointClick(position);
        return AppDriver.shows(screen, text);
    }

    /**
     * The live seed array of homework records; records added here are served by the backend.
     */
    static com.alibaba.fastjson.JSONArray records(Backend backend) {
        return backend.store.seed.getJSONObject("onlinework").getJSONArray("records");
    }

    /** 李强's 数学 homework of the bank's questions to 一年级(1)班, published as the question-bank client does; returns its record. */
    static JSONObject publish(Backend backend, String questionIds) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base("onlinework") + "/homework/PublishJobOfApp").openConnection();
        // setDoOutput(true) makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        // The JSON body names user "2002", subject "2", class "101", the comma-separated question
        // ids and the homework text the list tests look for.
        c.getOutputStream().write(("{\"data\":{\"userId\":\"2002\",\"timbleId\":\"2\",\"classIds\":\"101\",\"questionIds\":\""
                + questionIds + "\",\"howoDesc\":\"课本第12页练习。\"}}").getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request; anything other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
        // The backend appends the new record, so the last one in the list is returned.
        return records(backend).getJSONObject(records(backend).size() - 1);
    }

    /** 刘洋's work on the record, handed in 95 seconds after it was begun, with the given question ids and answers. */
    static void handIn(JSONObject record, String... answers) {
        JSONObject given = new JSONObject();
        // Answers come as pairs of question id and answer: ("1", "optionB") puts key "1" with
        // value "optionB".
        for (int i = 0; i < answers.length; i += 2) {
            given.put(answers[i], answers[i + 1]);
        }
        JSONObject work = new JSONObject();
        // The detail id joins the record id and the student id: record 7001 gives 7001 × 10000 +
        // 5003 = 70015003.
        work.put("recordDetailId", record.getLongValue("id") * 10000 + 5003);
        work.put("answers", given);
        // Start and end are 95000 ms apart, shown as 1分35秒 on the details screen.
        work.put("startTime", System.currentTimeMillis() - 95000);
        work.put("endTime", System.currentTimeMillis());
        // Stored under student "5003", replacing any work the student already had on that record.
        record.getJSONObject("works").put("5003", work);
    }
}
