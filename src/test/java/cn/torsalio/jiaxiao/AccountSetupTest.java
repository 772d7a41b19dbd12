/*
 * Robolectric tests that drive the app's registration screens against the backend returned by
 * TestBackend.start, then check what that backend's store recorded. The helpers build on each
 * other: requestSmsCode launches the app, opens the login screen and asks the register screen for
 * a code; register types the code found in the store's SMS outbox; fillStudentRecord continues
 * through the school and grade pickers. Pickers are separate activities, so giveResult passes each
 * finished picker's result back to its caller by hand. Each test uses its own phone number,
 * 13600000041 to 44, so no test finds an account that another created.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Backend;
import backend.Store;
import cn.torsalio.jiaxiao.ui.AddChildClassActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.ui.RegisterActivity;
import cn.torsalio.jiaxiao.ui.SelectChildClassActivity;
import cn.torsalio.jiaxiao.ui.SelectChildGradeActivity;
import cn.torsalio.jiaxiao.ui.SelectChildSchoolActivity;
import cn.torsalio.jiaxiao.ui.StudentStatusInformationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new parent: registering with an SMS code, the student record, joining a class with papers. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {
    /**
     * Typed as the password on every registration; the first test checks that the store keeps its
     * MD5.
     */
    private static final String PASSWORD = "reg12345";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The returned Backend exposes its store, where the tests read sent SMS codes, accounts
        // and children.
        backend = TestBackend.start(0);
    }

    @Test
    public void registerWithSmsCodeCreatesTheAccount() throws Exception {
        // register returns the screen opened after submitting; a valid code must lead to the
        // student-record screen.
        assertTrue(register("13600000041") instanceof StudentStatusInformationActivity);
        JSONObject account = backend.store.accountByPhone("13600000041");
        assertNotNull(account);
        // the login checks the MD5 of the typed password against what registration stored
        assertEquals(Store.md5(PASSWORD), account.getString("passwordMd5"));
        // The new account must carry role 2 in the store.
        assertTrue(backend.store.hasRole(account, 2));
    }

    @Test
    public void wrongSmsCodeShowsTheServerMessageAndCreatesNoAccount() throws Exception {
        Activity register = requestSmsCode("13600000044");
        // The code that was actually sent is read so a different one can be typed: 111111 when the
        // sent code is 000000, otherwise 000000, so the two never match.
        String sent = backend.store.smsOutbox.get("13600000044");
        ((EditText) register.findViewById(R.id.yanzhengma)).setText(sent.equals("000000") ? "111111" : "000000");
        ((EditText) register.findViewById(R.id.password)).setText(PASSWORD);
        // Clears earlier toasts so the wait below only succeeds on a toast raised by this submit.
        ShadowToast.reset();
        register.findViewById(R.id.tv_next).performClick();
        // The reply arrives asynchronously, so the test waits until any toast has been shown.
        assertTrue(AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must leave no account behind and must start no next screen.
        assertNull(backend.store.accountByPhone("13600000044"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void studentRecordIsStored() throws Exception {
        // fillStudentRecord ends on the screen that follows the confirmed record, which must be
        // the add-class screen.
        assertTrue(fillStudentRecord("13600000042", "周家长", "周小童") instanceof AddChildClassActivity);
        JSONObject account = backend.store.accountByPhone("13600000042");
        assertEquals("周家长", account.getString("name"));
        List<JSONObject> children = backend.store.childrenOf(account.getLongValue("accountId"));
        assertEquals(1, children.size());
        assertEquals("周小童", children.get(0).getString("name"));
        // School 1 is the single result of the search for 实验, and grade 11 is row 0 of the grade
        // list; both are picked in fillStudentRecord.
        assertEquals(1, children.get(0).getLongValue("schoolId"));
        assertEquals(11, children.get(0).getLongValue("gradeId"));
    }

    @Test
    public void joiningAClassWithHouseholdRegisterPhotosAwaitsApprovalThenLogsInAgain() throws Exception {
        // a phone with its storage mounted, where the camera can save the photo
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The account and its child record are created first; the add-class screen is the starting
        // point.
        Activity addClass = fillStudentRecord("13600000043", "吴家长", "吴小雨");
        assertTrue(addClass instanceof AddChildClassActivity);

        addClass.findViewById(R.id.ll_select_class).performClick();
        Activity classes = AppDriver.next(5000);
        assertTrue(classes instanceof SelectChildClassActivity);
        ListView classList = (ListView) classes.findViewById(R.id.lv_class);
        // The class list loads asynchronously; the test waits for exactly two rows, then picks the
        // second one (position 1), which is stored as classId 102 below.
        assertTrue(AppDriver.until(() -> classList.getAdapter() != null && classList.getAdapter().getCount() == 2, 20000));
        classList.performItemClick(null, 1, 1);
        giveResult(addClass, classes);

        // no ID card: photograph the household register's child page
        addClass.findViewById(R.id.rb_no_card).performClick();
        GridView grid = (GridView) addClass.findViewById(R.id.cgv_nocard_image);
        // The grid's first cell is built directly through its adapter, and tapping its photo view
        // opens a popup.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_card_three).performClick();
        // The popup is not in the activity's view tree, so it is fetched from the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button_photograph).performClick();
        // Activities started for result are queued, so other requests are skipped until the
        // image-capture intent appears; null means none was started and fails the check below.
        ShadowActivity.IntentForResult camera = shadowOf(addClass).getNextStartedActivityForResult();
        while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            camera = shadowOf(addClass).getNextStartedActivityForResult();
        }
        assertNotNull(camera);
        // The app names its output file in EXTRA_OUTPUT; a small 40×30 JPEG is written there, as a
        // camera would, before the result is delivered.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent, so the app has to read the photo from the file it named.
        shadowOf(addClass).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ((EditText) addClass.findViewById(R.id.et_card_number)).setText("610102201501011234");
        // Submitting opens a confirmation dialog instead of leaving the screen.
        addClass.findViewById(R.id.tv_addclass_submit).performClick();
        // the confirmation dialog's button logs in again
        View confirm = waitForDialogView(R.id.tv_confirm);
        assertEquals("知道了", ((android.widget.TextView) confirm).getText().toString());

        // The store is read before the dialog is dismissed, so these values come from the submit
        // alone.
        JSONObject account = backend.store.accountByPhone("13600000043");
        JSONObject child = backend.store.childrenOf(account.getLongValue("accountId")).get(0);
        assertEquals(102, child.getLongValue("classId"));
        assertEquals(2, child.getIntValue("status"));
        assertEquals("610102201501011234", child.getString("idCard"));
        assertEquals("5", child.getJSONArray("papers").getJSONObject(0).getString("photoname"));

        // Confirming leads to the home screen, the second login named in the test.
        confirm.performClick();
        assertTrue(AppDriver.next(20000) instanceof HomeActivity);
        // the waiting child would count among the class's students to approve in later tests
        backend.store.children.remove(child);
    }

    /** Registers with the SMS code the stand-in sent; returns the next screen. */
    private Activity register(String phone) throws Exception {
        // Each registration runs the whole launch, login and register path again from the start.
        Activity register = requestSmsCode(phone);
        ((EditText) register.findViewById(R.id.yanzhengma)).setText(backend.store.smsOutbox.get(phone));
        ((EditText) register.findViewById(R.id.password)).setText(PASSWORD);
        register.findViewById(R.id.tv_next).performClick();
        // Returns whichever screen the submitted registration opens, waiting up to 20000.
        return AppDriver.next(20000);
    }

    /** From the login screen to the register screen, where an SMS code is asked for the phone. */
    private Activity requestSmsCode(String phone) throws Exception {
        // The app is launched and its first screen awaited and dropped; then the login screen is
        // started directly.
        AppDriver.launch();
        AppDriver.next(20000);
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // This link on the login screen leads to the register screen.
        login.findViewById(R.id.tv_applyTourist).performClick();
        Activity register = AppDriver.next(5000);
        assertTrue(register instanceof RegisterActivity);
        ((EditText) register.findViewById(R.id.telephoneNumber)).setText(phone);
        register.findViewById(R.id.getYan).performClick();
        // Returns only once the backend has recorded a code for this phone, so callers can read it
        // from smsOutbox.
        assertTrue(AppDriver.until(() -> backend.store.smsOutbox.get(phone) != null, 20000));
        return register;
    }

    /** Registers, then fills the student record (school found by search, grade) and confirms it; returns the next screen. */
    private Activity fillStudentRecord(String phone, String parentName, String childName) throws Exception {
        Activity record = register(phone);
        assertTrue(record instanceof StudentStatusInformationActivity);
        ((EditText) record.findViewById(R.id.et_parent_name)).setText(parentName);
        ((EditText) record.findViewById(R.id.et_child_name)).setText(childName);

        record.findViewById(R.id.ll_select_school).performClick();
        Activity schools = AppDriver.next(5000);
        assertTrue(schools instanceof SelectChildSchoolActivity);
        ((EditText) schools.findViewById(R.id.et_school_srearch)).setText("实验");
        // The ListView sits inside the pull-to-refresh wrapper; rows and header counts are read
        // from the inner list.
        ListView schoolList = ((PullToRefreshListView) schools.findViewById(R.id.lv_child_school)).getRefreshableView();
        // Waits until the search leaves exactly one school row, not counting header and footer
        // rows.
        assertTrue(AppDriver.until(() -> schoolList.getAdapter() != null && countOf(schoolList) == 1, 20000));
        // the first school's row comes after the pull-to-refresh header
        schoolList.performItemClick(null, schoolList.getHeaderViewsCount(), 0);
        giveResult(record, schools);

        // The grade picker is opened only after the school result has reached the record screen.
        record.findViewById(R.id.ll_select_grade).performClick();
        Activity grades = AppDriver.next(5000);
        assertTrue(grades instanceof SelectChildGradeActivity);
        ((ListView) grades.findViewById(R.id.lv_class)).performItemClick(null, 0, 0);
        giveResult(record, grades);

        // The record is confirmed through a dialog, and only its tv_confirm button leads on to the
        // next screen.
        record.findViewById(R.id.tv_register).performClick();
        waitForDialogView(R.id.tv_confirm).performClick();
        return AppDriver.next(20000);
    }

    /** Rows of the list that are schools (without the header and footer rows). */
    private static int countOf(ListView list) {
        // Header and footer rows are subtracted from the adapter count: for example, 3 items with
        // 1 header and 1 footer give 1 school.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void giveResult(Activity caller, Activity picker) throws Exception {
        // Only a picker that called finish has a result worth passing on.
        assertTrue(picker.isFinishing());
        // The picker's own starting intent is passed as the request, followed by the result code
        // and data that the picker set.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Gives the caller's result handling time to update its views.
        AppDriver.idle(100);
    }

    private static View waitForDialogView(int id) throws Exception {
        // The dialog must be showing and must contain the view, because an earlier dialog may
        // still be the latest one.
        assertTrue("no dialog", AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null, 20000));
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

}
