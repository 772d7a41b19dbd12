/*
 * Robolectric tests of the class address book reached from the message tab; each test starts
 * TestBackend itself and logs in as a seeded teacher or parent. Screens are reached by tapping
 * rows as a user would: clickRow climbs from the view showing a text to its row in the enclosing
 * AdapterView and clicks that position, and AppDriver.next returns the activity that was started.
 * Expected strings are matched against screen text joined with newlines, so they pin down both
 * content and order. Tests that change stored privacy or remark data restore it in a finally block
 * so later tests see the seeded values.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.torsalio.jiaxiao.ui.ChatActivity;
import cn.torsalio.jiaxiao.ui.ContactActivity;
import cn.torsalio.jiaxiao.ui.ContactMainActivity;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.ui.ParentInfoActivity;
import cn.torsalio.jiaxiao.ui.RemarkActivity;
import cn.torsalio.jiaxiao.ui.SearchContactPersonActivity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;
import cn.torsalio.jiaxiao.ui.TeacherInfoActivity;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class address book reached from the message tab: classes, contacts, search, profiles, remark names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AddressBookTest {

    /** A teacher of two classes picks a class and sees its teachers and the joined children's parents by letter. */
    @Test
    public void teacherBrowsesClassContactsByLetter() throws Exception {
        // This test starts the backend itself; the class has no @Before.
        TestBackend.start(0);
        Activity main = openContacts("13900000001", "teacher123");
        assertTrue(main instanceof ContactMainActivity);
        // Both classes must be listed in this order, each followed by the number shown beside it.
        assertTrue(AppDriver.shows(main, "一年级(1)班\n5\n一年级(2)班\n3"));

        clickRow(main, "一年级(1)班");
        Activity contact = AppDriver.next(5000);
        assertTrue(contact instanceof ContactActivity);
        String text = AppDriver.text(contact);
        assertTrue(text, text.contains("一年级(1)班"));
        assertTrue(text, text.contains("王芳老师\n班主任"));
        assertTrue(text, text.contains("李强老师\n数学"));
        // Parents appear under the letter headings L and Z in name order; the single substring
        // checks both the grouping and the order.
        assertTrue(text, text.contains("L\n刘洋的家长\n李小雨的家长\nZ\n张小明的家长"));
    }

    /** With one class the contacts button opens that class at once; a child waiting for approval is not listed. */
    @Test
    public void parentOfOneClassGoesStraightToItsContacts() throws Exception {
        TestBackend.start(0);
        // This parent's login raises a dialog, which is answered with 下次再说 so that the login
        // continues.
        Activity contact = openContacts("13700000002", "123456", "下次再说");
        // With only one class, the contacts button lands directly on ContactActivity and never
        // shows the class list.
        assertTrue(contact instanceof ContactActivity);
        String text = AppDriver.text(contact);
        assertTrue(text, text.contains("通讯录"));
        assertTrue(text, text.contains("王芳老师"));
        assertTrue(text, text.contains("刘洋的家长"));
        // 陈晨 is the child still awaiting approval, whose parent must not be listed.
        assertFalse(text, text.contains("陈晨"));
    }

    /** Searching by name covers the teachers and parents of all classes; no match shows the empty text. */
    @Test
    public void searchFindsContactsByName() throws Exception {
        TestBackend.start(0);
        Activity main = openContacts("13900000001", "teacher123");
        // Tapping the search field opens a separate search screen rather than filtering the list
        // in place.
        main.findViewById(R.id.et_search_content).performClick();
        Activity search = AppDriver.next(5000);
        assertTrue(search instanceof SearchContactPersonActivity);
        EditText input = search.findViewById(R.id.et_search_content);

        input.setText("张");
        // Idles so the result list is updated before the screen text is read.
        AppDriver.idle(200);
        String text = AppDriver.text(search);
        assertTrue(text, text.contains("张小明的家长"));
        assertTrue(text, text.contains("张小红的家长"));
        // A parent whose name does not contain 张 must be filtered out.
        assertFalse(text, text.contains("刘洋"));

        input.setText("无此人");
        AppDriver.idle(200);
        // tv_noData becomes visible when nothing matches.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noData).getVisibility());

        // 红 narrows the results so that 张小红's row is the one clicked.
        input.setText("红");
        AppDriver.idle(200);
        clickRow(search, "张小红的家长");
        Activity parent = AppDriver.next(5000);
        assertTrue(parent instanceof ParentInfoActivity);
        assertTrue(AppDriver.shows(parent, "张小红的家长"));
        // The card shows the class of the other parent's child, so the search covers more than one
        // class.
        assertTrue(AppDriver.text(parent).contains("一年级(2)班"));
    }

    /** A parent opens a teacher's card (classes and subjects), dials the teacher's phone and opens a chat. */
    @Test
    public void parentViewsTeacherCallsAndOpensChat() throws Exception {
        TestBackend.start(0);
        Activity teacher = openTeacherOfFirstClass("13700000001", "parent123", "王芳老师");
        assertTrue(AppDriver.shows(teacher, "一年级(2)班- 语文"));
        // The teacher card lists each class followed by the subject or role taught there.
        assertTrue(AppDriver.text(teacher).contains("一年级(1)班- 班主任"));

        teacher.findViewById(R.id.dial_call).performClick();
        // Dialling starts an ACTION_DIAL intent for the teacher's number, taken from the
        // application's queue of started activities.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        teacher.findViewById(R.id.tv_send_msg).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("王芳老师", chat.getStringExtra("name"));
        // The chat is opened with this exact session id for this parent and teacher.
        assertEquals("3001-5001-2001-0", chat.getStringExtra("sessionId"));
    }

    /** A teacher who hides the phone and refuses parents' messages can be neither dialled nor messaged by a parent. */
    @Test
    public void teacherPrivacyStopsParentsCallAndMessage() throws Exception {
        Backend backend = TestBackend.start(0);
        // The privacy object of account 2001 is changed in the store before login, so the card is
        // built from these values.
        JSONObject privacy = backend.store.privacy(backend.store.accountById(2001));
        // The string value "0" turns both settings off; the finally block puts back "1".
        privacy.put("pubSelfInfo", "0");
        privacy.put("acceptParent", "0");
        try {
            Activity teacher = openTeacherOfFirstClass("13700000001", "parent123", "王芳老师");
            assertTrue(AppDriver.shows(teacher, "一年级(2)班- 语文"));
            teacher.findViewById(R.id.dial_call).performClick();
            // Each refused action is reported by a toast and starts nothing, which is checked
            // below through the empty started-activity queue.
            assertEquals("该用户设置了隐私设定，无法拨打电话", ShadowToast.getTextOfLatestToast());
            teacher.findViewById(R.id.tv_send_msg).performClick();
            assertEquals("对方已屏蔽", ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        } finally {
            privacy.put("pubSelfInfo", "1");
            privacy.put("acceptParent", "1");
        }
    }

    /** A teacher opens a parent's card, sets a remark name; the stand-in keeps it and the card and list show it. */
    @Test
    public void teacherSetsRemarkNameOfParent() throws Exception {
        Backend backend = TestBackend.start(0);
        // The remark is kept on the viewer's own account object, under remarks, keyed by the other
        // account's id.
        JSONObject viewer = backend.store.accountById(2001);
        try {
            Activity main = openContacts("13900000001", "teacher123");
            clickRow(main, "一年级(1)班");
            Activity contact = AppDriver.next(5000);
            clickRow(contact, "张小明的家长");
            Activity parent = AppDriver.next(5000);
            assertTrue(parent instanceof ParentInfoActivity);
            assertTrue(AppDriver.shows(parent, "张伟"));
            assertTrue(AppDriver.text(parent).contains("张小明的家长"));

            parent.findViewById(R.id.tv_addRemark).performClick();
            // The remark screen is requested for result; its intent is taken from the queue and
            // the screen is started manually.
            Intent forRemark = shadowOf(parent).getNextStartedActivityForResult().intent;
            BaseActivity remark = (BaseActivity) AppDriver.start(forRemark);
            assertTrue(remark instanceof RemarkActivity);
            ((EditText) remark.findViewById(R.id.et_remark)).setText("小明 爸爸");
            // The action bar's right button saves the remark.
            remark.actionbarRightTextButton.performClick();
            // Saving finishes the remark screen, which is waited for before the store is read.
            assertTrue(AppDriver.until(remark::isFinishing, 5000));
            // The space in the typed 小明 爸爸 is absent from the name the store keeps.
            assertEquals("小明爸爸", viewer.getJSONObject("remarks").getString("5001"));

            // The remark screen's result is handed back to the card by hand.
            shadowOf(parent).receiveResult(forRemark, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
            AppDriver.idle(200);
            assertEquals("小明爸爸", ((android.widget.TextView) parent.findViewById(R.id.tv_addRemark)).getText().toString());
            // The contact list still open behind the card shows the remark in parentheses after
            // the name.
            assertTrue(AppDriver.shows(contact, "张小明的家长(小明爸爸)"));

            // a fresh card reads the remark back from the stand-in
            Activity again = AppDriver.start(parent.getIntent());
            // The new card can only show the remark by reading it back from the backend.
            assertTrue(AppDriver.shows(again, "小明爸爸"));
        } finally {
            // Removing remarks returns the viewer account to its seeded state for later tests.
            viewer.remove("remarks");
        }
    }

    // ------------------------------------------------------------ helpers

    static Activity openContacts(String phone, String password) throws Exception {
        // A null button means the login is expected to go straight to a screen without a dialog.
        return openContacts(phone, password, null);
    }

    /** Logs in (answering the login's dialog with the given button, if any), opens the message tab and taps its contacts button. */
    static Activity openContacts(String phone, String password, String dialogButton) throws Exception {
        assertNotNull(login(phone, password, dialogButton));
        BaseActivity msg = (BaseActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMessageActivity.class));
        // Lets the message tab finish setting up before its action bar button is tapped.
        AppDriver.idle(500);
        msg.actionbarRightTextButton.performClick();
        Activity next = AppDriver.next(10000);
        assertNotNull(next);
        return next;
    }

    /**
     * As AppDriver.loginAs, but a login that asks first (role choice, weak password) is answered
     * with the given button at once instead of waiting for a screen; returns the next screen.
     */
    static Activity login(String phone, String password, String dialogButton) throws Exception {
        // Without a button, the login goes through AppDriver.loginAs unchanged.
        if (dialogButton == null) {
            return AppDriver.loginAs(phone, password);
        }
        AppDriver.launch();
        // The first screen after launch is awaited and dropped, as in AccountSetupTest.
        AppDriver.next(20000);
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_loginNumber)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The dialog that comes before the next screen is answered by its button's text.
        AppDriver.clickInDialog(dialogButton, 10000);
        return AppDriver.next(20000);
    }

    /**
     * Logs in, picks 一年级(1)班 from the class list and taps the named teacher; fails unless a
     * teacher card opens.
     */
    private static Activity openTeacherOfFirstClass(String phone, String password, String teacherName) throws Exception {
        Activity main = openContacts(phone, password);
        clickRow(main, "一年级(1)班");
        Activity contact = AppDriver.next(5000);
        clickRow(contact, teacherName);
        Activity teacher = AppDriver.next(5000);
        assertTrue(teacher instanceof TeacherInfoActivity);
        return teacher;
    }

    /** Taps the list row that shows the text, as a finger would. */
    static void clickRow(Activity activity, String text) throws Exception {
        // Fails early if the text never appears, rather than later during the climb up the view
        // tree.
        assertTrue(AppDriver.shows(activity, text));
        View view = AppDriver.find(activity.getWindow().getDecorView(), text);
        View row = view;
        // Climbs until the parent is the AdapterView, so row is the list child that holds the
        // item.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position is taken from the list itself, so header rows are counted just as a real
        // tap would count them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
