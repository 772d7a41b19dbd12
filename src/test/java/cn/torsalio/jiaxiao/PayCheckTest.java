/*
 * Checks purchase and billing behaviour against a freshly started test backend: a locked section
 * of an unpaid course, a play-history list fed from a track injected into the backend seed, and
 * the arrears dialog shown after login. Each test logs in with seed credentials and drives a
 * screen through AppDriver. It then inspects started intents, adapters or dialogs through
 * Robolectric shadows. Data added to the shared seed is removed again in a finally block, under
 * the same lock on the store that guarded the insert.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.PayXdfActivity;
import cn.torsalio.jiaxiao.ui.PlayHistoryRecordActivity;
import cn.torsalio.jiaxiao.ui.VideoDetaisActivity;
import cn.torsalio.jiaxiao.ui.VideoDetaisActivity01;
import jx.protocol.video.dto.HistoryDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase and billing checks: paid sections stay locked, and an account in arrears is told so. */
@RunWith(RobolectricTestRunner.class)
public class PayCheckTest {

    /** 赵磊's arrears prompt in seed.json. */
    private static final String SEED_PROMPT = "您的账户2016年12月起已欠费，请及时缴费，以免影响正常使用。";

    /** The course variant screen (nothing in the app starts it) keeps the second section of the unpaid priced course locked. */
    @Test
    public void aLockedSectionOfAPaidCourseStaysLocked() throws Exception {
        TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetaisActivity01.class);
        // Course 102 is the unpaid priced course; the wait below expects its catalog to hold
        // exactly two sections.
        intent.putExtra("courseId", 102L);
        Activity detail = AppDriver.start(intent);
        // The list or its adapter may not exist yet while the catalog loads, so both are checked
        // before the count.
        assertTrue(AppDriver.until(() -> {
            ListView l = detail.findViewById(R.id.lv_tab_video_catalog_content);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
        }, 10000));
        ListView sections = detail.findViewById(R.id.lv_tab_video_catalog_content);
        View payHint = detail.findViewById(R.id.rl_dialog_video_pay);
        // The pay hint starts hidden, so its visibility after the second click can only come from
        // that click.
        assertEquals(View.GONE, payHint.getVisibility());

        // an XDF user is sent to the pay screen, anyone else sees the pay hint; neither plays
        View locked = sections.getAdapter().getView(1, null, sections).findViewById(1);
        locked.performClick();
        // The first click, made while the login's preferences still mark the user as XDF, must
        // start PayXdfActivity and nothing else.
        assertEquals(PayXdfActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        AppPreferences.getInstance().setIsXDF(false);
        locked.performClick();
        assertEquals(View.VISIBLE, payHint.getVisibility());
        // getNextStartedActivity already consumed the PayXdfActivity intent, so null here means
        // the second click started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The play-history variant lists the played course and opens its detail. */
    @Test
    public void playHistoryListsThePlayedCourse() throws Exception {
        Backend backend = TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        // An ordered JSONObject, stamped with the current time, linking account 3001 to course
        // 201, section 2011.
        JSONObject t = new JSONObject(true);
        t.put("accountId", 3001L);
        t.put("courseId", 201L);
        t.put("sectionId", 2011L);
        t.put("time", System.currentTimeMillis());
        // The insert holds the store's lock, as the removal in finally does.
        synchronized (backend.store) {
            backend.store.seed.getJSONObject("video").getJSONArray("tracks").add(t);
        }
        try {
            Activity history = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PlayHistoryRecordActivity.class));
            ListView list = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
            // the list counts one leading row before the played courses
            assertTrue(AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItem(1) instanceof HistoryDto, 10000));
            assertEquals("少儿英语口语入门", ((HistoryDto) list.getAdapter().getItem(1)).getCourseName());
            // The item listener is called directly with position 1 and id 1; no row view is
            // passed.
            list.getOnItemClickListener().onItemClick(list, null, 1, 1);
            Activity detail = AppDriver.next(5000);
            assertTrue(detail instanceof VideoDetaisActivity);
            // The detail screen must receive the course id of the injected track.
            assertEquals(201L, detail.getIntent().getLongExtra("courseId", 0));
        } finally {
            synchronized (backend.store) {
                backend.store.seed.getJSONObject("video").getJSONArray("tracks").remove(t);
            }
        }
    }

    /** Reaching home after login, the parent in arrears is told so; another parent is not. */
    @Test
    public void theAccountInArrearsIsToldSoOnReachingHome() throws Exception {
        TestBackend.start(0);
        Activity home = AppDriver.loginAs("13700000004", "parent789");
        assertTrue(home instanceof HomeActivity);
        // arrearsShown is polled because the dialog appears only after home has loaded.
        assertTrue(AppDriver.until(() -> arrearsShown() != null, 10000));
        // The dialog body must carry the seed's prompt text exactly.
        assertTrue(AppDriver.find(arrearsShown().getWindow().getDecorView(), SEED_PROMPT) != null);
        // Dismisses the dialog, so it is no longer showing when the second account logs in.
        AppDriver.clickInDialog("确定", 3000);

        // Resetting drops the first dialog, so the latest dialog can only come from the second
        // login; assertFalse then passes only if the wait times out with no arrears dialog.
        ShadowDialog.reset();
        Activity other = AppDriver.loginAs("13700000001", "parent123");
        assertTrue(other instanceof HomeActivity);
        assertFalse(AppDriver.until(() -> arrearsShown() != null, 3000));
    }

    /**
     * Returns the latest dialog only while it is showing and contains the title "欠费提醒", otherwise
     * null, which makes it usable as a polling condition.
     */
    private static Dialog arrearsShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppDriver.find(d.getWindow().getDecorView(), "欠费提醒") != null ? d : null;
    }
}
