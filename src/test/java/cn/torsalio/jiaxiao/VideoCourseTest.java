/*
 * Tests the video course screens against the backend's seeded "video" data. backend() empties that
 * data's collections, tracks and orders, so each test starts clean on the shared backend. Every
 * test logs in as the same parent account, starts a screen directly by Intent, and waits on
 * adapters, text or toasts. list unwraps pull-to-refresh lists, and items filters adapter entries
 * by type. clickItem calls item listeners directly, watched adds tracks, and openCourse waits for
 * a course's detail. Tests then read the same seed arrays to see what the app wrote.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Backend;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.AllVideoListActivity;
import cn.torsalio.jiaxiao.ui.HotSearchActivity;
import cn.torsalio.jiaxiao.ui.MyVideoHistoryActivity;
import cn.torsalio.jiaxiao.ui.PayFailActivity;
import cn.torsalio.jiaxiao.ui.PayXdfActivity;
import cn.torsalio.jiaxiao.ui.PersonalCenterActivity;
import cn.torsalio.jiaxiao.ui.TeacherFaceToFaceActivity;
import cn.torsalio.jiaxiao.ui.VideoDetaisActivity;
import cn.torsalio.jiaxiao.ui.VideoDetaisActivity01;
import cn.torsalio.jiaxiao.ui.VideoListActivity;
import cn.torsalio.jiaxiao.ui.VideoListActivityMulti;
import cn.torsalio.jiaxiao.ui.VideoListActivityNew;
import cn.torsalio.jiaxiao.ui.VideoPlayerActivity;
import jx.protocol.video.dto.ClassifyDto;
import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.HistoryDto;
import jx.protocol.video.dto.SearchCourseDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video courses: browsing, search, categories, a course's sections, favourites, playing, paying, video centre and history. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {

    /**
     * Every test logs in with this one parent account, so the favourites, tracks and orders the
     * tests add belong to it.
     */
    private static final String PHONE = "13700000001";
    private static final String PASSWORD = "parent123";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The "video" object is read afresh each time, and tests both change its arrays and read what
     * the app wrote into them.
     */
    private static JSONObject video(Backend backend) {
        return backend.store.seed.getJSONObject("video");
    }

    /** The stand-in lives as long as the test JVM: each test starts without favourites, tracks and orders. */
    private static Backend backend() throws Exception {
        Backend backend = TestBackend.start(0);
        // The arrays are cleared while holding the store's monitor, so the clearing cannot
        // interleave with other code that synchronizes on the same object.
        synchronized (backend.store) {
            video(backend).getJSONArray("collections").clear();
            video(backend).getJSONArray("tracks").clear();
            video(backend).getJSONArray("orders").clear();
        }
        return backend;
    }

    private static long accountId(Backend backend) {
        // getLongValue yields the account's id as a long, which watched and the seeded orders
        // store.
        return backend.store.accountByPhone(PHONE).getLongValue("accountId");
    }

    private static ListView list(Activity screen, int id) {
        View v = screen.findViewById(id);
        // A PullToRefreshListView wraps the real ListView, which getRefreshableView returns. Any
        // other id is cast as a plain ListView.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Items of a list's adapter of the given type (header rows left out). */
    private static <T> java.util.List<T> items(ListView list, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter gives an empty result. Header rows fail the isInstance check, so they are
        // skipped.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        return found;
    }

    private static void clickItem(AdapterView<?> view, int position) {
        // The listener is called directly with a null view and an id equal to the position. No
        // layout or touch is needed, but only listeners that ignore the view work this way.
        view.getOnItemClickListener().onItemClick(view, null, position, position);
    }

    /** A track as the player leaves it: the account watched the section of the course. */
    private static void watched(Backend backend, long courseId, long sectionId, long minutesAgo) {
        // JSONObject(true) keeps insertion order. The time goes back minutesAgo minutes: 30 gives
        // 1,800,000 ms before now.
        JSONObject t = new JSONObject(true);
        t.put("accountId", accountId(backend));
        t.put("courseId", courseId);
        t.put("sectionId", sectionId);
        t.put("location", 30L);
        t.put("time", System.currentTimeMillis() - minutesAgo * 60000L);
        video(backend).getJSONArray("tracks").add(t);
    }

    private static Activity openCourse(long courseId) throws Exception {
        Intent intent = new Intent(app(), VideoDetaisActivity.class);
        intent.putExtra("courseId", courseId);
        Activity detail = AppDriver.start(intent);
        // A non-empty course name marks the detail as loaded, so callers can use the returned
        // screen at once.
        TextView name = (TextView) detail.findViewById(R.id.video_name);
        assertTrue(AppDriver.until(() -> name.getText().length() > 0, 10000));
        return detail;
    }

    @Test
    public void browseShowsCategoriesAndTheFirstCategorysCoursesNewestFirst() throws Exception {
        backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity home = AppDriver.start(new Intent(app(), TeacherFaceToFaceActivity.class));
        GridView categories = (GridView) home.findViewById(R.id.gridview_page_teacerFaceToFace);
        ListView courses = list(home, R.id.refresh_listview);
        // The face-to-face screen lists the first category's courses. The two are expected newest
        // first, with the arithmetic course second.
        assertTrue(AppDriver.until(() -> items(courses, CourseDto.class).size() == 2, 15000));
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("小学", ((ClassifyDto) categories.getAdapter().getItem(0)).getClassifyName());
        java.util.List<CourseDto> shown = items(courses, CourseDto.class);
        assertEquals("小学语文看图写话", shown.get(0).getCourseName());
        assertEquals("小学数学口算训练", shown.get(1).getCourseName());

        // a category opens its own list
        clickItem(categories, 1);
        Activity byCode = AppDriver.next(5000);
        assertTrue(byCode instanceof VideoListActivity);
        Activity category = AppDriver.next(10000);
        assertTrue(category instanceof VideoListActivityNew);
        ListView listed = list(category, R.id.plv_video_list);
        assertTrue(AppDriver.until(() -> items(listed, CourseDto.class).size() == 1, 10000));
        assertEquals("少儿英语口语入门", items(listed, CourseDto.class).get(0).getCourseName());
    }

    /** Logs in and opens the course search from the face-to-face screen's action bar. */
    private static Activity openSearch() throws Exception {
        backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity home = AppDriver.start(new Intent(app(), TeacherFaceToFaceActivity.class));
        // The two-second idle lets the screen finish loading before its action bar button is
        // clicked.
        AppDriver.idle(2000);
        home.findViewById(R.id.actionbar_right_textButton).performClick();
        Activity search = AppDriver.next(5000);
        assertTrue(search instanceof HotSearchActivity);
        return search;
    }

    @Test
    public void searchFindsCoursesByNameAndShowsNoResultLayout() throws Exception {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("口算");
        search.findViewById(R.id.tv_sure).performClick();
        ListView results = list(search, R.id.list_result);
        assertTrue(AppDriver.until(() -> items(results, SearchCourseDto.class).size() == 1, 10000));
        assertEquals("小学数学口算训练", items(results, SearchCourseDto.class).get(0).getCourseName());
        // tv_noData shows the number of results, "1" for this search.
        assertEquals("1", ((TextView) search.findViewById(R.id.tv_noData)).getText().toString());

        // After a search the same button reads 取消, and clicking it resets the search before the
        // next one.
        search.findViewById(R.id.tv_sure).performClick(); // 取消
        ((EditText) search.findViewById(R.id.et_search_content)).setText("微积分");
        search.findViewById(R.id.tv_sure).performClick();
        View noData = search.findViewById(R.id.ll_noTodayData);
        // A search with no match shows the no-data layout, and the button still offers 取消.
        assertTrue(AppDriver.until(() -> noData.getVisibility() == View.VISIBLE, 10000));
        assertEquals("取消", ((TextView) search.findViewById(R.id.tv_sure)).getText().toString());
    }

    /** Pulling up past the last page keeps the results and their search text; a new search then starts at its first page. */
    @Test
    public void pullingUpPastTheResultsKeepsThemAndANewSearchStartsAtPageOne() throws Exception {
        Activity search = openSearch();
        EditText input = search.findViewById(R.id.et_search_content);
        input.setText("小学");
        search.findViewById(R.id.tv_sure).performClick();
        ListView results = list(search, R.id.list_result);
        assertTrue(AppDriver.until(() -> items(results, SearchCourseDto.class).size() == 2, 10000));

        ((PullToRefreshListView) search.findViewById(R.id.list_result)).setRefreshing();
        assertTrue(AppDriver.until(() -> "没有更多搜索结果！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppDriver.idle(500);
        // The search text, the list's visibility and its two results all survive the empty page.
        assertEquals("小学", input.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_result).getVisibility());
        assertEquals(2, items(results, SearchCourseDto.class).size());

        search.findViewById(R.id.tv_sure).performClick(); // 取消
        input.setText("口算");
        search.findViewById(R.id.tv_sure).performClick();
        // The single result after a new search shows it asked for its first page, not the page the
        // previous search had reached.
        assertTrue(AppDriver.until(() -> items(results, SearchCourseDto.class).size() == 1
                && search.findViewById(R.id.list_result).getVisibility() == View.VISIBLE, 10000));
        assertEquals("小学数学口算训练", items(results, SearchCourseDto.class).get(0).getCourseName());
    }

    @Test
    public void allCategoriesListTagsAndATagFiltersTheCourses() throws Exception {
        backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity all = AppDriver.start(new Intent(app(), AllVideoListActivity.class));
        ListView groups = (ListView) all.findViewById(R.id.lv_normal_course_list);
        // The screen fills its adapter asynchronously, so the wait checks for both a set adapter
        // and two groups.
        assertTrue(AppDriver.until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2, 10000));
        // The row is built straight from the adapter, detached from the list, to reach its nested
        // tag grid.
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("小学", ((TextView) row.findViewById(R.id.tv_video_type_name)).getText().toString());
        GridView tags = (GridView) row.findViewById(R.id.gv_video_type_childs);
        assertEquals(2, tags.getAdapter().getCount());
        clickItem(tags, 1); // 语文
        Activity tagged = AppDriver.next(5000);
        assertTrue(tagged instanceof VideoListActivityNew);
        ListView listed = list(tagged, R.id.plv_video_list);
        assertTrue(AppDriver.until(() -> items(listed, CourseDto.class).size() == 1, 10000));
        assertEquals("小学语文看图写话", items(listed, CourseDto.class).get(0).getCourseName());
    }

    @Test
    public void courseShowsSectionsAndFavouriteIsAddedAndRemoved() throws Exception {
        Backend backend = backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity detail = openCourse(101);
        assertEquals("小学数学口算训练", ((TextView) detail.findViewById(R.id.video_name)).getText().toString());
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_tab_video_catalog_content)).getAdapter().getCount());
        TextView count = (TextView) detail.findViewById(R.id.tv_video_collection_count);
        // Course 101 starts with 8 favourites, shown as "|  8人收藏".
        assertEquals("|  8人收藏", count.getText().toString());

        detail.findViewById(R.id.iv_video_collect).performClick();
        assertTrue(AppDriver.until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Collecting raises the shown count from 8 to 9 and stores one collection for this
        // account.
        assertEquals("|  9人收藏", count.getText().toString());
        assertEquals(1, video(backend).getJSONArray("collections").size());

        // a second start of the course shows it collected
        Activity again = openCourse(101);
        // A fresh screen for the course must show the raised count of 9. The same icon then
        // removes the favourite again.
        assertEquals("|  9人收藏", ((TextView) again.findViewById(R.id.tv_video_collection_count)).getText().toString());
        again.findViewById(R.id.iv_video_collect).performClick();
        assertTrue(AppDriver.until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, video(backend).getJSONArray("collections").size());
    }

    @Test
    public void playingASectionCountsTheViewAndSavesTheHistory() throws Exception {
        Backend backend = backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        // The first seeded course's playTimes is compared before and after, so the view must be
        // counted on the server.
        JSONObject course = video(backend).getJSONArray("courses").getJSONObject(0);
        long before = course.getLongValue("playTimes");
        Activity detail = openCourse(101);
        detail.findViewById(R.id.relative_video_thumbnail_image).performClick();
        Activity player = AppDriver.next(5000);
        // A confirmation dialog may come before the player. Answering 是 lets it open, and next is
        // awaited again.
        if (player == null) {
            AppDriver.clickInDialog("是", 3000);
            player = AppDriver.next(5000);
        }
        assertTrue(player instanceof VideoPlayerActivity);
        assertEquals("第1讲 凑十法", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(AppDriver.until(() -> course.getLongValue("playTimes") == before + 1, 10000));

        // the file cannot be played here; leaving saves the section as watched
        player.findViewById(R.id.iv_back).performClick();
        JSONArray tracks = video(backend).getJSONArray("tracks");
        assertTrue(AppDriver.until(() -> tracks.size() == 1, 10000));
        // 1011 is the course's first section, the one the thumbnail played.
        assertEquals(1011L, tracks.getJSONObject(0).getLongValue("sectionId"));
        assertTrue(player.isFinishing());

        Activity again = openCourse(101);
        // With a track stored, the detail's button reads 继续观看.
        assertEquals("继续观看", ((TextView) again.findViewById(R.id.tv_attend_courses)).getText().toString());
    }

    /** Left at 1:15 of a section it resumed there, the section keeps that place instead of counting as watched to the end. */
    @Test
    public void leavingASectionHalfwayKeepsThePlaceReached() throws Exception {
        Backend backend = backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        // One section of 600 seconds whose saved location is 75 seconds, that is 1:15. Its file
        // lies under the backend's media base.
        String sections = "[{\"sectionId\":1011,\"sectionName\":\"第1讲 凑十法\",\"duration\":600,\"location\":75,"
                + "\"sectionFile\":\"" + backend.base("media") + "/video/1011.mp4\"}]";
        // curPosition 0 selects the only section, and courseId ties the saved track to course 101.
        Activity player = AppDriver.start(new Intent(app(), VideoPlayerActivity.class)
                .putExtra("sections", sections).putExtra("curPosition", 0).putExtra("courseId", 101L));
        player.findViewById(R.id.iv_back).performClick();
        JSONArray tracks = video(backend).getJSONArray("tracks");
        assertTrue(AppDriver.until(() -> tracks.size() == 1, 10000));
        // The track keeps 75, not the section's full 600.
        assertEquals(75L, tracks.getJSONObject(0).getLongValue("location"));
    }

    @Test
    public void aPaidCourseStaysLockedWhenThePaymentFails() throws Exception {
        Backend backend = backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        // With isXDF on, a locked section opens PayXdfActivity rather than the in-page pay dialog.
        AppPreferences.getInstance().setIsXDF(true);
        Activity detail = openCourse(102);
        ListView sections = (ListView) detail.findViewById(R.id.lv_tab_video_catalog_content);
        // the second section is locked: it opens the pay screen
        sections.getAdapter().getView(1, null, sections).findViewById(1).performClick();
        Activity pay = AppDriver.next(5000);
        assertTrue(pay instanceof PayXdfActivity);
        ((RadioButton) pay.findViewById(R.id.monthWay)).setChecked(true);
        ((View) AppDriver.find(pay.getWindow().getDecorView(), "支付宝").getParent()).performClick();
        ((CheckBox) pay.findViewById(R.id.isAgreenProtocol)).setChecked(true);
        pay.findViewById(R.id.goToPayXDF).performClick();
        // The order goes through to the backend, but the payment does not complete, so the fail
        // screen opens.
        Activity failed = AppDriver.next(10000);
        assertTrue(failed instanceof PayFailActivity);

        JSONArray orders = video(backend).getJSONArray("orders");
        // Exactly one unpaid order is recorded: course 102, amount 19.9 for the monthly option,
        // channel "alipay".
        assertEquals(1, orders.size());
        assertFalse(orders.getJSONObject(0).getBooleanValue("paid"));
        assertEquals(102L, orders.getJSONObject(0).getJSONArray("products").getJSONObject(0).getLongValue("courseId"));
        assertEquals(19.9f, orders.getJSONObject(0).getFloatValue("amount"), 0.001f);
        assertEquals("alipay", orders.getJSONObject(0).getString("channel"));

        // still locked afterwards
        AppPreferences.getInstance().setIsXDF(false);
        Activity again = openCourse(102);
        ListView locked = (ListView) again.findViewById(R.id.lv_tab_video_catalog_content);
        locked.getAdapter().getView(1, null, locked).findViewById(1).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_dialog_video_pay01).getVisibility());
    }

    /** The course variant screen (nothing in the app starts it): the pay hint, and a player that stops before a locked section. */
    @Test
    public void variantCourseScreenShowsThePayHintAndItsPlayerStopsAtALockedSection() throws Exception {
        backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        AppPreferences.getInstance().setIsXDF(false);
        Activity detail = AppDriver.start(new Intent(app(), VideoDetaisActivity01.class).putExtra("courseId", 102L));
        // the catalog page is attached once the course detail has loaded
        assertTrue(AppDriver.until(() -> detail.findViewById(R.id.lv_tab_video_catalog_content) != null, 10000));
        ListView sections = (ListView) detail.findViewById(R.id.lv_tab_video_catalog_content);
        sections.getAdapter().getView(1, null, sections).findViewById(1).performClick();
        assertTrue(AppDriver.shows(detail, "本视频为收费视频，只能免费观看第一集，付费后方可观看！"));

        // the thumbnail plays the free first section; when it ends, the locked second one is refused
        detail.findViewById(R.id.relative_video_thumbnail_image).performClick();
        Activity player = AppDriver.next(5000);
        assertTrue(player instanceof VideoPlayerActivity);
        // The completion listener is called directly with a null player, as if the free section
        // had ended.
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        // Dismissing the refusal with 知道了 finishes the player instead of moving on to the locked
        // section.
        AppDriver.clickInDialog("知道了", 5000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoCentreCountsFavouritesAndListsPlayedCourses() throws Exception {
        Backend backend = backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        // Course 201 was watched 30 minutes ago and course 101 5 minutes ago, so 101 is the newer
        // entry.
        watched(backend, 201, 2011, 30);
        watched(backend, 101, 1012, 5);
        JSONObject fav = new JSONObject(true);
        fav.put("accountId", accountId(backend));
        fav.put("courseId", 201L);
        video(backend).getJSONArray("collections").add(fav);
        // a month's subscription, paid today
        JSONObject order = JSON.parseObject("{\"orderId\":1,\"payType\":1,\"paid\":true,\"products\":[{\"courseId\":102}]}");
        order.put("accountId", accountId(backend));
        order.put("time", System.currentTimeMillis());
        video(backend).getJSONArray("orders").add(order);
        AppPreferences.getInstance().setIsXDF(true);

        Activity centre = AppDriver.start(new Intent(app(), PersonalCenterActivity.class));
        TextView favourites = (TextView) centre.findViewById(R.id.tv_collection_number);
        assertTrue(AppDriver.until(() -> "1".equals(favourites.getText().toString()), 10000));
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_record_number)).getText().toString());
        assertTrue(AppDriver.shows(centre, "您购买的视频将于" + LocalDate.now().plusMonths(1) + "到期"));
        assertTrue(AppDriver.shows(centre, "前往续费"));
        ListView played = list(centre, R.id.listview);
        assertTrue(AppDriver.until(() -> items(played, HistoryDto.class).size() == 2, 10000));
        // The played list puts the most recently watched course first, which is 101.
        assertEquals("小学数学口算训练", items(played, HistoryDto.class).get(0).getCourseName());

        centre.findViewById(R.id.ll_my_collections).performClick();
        Activity collections = AppDriver.next(5000);
        assertTrue(collections instanceof VideoListActivityMulti);
        ListView listed = list(collections, R.id.listview_multi_video);
        assertTrue(AppDriver.until(() -> items(listed, CourseDto.class).size() == 1, 10000));
        assertEquals("少儿英语口语入门", items(listed, CourseDto.class).get(0).getCourseName());
    }

    @Test
    public void historyListsNewestFirstAndDeletesAnEntry() throws Exception {
        Backend backend = backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        watched(backend, 201, 2011, 30);
        watched(backend, 101, 1012, 5);
        Activity history = AppDriver.start(new Intent(app(), MyVideoHistoryActivity.class));
        ListView list = list(history, R.id.listview);
        assertTrue(AppDriver.until(() -> items(list, HistoryDto.class).size() == 2, 10000));
        // Newest first again: course 101, watched 5 minutes ago, leads.
        assertEquals(101L, items(list, HistoryDto.class).get(0).getCourseId().longValue());

        // Position 1 counts the list's header at 0, so it is the first entry, course 101, and the
        // track left behind is 201's.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AppDriver.clickInDialog("确定", 3000);
        JSONArray tracks = video(backend).getJSONArray("tracks");
        assertTrue(AppDriver.until(() -> tracks.size() == 1, 10000));
        assertEquals(201L, tracks.getJSONObject(0).getLongValue("courseId"));
        assertEquals(1, items(list, HistoryDto.class).size());
    }

    @Test
    public void deletingATrackTheServerNoLongerHasFails() throws Exception {
        Backend backend = backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        watched(backend, 201, 2011, 30);
        Activity history = AppDriver.start(new Intent(app(), MyVideoHistoryActivity.class));
        ListView list = list(history, R.id.listview);
        assertTrue(AppDriver.until(() -> items(list, HistoryDto.class).size() == 1, 10000));
        // The track is removed on the server while the list still shows it, so the delete request
        // must fail.
        synchronized (backend.store) {
            video(backend).getJSONArray("tracks").clear();
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AppDriver.clickInDialog("确定", 3000);
        assertTrue(AppDriver.until(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void anUnknownCourseShowsTheDetailError() throws Exception {
        backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Intent intent = new Intent(app(), VideoDetaisActivity.class);
        // Course 999 has no detail on the backend, so the screen is expected to report the detail
        // error.
        intent.putExtra("courseId", 999L);
        Activity detail = AppDriver.start(intent);
        // The error may appear on the screen or as a toast, and either is accepted.
        assertTrue(AppDriver.until(() -> AppDriver.text(detail).contains("详情获取异常")
                || "详情获取异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The course name stays empty because no detail arrived.
        assertEquals("", ((TextView) detail.findViewById(R.id.video_name)).getText().toString());
    }

    /** The cache button of a course whose detail did not come says there is no video. */
    @Test
    public void cacheButtonWithoutTheCourseDetailSaysThereIsNoVideo() throws Exception {
        backend();
        assertNotNull(AppDriver.loginAs(PHONE, PASSWORD));
        Activity detail = AppDriver.start(new Intent(app(), VideoDetaisActivity.class).putExtra("courseId", 999L));
        assertTrue(AppDriver.until(() -> AppDriver.text(detail).contains("详情获取异常")
                || "详情获取异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
        detail.findViewById(R.id.iv_video_cache).performClick();
        // The toast is checked right after the click, without waiting.
        assertEquals("抱歉，此课程下没有视频", ShadowToast.getTextOfLatestToast());
        // next returning null within 500 ms shows the cache button opened no screen.
        assertEquals(null, AppDriver.next(500));
    }
}
