/*
 * Runs the class-admission flow of a dual account logged in as teacher: openAudit goes from the
 * message tab's pending-students session into AuditingStudentInfoActivity, where a class is chosen
 * in the spinner, rows are ticked and approved or rejected. Each test then reads the backend's
 * child and parent objects to see the result. Because those objects are shared with later tests,
 * every test puts back the child's status, and the parent's accountType or the second child's
 * class, in a finally block.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.torsalio.jiaxiao.ui.AuditingStudentInfoActivity;
import cn.torsalio.jiaxiao.ui.ChildInfoActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A teacher approves children who applied to join a class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ClassAuditTest {

    /** The pending-students session lists 陈晨 under 一年级(2)班; approving makes the child a member and the parent verified. */
    @Test
    public void headTeacherApprovesWaitingChild() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject child = backend.store.childById(5005);
        JSONObject parent = backend.store.accountById(3003);
        try {
            Activity audit = openAudit();
            ((Spinner) audit.findViewById(R.id.spinner)).setSelection(1);
            assertTrue(AppDriver.shows(audit, "陈晨"));
            // The row text is read in screen order: the parent's name, the child's name, then the
            // parent's phone number.
            assertTrue(AppDriver.text(audit).contains("陈静\n陈晨\n13700000003"));

            audit.findViewById(R.id.tv_adopt).performClick();
            // Approving with nothing ticked only shows this toast; no request changes the child.
            assertEquals("请先选择至少一条数据", ShadowToast.getTextOfLatestToast());

            AddressBookTest.clickRow(audit, "陈晨");
            audit.findViewById(R.id.tv_adopt).performClick();
            AppDriver.clickInDialog("确认", 5000);
            assertTrue(AppDriver.until(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // Approval sets the child's status to 1 and the parent's accountType from "8" to "1".
            assertEquals(1, child.getIntValue("status"));
            assertEquals("1", parent.getString("accountType"));
            // the list is fetched again: 一年级(2)班 has nobody waiting any more
            AppDriver.idle(1000);
            ((Spinner) audit.findViewById(R.id.spinner)).setSelection(1);
            assertTrue(AppDriver.until(() -> audit.findViewById(R.id.no_data1).getVisibility() == View.VISIBLE, 10000));
            assertFalse(AppDriver.text(audit).contains("陈晨"));
        } finally {
            // Restores status 2 and accountType "8", so the child is waiting again for the next
            // test.
            child.put("status", 2);
            parent.put("accountType", "8");
        }
    }

    /** Rejecting sends the child back out of the class: the parent stays unverified and the child's info shows the refusal. */
    @Test
    public void rejectedChildShowsRefusalToParent() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject child = backend.store.childById(5005);
        JSONObject parent = backend.store.accountById(3003);
        try {
            Activity audit = openAudit();
            ((Spinner) audit.findViewById(R.id.spinner)).setSelection(1);
            AddressBookTest.clickRow(audit, "陈晨");
            audit.findViewById(R.id.tv_no_adopt).performClick();
            AppDriver.clickInDialog("确认", 5000);
            // Rejection sets the child's status to 4 and leaves the parent's accountType at "8".
            assertTrue(AppDriver.until(() -> child.getIntValue("status") == 4, 5000));
            assertEquals("8", parent.getString("accountType"));

            assertNotNull(AppDriver.loginAs("13700000003", "parent456"));
            Activity tabMe = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMeActivity.class));
            assertTrue(AppDriver.shows(tabMe, "陈晨"));
            View row = AppDriver.find(tabMe.getWindow().getDecorView(), "陈晨");
            // The test climbs from the name text to the first ancestor that has a click listener,
            // because the row, not the text, opens ChildInfoActivity.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Activity info = AppDriver.next(5000);
            assertTrue(info instanceof ChildInfoActivity);
            assertTrue(AppDriver.shows(info, "班级信息审核未通过"));
            assertTrue(AppDriver.text(info).contains("未加入班级"));
        } finally {
            child.put("status", 2);
            parent.put("accountType", "8");
        }
    }

    /** A child ticked by hand in one class is not sent along when the teacher switches to another class and approves there. */
    @Test
    public void tickedChildIsDroppedWhenTheClassChanges() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject child = backend.store.childById(5005);
        JSONObject other = backend.store.childById(5006);
        // This first opening only logs in; the audit screen is started again at 486, after the
        // second child is moved, so that its list includes that child.
        openAudit();
        try {
            // 赵小北 waits in 一年级(2)班 too, so ticking 陈晨 alone leaves select-all off
            other.put("classId", 102);
            other.put("status", 2);
            Activity audit = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AuditingStudentInfoActivity.class));
            assertTrue(AppDriver.shows(audit, "一年级(1)班"));
            Spinner spinner = audit.findViewById(R.id.spinner);
            spinner.setSelection(1);
            assertTrue(AppDriver.shows(audit, "赵小北"));
            AddressBookTest.clickRow(audit, "陈晨");
            // Switching to the first class, where nobody waits, must drop the tick; the approve
            // click then finds nothing and shows the empty-selection toast.
            spinner.setSelection(0);
            assertTrue(AppDriver.until(() -> audit.findViewById(R.id.no_data1).getVisibility() == View.VISIBLE, 10000));
            audit.findViewById(R.id.tv_adopt).performClick();
            assertEquals("请先选择至少一条数据", ShadowToast.getTextOfLatestToast());
            // Status 2 is unchanged, which shows the ticked child was not sent with the other
            // class's approval.
            assertEquals(2, child.getIntValue("status"));
        } finally {
            // Puts the second child back to class 0 and status 0, the values the finally block
            // assumes it had before.
            other.put("classId", 0);
            other.put("status", 0);
        }
    }

    /** The dual account logs in as teacher and opens the pending-students session of the message tab. */
    private static Activity openAudit() throws Exception {
        // The third argument picks the teacher role at login for the dual account.
        assertNotNull(AddressBookTest.login("13900000002", "dual1234", "教师"));
        Activity messages = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabMessageActivity.class));
        // The message tab's pending session summarises one waiting child before it is opened.
        assertTrue(AppDriver.shows(messages, "新增1人待审核"));
        AddressBookTest.clickRow(messages, "班级学生审核");
        Activity audit = AppDriver.next(5000);
        assertTrue(audit instanceof AuditingStudentInfoActivity);
        assertTrue(AppDriver.shows(audit, "一年级(1)班"));
        return audit;
    }
}
