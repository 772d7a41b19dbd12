/*
 * Robolectric tests drive the open-platform screens against an in-process backend, checking both
 * the texts the screens render and the followed-account ids that the backend's seed data keeps
 * under key "3001". Each test logs in, starts the main screen, waits for its lists to fill, and
 * reaches the city chooser, search, profile and history screens by clicking and taking the next
 * started activity. The helpers rows, textOf and collect turn adapter rows into plain text, so
 * assertions are substring checks. The tests mutate the "openPlatform" object and the account's
 * city in backend.store directly, and each test undoes its own changes.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Backend;
import cn.torsalio.jiaxiao.ui.ChooseCityActivity;
import cn.torsalio.jiaxiao.ui.OpAddAccountActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformAccountInfoActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformAccountMainActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformHistoryActivity;
import cn.torsalio.jiaxiao.ui.OpenPlatformSearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Education open-platform accounts: by category and city, follow and unfollow, search, profile and published history. */
@RunWith(RobolectricTestRunner.class)
public class OpenPlatformTest {

    /**
     * Assigned before each test; tests read and edit its store.seed in place, so the app sees
     * their changes on its next request.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = TestBackend.start(0);
    }

    /** The stand-in lives as long as the test JVM: each test starts with no account followed. */
    @After
    public void restore() {
        // Removing the whole "follows" key makes follows() return an empty array again; otherwise
        // a follow left by one test would add the "已关注" category to the next test's list.
        backend.store.seed.getJSONObject("openPlatform").remove("follows");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as 张伟 (西安市) and opens the open-platform screen, as the contacts entry does. */
    private static Activity openMain() throws Exception {
        // A null login result fails the test here, before any screen is started.
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        return AppDriver.start(new Intent(app(), OpenPlatformAccountMainActivity.class));
    }

    /**
     * Waits up to 10000 ms until the adapter holds more items than header views, meaning at least
     * one data row, then renders each data row afresh. Each row becomes its visible texts, each
     * followed by a space, then "|\n"; a row showing A and B yields "A B |\n". Header positions
     * come first in the adapter and are skipped.
     */
    private static String rows(ListView list) throws Exception {
        assertTrue(AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 10000));
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            sb.append(textOf(adapter.getView(i, null, list))).append("|\n");
        }
        return sb.toString();
    }

    private static String textOf(View v) {
        // Gives the freshly inflated row a parent before its text is gathered.
        FrameLayout holder = new FrameLayout(app());
        holder.addView(v);
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so their text is collected too.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the row holding the text and returns the screen it opens. */
    private static Activity click(ListView list, String text) throws Exception {
        // Called only to wait until the list has data rows; its text is discarded.
        rows(list);
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (textOf(row).contains(text)) {
                // The position i counts header rows, which matches the positions a ListView passes
                // to its item-click listener.
                list.performItemClick(row, i, adapter.getItemId(i));
                Activity next = AppDriver.next(5000);
                assertNotNull(next);
                return next;
            }
        }
        // Reached only when no data row's text contains the given text; otherwise the first
        // matching row is clicked.
        throw new AssertionError("no row with " + text);
    }

    /**
     * Returns an empty array when the "follows" object or its "3001" entry is absent, so isEmpty()
     * holds both after restore() and once the last id is removed.
     */
    private JSONArray follows() {
        JSONObject f = backend.store.seed.getJSONObject("openPlatform").getJSONObject("follows");
        JSONArray mine = f == null ? null : f.getJSONArray("3001");
        return mine == null ? new JSONArray() : mine;
    }

    @Test
    public void browseByCategoryFollowAndUnfollow() throws Exception {
        Activity main = openMain();
        ListView classifies = (ListView) main.findViewById(R.id.list_op_classfy);
        ListView accounts = (ListView) main.findViewById(R.id.list_op_account_list);
        String kinds = rows(classifies);
        // No account is followed at the start, so the "已关注" category must be absent.
        assertTrue(kinds, kinds.contains("教育局") && kinds.contains("学校") && !kinds.contains("已关注"));
        String shown = rows(accounts);
        // The list shows only accounts of the profile's city.
        assertTrue(shown, shown.contains("西安市教育局") && !shown.contains("宝鸡市教育局"));

        ListAdapter adapter = accounts.getAdapter();
        // The click on the first account row's action area must add id 7001 to the follows;
        // contains uses equals, so the stored id must be a Long to match 7001L.
        adapter.getView(0, null, accounts).findViewById(R.id.layout_action).performClick();
        assertTrue(AppDriver.until(() -> follows().contains(7001L), 10000));
        // Once an account is followed, the "已关注" category must head the category list; the check
        // retries until the list is refilled.
        assertTrue(AppDriver.until(() -> {
            try {
                return rows(classifies).startsWith("已关注");
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // The adapter is read again because the list may have been refilled; a second click on the
        // same row must undo the follow.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.layout_action).performClick();
        assertTrue(AppDriver.until(() -> follows().isEmpty(), 10000));
    }

    @Test
    public void choosingAnotherCityShowsItsAccounts() throws Exception {
        Activity main = openMain();
        rows((ListView) main.findViewById(R.id.list_op_account_list));
        // The action bar's right button opens the city chooser.
        main.findViewById(R.id.actionbar_right_textButton).performClick();
        Activity choose = AppDriver.next(5000);
        assertTrue(choose instanceof ChooseCityActivity);
        ListView cities = (ListView) choose.findViewById(R.id.listView_city);
        rows(cities);
        ListAdapter adapter = cities.getAdapter();
        for (int i = cities.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            if (textOf(adapter.getView(i, null, cities)).contains("宝鸡市")) {
                cities.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        // Picking a city must make the chooser finish itself.
        assertTrue(choose.isFinishing());
        // Robolectric does not pass results between activities on its own, so the chooser's result
        // code and intent are handed to the main screen against the intent it started for a
        // result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(AppDriver.until(() -> {
            try {
                return rows((ListView) main.findViewById(R.id.list_op_account_list)).contains("宝鸡市教育局");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // After the switch, the earlier city's accounts must be gone.
        assertFalse(rows((ListView) main.findViewById(R.id.list_op_account_list)).contains("西安市教育局"));
    }

    @Test
    public void searchFindsAccountsOfTheCurrentCity() throws Exception {
        Activity main = openMain();
        rows((ListView) main.findViewById(R.id.list_op_account_list));
        main.findViewById(R.id.search_rl).performClick();
        Activity search = AppDriver.next(5000);
        assertTrue(search instanceof OpenPlatformSearchActivity);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("教育局");
        String found = rows((ListView) search.findViewById(R.id.list_result));
        assertTrue(found, found.contains("西安市教育局"));
        assertFalse(found, found.contains("宝鸡市教育局") || found.contains("实验小学"));
    }

    @Test
    public void longerKeywordWithoutResultsClearsTheEarlierResults() throws Exception {
        Activity main = openMain();
        rows((ListView) main.findViewById(R.id.list_op_account_list));
        main.findViewById(R.id.search_rl).performClick();
        Activity search = AppDriver.next(5000);
        EditText input = (EditText) search.findViewById(R.id.et_search_content);
        ListView list = (ListView) search.findViewById(R.id.list_result);
        input.setText("教育局");
        assertTrue(rows(list).contains("西安市教育局"));
        // A longer keyword that matches nothing must show the empty message and empty the adapter.
        // The count is read directly because rows() waits for at least one row.
        input.setText("教育局招生办");
        assertTrue(AppDriver.shows(search, "没有搜索到相关数据"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void profileShowsAccountAndItsPublishedHistory() throws Exception {
        Activity main = openMain();
        Activity info = click((ListView) main.findViewById(R.id.list_op_account_list), "西安市教育局");
        assertTrue(info instanceof OpenPlatformAccountInfoActivity);
        assertTrue(AppDriver.until(() -> AppDriver.text(info).contains("发布全市教育政策与通知"), 10000));
        // The account is not followed yet, so the button reads "关注".
        assertEquals("关注", ((TextView) info.findViewById(R.id.account_attention)).getText().toString());

        info.findViewById(R.id.account_history).performClick();
        Activity history = AppDriver.next(5000);
        assertTrue(history instanceof OpenPlatformHistoryActivity);
        assertTrue(AppDriver.until(() -> AppDriver.text(history).contains("春季学期开学安排"), 10000));
        String text = AppDriver.text(history);
        // Both entries must show, with "春季学期开学安排" placed before "寒假安全提示" in the screen text.
        assertTrue(text, text.indexOf("春季学期开学安排") < text.indexOf("寒假安全提示"));
    }

    @Test
    public void followedAccountIsUnfollowedFromItsProfile() throws Exception {
        // The follow of 7002 is seeded before login so that the main screen loads it on start.
        JSONObject op = backend.store.seed.getJSONObject("openPlatform");
        JSONObject follows = new JSONObject();
        JSONArray mine = new JSONArray();
        mine.add(7002L);
        follows.put("3001", mine);
        op.put("follows", follows);
        Activity main = openMain();
        String kinds = rows((ListView) main.findViewById(R.id.list_op_classfy));
        assertTrue(kinds, kinds.startsWith("已关注"));
        Activity info = click((ListView) main.findViewById(R.id.list_op_account_list), "西安市第一实验小学");
        TextView attention = (TextView) info.findViewById(R.id.account_attention);
        // The opened profile is the followed one, so its button must change to "取消关注" once loaded.
        assertTrue(AppDriver.until(() -> "取消关注".contentEquals(attention.getText()), 10000));

        attention.performClick();
        assertTrue(AppDriver.until(() -> follows().isEmpty(), 10000));
        assertTrue(AppDriver.until(() -> "关注".contentEquals(attention.getText()), 10000));
    }

    @Test
    public void addAccountScreenNamesTheDefaultCityWhenTheProfileHasNone() throws Exception {
        assertEquals("西安市", cityShownWithoutProfileCity(OpAddAccountActivity.class));
    }

    @Test
    public void mainScreenNamesTheDefaultCityWhenTheProfileHasNone() throws Exception {
        assertEquals("西安市", cityShownWithoutProfileCity(OpenPlatformAccountMainActivity.class));
    }

    /** Opens the screen as 张伟 with city id 0 in the profile and returns the city it names. */
    private String cityShownWithoutProfileCity(Class<? extends Activity> screen) throws Exception {
        // The profile's city is replaced by one with id 0. The old value is put back in finally
        // even when a step fails, so later tests see the original city.
        JSONObject account = backend.store.accountById(3001L);
        Object city = account.get("city");
        JSONObject none = new JSONObject();
        none.put("id", 0);
        account.put("city", none);
        try {
            assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
            Activity shown = AppDriver.start(new Intent(app(), screen));
            // The screen names its current city on the action bar's right button.
            return ((TextView) shown.findViewById(R.id.actionbar_right_textButton)).getText().toString();
        } finally {
            account.put("city", city);
        }
    }
}
