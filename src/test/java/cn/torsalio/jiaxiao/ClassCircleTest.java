/*
 * Tests the class circle reached from TabNewsDynamicActivity: openCircle logs in through
 * AddressBookTest.login (the last argument answers a dialog that may follow the login), opens the
 * tab and taps text_classcircle. The tests act on rows found by their text, then read the shares
 * array in the backend's seed to see what the app sent. Each test that adds shares, praises or
 * comments takes a copy or notes the array size first and restores it in a finally block, because
 * the seed is shared with later tests. Paging tests add numbered shares to push the feed past one
 * page of 15.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Backend;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.service.XmppPushService;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.MomentsDetailActivity;
import cn.torsalio.jiaxiao.ui.MomentsNewsListActivity;
import cn.torsalio.jiaxiao.ui.TabNewsDynamicActivity;
import cn.torsalio.jiaxiao.ui.WriteMomentsActivity;
import cn.torsalio.jiaxiao.ui.adapter.WriteMemoentsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import jx.protocol.backned.dto.protocol.classcircle.ClassCircleShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class circle on the second page of the blackboard tab: feed, posting, praise, comments, deletion, news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ClassCircleTest {

    /**
     * Text of seeded share 1, which parents of the first class see.
     */
    private static final String SPORTS = "今天孩子们在操场上做了广播体操，表现很棒！";
    /**
     * Text of a seeded share of another class; parent 13700000002 must not see it, while teacher
     * 13900000001 does.
     */
    private static final String TRIP = "二班明天春游，请家长给孩子准备午餐。";

    /** A parent sees the shares of the class of the child, with their praise and comments, and not those of another class. */
    @Test
    public void parentSeesOnlyTheSharesOfTheChildsClass() throws Exception {
        TestBackend.start(0);
        Activity circle = openCircle("13700000002", "123456", "下次再说");
        assertTrue(AppDriver.shows(circle, SPORTS));
        String text = AppDriver.text(circle);
        assertTrue(text, text.contains("王芳"));
        assertTrue(text, text.contains("老师辛苦了"));
        assertFalse(text, text.contains(TRIP));
    }

    /** A teacher writes a text with a photo; the photo is uploaded and the share reaches both classes taught. */
    @Test
    public void teacherPostsTextAndPhotoToTheClassesTaught() throws Exception {
        Backend backend = TestBackend.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONArray shares = backend.store.seed.getJSONArray("shares");
        // The size before posting marks the index where the new share will be appended, and the
        // finally block trims the array back to it.
        int before = shares.size();
        try {
            Activity circle = openCircle("13900000001", "teacher123", null);
            assertTrue(AppDriver.shows(circle, TRIP));
            circle.findViewById(R.id.iv_send_black_msg).performClick();
            BaseActivity write = (BaseActivity) AppDriver.next(5000);
            assertTrue(write instanceof WriteMomentsActivity);

            String words = "运动会报名50%完成+继续加油";
            ((EditText) write.findViewById(R.id.et_sendContent)).setText(words);
            Application app = RuntimeEnvironment.getApplication();
            File photo = new File(app.getFilesDir(), "sports.jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // the add-photo cell offers camera or album; the album answers with the picked photo
            AdapterView<?> grid = write.findViewById(R.id.grid_choosed_image);
            AppDriver.idle(200);
            grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.button_local_photo).performClick();
            // The album intent is started for a result; receiveResult answers it with one picked
            // photo, which the adapter then counts as one share image.
            Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
            PhotoFileModel picked = new PhotoFileModel();
            picked.setImagePath(photo.getAbsolutePath());
            ArrayList<PhotoFileModel> set = new ArrayList<>();
            set.add(picked);
            shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_image_set", set));
            assertTrue(AppDriver.until(() -> ((WriteMemoentsAdapter) grid.getAdapter()).getShareImageCount() == 1, 10000));

            // Posting uploads the photo and sends the share; the writing screen finishes once the
            // server accepts it.
            write.actionbarRightTextButton.performClick();
            assertTrue(AppDriver.until(write::isFinishing, 10000));
            assertEquals(before + 1, shares.size());
            JSONObject share = shares.getJSONObject(before);
            assertEquals(words, share.getString("content"));
            assertEquals(2001L, share.getLongValue("senderId"));
            // The share is sent to the two classes this teacher teaches, and its first picture url
            // is an uploaded file's download path.
            assertEquals(2, share.getJSONArray("classIds").size());
            assertTrue(share.getJSONArray("pics").getString(0).contains("/file/download/"));

            // pulling the list down reloads it with the new share on top
            View list = circle.findViewById(R.id.momemts_list);
            // The list only reloads on a pull, so the new share appears at the top after the
            // refresh.
            pullDown(list);
            assertTrue(AppDriver.shows(circle, words));
        } finally {
            while (shares.size() > before) {
                shares.remove(shares.size() - 1);
            }
        }
    }

    /** An account not yet verified (type 8) is told to verify instead of getting the writing screen. */
    @Test
    public void unverifiedParentMayNotPost() throws Exception {
        TestBackend.start(0);
        Activity circle = openCircle("13700000003", "parent456", null);
        circle.findViewById(R.id.iv_send_black_msg).performClick();
        // The unverified account is shown a dialog; dismissing it with 以后再说 leaves no screen
        // started within 500 ms.
        AppDriver.clickInDialog("以后再说", 5000);
        assertNull(AppDriver.next(500));
    }

    /** A parent whose child is in no class any more gets the stand-in's refusal shown, and the writing screen stays. */
    @Test
    public void parentWithoutClassIsRefused() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject child = backend.store.childById(5003);
        // A child status of 2 makes the server refuse this parent's post; status 1 and the shares
        // size are restored in the finally block.
        child.put("status", 2);
        JSONArray shares = backend.store.seed.getJSONArray("shares");
        int before = shares.size();
        try {
            Activity circle = openCircle("13700000002", "123456", "下次再说");
            circle.findViewById(R.id.iv_send_black_msg).performClick();
            BaseActivity write = (BaseActivity) AppDriver.next(5000);
            assertTrue(write instanceof WriteMomentsActivity);
            ((EditText) write.findViewById(R.id.et_sendContent)).setText("大家好");
            write.actionbarRightTextButton.performClick();
            AppDriver.clickInDialog("知道了", 10000);
            // After the refusal dialog the writing screen stays open and no share was added.
            assertFalse(write.isFinishing());
            assertEquals(before, shares.size());
        } finally {
            child.put("status", 1);
            while (shares.size() > before) {
                shares.remove(shares.size() - 1);
            }
        }
    }

    /** The feed comes 15 shares at a time, newest first; "more" fetches the older ones after the last shown. */
    @Test
    public void feedPagesOnToOlderShares() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONArray shares = backend.store.seed.getJSONArray("shares");
        // With 16 added shares plus the seeded ones visible to this parent, the first page holds
        // 15 and a footer row asks for more.
        ArrayList<JSONObject> added = addTeacherShares(shares, 16);
        try {
            Activity circle = openCircle("13700000002", "123456", "下次再说");
            AdapterView<?> list = circle.findViewById(R.id.momemts_list);
            assertTrue(AppDriver.shows(circle, "第15条"));
            HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
            assertEquals(15, rows.getWrappedAdapter().getCount());
            assertEquals(1, rows.getFootersCount());
            // The footer is the last adapter position; clicking its view loads the next page after
            // the last share shown.
            rows.getView(rows.getCount() - 1, null, list).performClick();
            // After "more" there are 17 shares: the 15 newest, the oldest added one, then the
            // seeded SPORTS share, which is the oldest by date and so comes last.
            assertTrue(AppDriver.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 17, 10000));
            Object oldest = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(16);
            assertEquals(SPORTS, ((ClassCircleShare) oldest).getContent());
        } finally {
            shares.removeAll(added);
        }
    }

    /** After two full pages and a pull to refresh, "more" fetches the second page again. */
    @Test
    public void feedPagesOnAfterPullToRefresh() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONArray shares = backend.store.seed.getJSONArray("shares");
        // With 30 added shares, the first page shows 第29条 down to 第15条 and "more" brings the count
        // to 30.
        ArrayList<JSONObject> added = addTeacherShares(shares, 30);
        try {
            Activity circle = openCircle("13700000002", "123456", "下次再说");
            AdapterView<?> list = circle.findViewById(R.id.momemts_list);
            assertTrue(AppDriver.shows(circle, "第29条"));
            HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
            rows.getView(rows.getCount() - 1, null, list).performClick();
            assertTrue(AppDriver.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 30, 10000));

            pullDown(list);
            // A pull to refresh drops back to the first 15 shares, so paging must start again from
            // that first page.
            assertTrue(AppDriver.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 15, 10000));

            rows = (HeaderViewListAdapter) list.getAdapter();
            rows.getView(rows.getCount() - 1, null, list).performClick();
            // The second "more" must again bring the count to 30, which shows the paging position
            // was reset by the refresh.
            assertTrue(AppDriver.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 30, 10000));
        } finally {
            shares.removeAll(added);
        }
    }

    /** Drags the list down by 500 pixels and lets go, as a finger pulling it to refresh. */
    private static void pullDown(View list) {
        // ACTION_DOWN at y=100, then moves every 50 px from 150 to 600, then ACTION_UP at 600: a
        // 500 px drag down the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Adds the given number of the teacher's shares to class 101, one second apart, and returns them. */
    private static ArrayList<JSONObject> addTeacherShares(JSONArray shares, int count) {
        ArrayList<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject s = JSONObject.parseObject("{\"senderId\": 2001, \"senderRole\": 1, \"classIds\": [101], \"shareType\": 0,"
                    + " \"pics\": [], \"praises\": [], \"comments\": []}");
            s.put("shareId", 1000 + i);
            s.put("content", "第" + i + "条");
            // createDate rises by 1000 ms per share, so share i is newer than share i-1 and the
            // feed shows the highest number first.
            s.put("createDate", 1780001000000L + i * 1000L);
            added.add(s);
        }
        shares.addAll(added);
        return added;
    }

    /** A parent praises a share and takes it back; comments on it and replies to a comment. */
    @Test
    public void parentPraisesCommentsAndReplies() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject sports = share(backend, 1);
        // The praise and comment arrays are cloned before the test changes them, and the finally
        // block puts the clones back.
        JSONArray praises = (JSONArray) sports.getJSONArray("praises").clone();
        JSONArray comments = (JSONArray) sports.getJSONArray("comments").clone();
        try {
            Activity circle = openCircle("13700000001", "parent123", null);
            View row = row(circle, SPORTS);
            row.findViewById(R.id.praise).performClick();
            assertTrue(AppDriver.until(() -> sports.getJSONArray("praises").size() == 2, 10000));
            // The new praise is appended after the seeded one and carries the parent's userId
            // 3001.
            assertEquals(3001L, sports.getJSONArray("praises").getJSONObject(1).getLongValue("userId"));
            // A second tap counts only once the first answer has arrived; without this pause it
            // would be ignored and the praise count would stay at 2.
            settle(); // a second tap counts once the answer to the first is in
            row.findViewById(R.id.praise).performClick();
            assertTrue(AppDriver.until(() -> sports.getJSONArray("praises").size() == 1, 10000));

            row.findViewById(R.id.comment).performClick();
            sendComment(circle, "谢谢老师");
            assertTrue(AppDriver.until(() -> sports.getJSONArray("comments").size() == 2, 10000));
            assertEquals("谢谢老师", sports.getJSONArray("comments").getJSONObject(1).getString("content"));
            assertTrue(AppDriver.shows(circle, "张伟: 谢谢老师"));

            // a tap on 刘敏's comment answers it
            row = row(circle, SPORTS);
            // The first child of comment_detail is the seeded comment; tapping it makes the next
            // comment a reply to it.
            View first = ((ViewGroup) row.findViewById(R.id.comment_detail)).getChildAt(0);
            first.performClick();
            sendComment(circle, "一起加油");
            assertTrue(AppDriver.until(() -> sports.getJSONArray("comments").size() == 3, 10000));
            JSONObject reply = sports.getJSONArray("comments").getJSONObject(2);
            // The reply's replyId is 1, the id of the comment it answers, and the list shows it as
            // a reply.
            assertEquals(1L, reply.getLongValue("replyId"));
            assertTrue(AppDriver.shows(circle, "张伟回复刘敏: 一起加油"));
        } finally {
            sports.put("praises", praises);
            sports.put("comments", comments);
        }
    }

    /** Only the sender's own share offers deletion; deleting removes it from the list and the stand-in. */
    @Test
    public void senderDeletesOwnShare() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject own = JSONObject.parseObject("{\"shareId\": 900, \"senderId\": 3001, \"senderRole\": 2, \"classIds\": [101],"
                + " \"shareType\": 0, \"content\": \"小明学会了骑自行车\", \"pics\": [], \"createDate\": 1780000400000,"
                + " \"praises\": [], \"comments\": []}");
        // A share of this parent's own, sent as account 3001, is added so that its delete button
        // is shown.
        backend.store.seed.getJSONArray("shares").add(own);
        try {
            Activity circle = openCircle("13700000001", "parent123", null);
            // The teacher's share keeps its delete button INVISIBLE for this parent; only the
            // parent's own share shows it.
            assertEquals(View.INVISIBLE, row(circle, SPORTS).findViewById(R.id.delete).getVisibility());
            View delete = row(circle, "小明学会了骑自行车").findViewById(R.id.delete);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            AppDriver.clickInDialog("是", 5000);
            // The test waits until the server has removed the share, then idles so the list can
            // redraw without it.
            assertTrue(AppDriver.until(() -> !backend.store.seed.getJSONArray("shares").contains(own), 10000));
            AppDriver.idle(300);
            assertFalse(AppDriver.text(circle).contains("小明学会了骑自行车"));
        } finally {
            backend.store.seed.getJSONArray("shares").remove(own);
        }
    }

    /** A parent's praise comes to the teacher as class-circle news; the news list opens the share's page. */
    @Test
    public void praiseReachesSenderAsNewsAndOpensTheShare() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject sports = share(backend, 1);
        JSONArray praises = (JSONArray) sports.getJSONArray("praises").clone();
        try {
            Activity circle = openCircle("13700000001", "parent123", null);
            row(circle, SPORTS).findViewById(R.id.praise).performClick();
            assertTrue(AppDriver.until(() -> sports.getJSONArray("praises").size() == 2, 10000));

            assertNotNull(AddressBookTest.login("13900000001", "teacher123", null));
            // The praise is queued for the teacher and picked up at login; running the push
            // service stores it as moments news, and the news count then shows on the circle page.
            handPickedUpMessagesToService();
            circle = openCircle();
            assertTrue(AppDriver.shows(circle, "条新消息"));
            circle.findViewById(R.id.layout_moments_new).performClick();
            Activity news = AppDriver.next(5000);
            assertTrue(news instanceof MomentsNewsListActivity);
            View newsRow = row(news, "张伟");
            AdapterView<?> newsList = (AdapterView<?>) newsRow.getParent();
            int at = newsList.getPositionForView(newsRow);
            // The news row is clicked through its list so that the list's item listener opens
            // MomentsDetailActivity.
            newsList.performItemClick(newsRow, at, newsList.getItemIdAtPosition(at));
            Activity detail = AppDriver.next(5000);
            assertTrue(detail instanceof MomentsDetailActivity);
            assertTrue(AppDriver.shows(detail, SPORTS));
            assertTrue(AppDriver.text(detail).contains("张伟"));

            // the teacher praises it on this page too
            detail.findViewById(R.id.praise).performClick();
            assertTrue(AppDriver.until(() -> sports.getJSONArray("praises").size() == 3, 10000));
            // The teacher's praise from the detail page is appended third, after the seeded praise
            // and the parent's.
            assertEquals(2001L, sports.getJSONArray("praises").getJSONObject(2).getLongValue("userId"));
        } finally {
            sports.put("praises", praises);
        }
    }

    /** A share of another class, or one deleted meanwhile, does not open: the page says it was deleted and closes. */
    @Test
    public void shareOfAnotherClassDoesNotOpen() throws Exception {
        TestBackend.start(0);
        assertNotNull(AddressBookTest.login("13700000002", "123456", "下次再说"));
        // Share 2 belongs to a class this parent's child is not in, so the page gets no share,
        // shows the deleted toast and finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsDetailActivity.class).putExtra("shareId", 2L);
        Activity detail = AppDriver.start(intent);
        assertTrue(AppDriver.until(detail::isFinishing, 10000));
        assertEquals("该信息已经被删除", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.text(detail).contains(TRIP));
    }

    // ------------------------------------------------------------ helpers

    /** Logs in, opens the blackboard tab's screen and turns to its class-circle page. */
    private static Activity openCircle(String phone, String password, String dialogButton) throws Exception {
        assertNotNull(AddressBookTest.login(phone, password, dialogButton));
        return openCircle();
    }

    private static Activity openCircle() throws Exception {
        Activity tab = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabNewsDynamicActivity.class));
        tab.findViewById(R.id.text_classcircle).performClick();
        // The tab switch to the circle page loads data, so the caller gets the activity only after
        // a 500 ms idle.
        AppDriver.idle(500);
        return tab;
    }


    /** Runs the push service for the messages the login picked up, as Android runs a started service. */
    private static void handPickedUpMessagesToService() throws Exception {
        AppDriver.runStartedService("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_GET", XmppPushService.class);
        // The service works asynchronously; the wait ends once AccountPreferences holds moments
        // news.
        assertTrue(AppDriver.until(() -> AccountPreferences.getInstance().getMomentsNews() != null, 10000));
    }

    /** Types into the open comment footer and sends. */
    private static void sendComment(Activity circle, String words) throws Exception {
        View footer = circle.findViewById(R.id.comment_footer);
        // The footer must already be visible, opened by the comment button or by tapping a
        // comment, before text can be sent.
        assertEquals(View.VISIBLE, footer.getVisibility());
        ((EditText) footer.findViewById(R.id.footer_input)).setText(words);
        footer.findViewById(R.id.footer_send).performClick();
    }

    /** The list row showing the text. */
    private static View row(Activity activity, String text) throws Exception {
        assertTrue(AppDriver.shows(activity, text));
        View row = AppDriver.find(activity.getWindow().getDecorView(), text);
        // The loop climbs from the text to the view that is a direct child of an AdapterView,
        // which is the row that holds the share's buttons.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static JSONObject share(Backend backend, long id) {
        for (Object o : backend.store.seed.getJSONArray("shares")) {
            if (((JSONObject) o).getLongValue("shareId") == id) {
                return (JSONObject) o;
            }
        }
        // Fails the test when the seed has no share with this id.
        throw new AssertionError("no share " + id);
    }

    /** Lets the answers of requests already served reach the app. */
    private static void settle() throws Exception {
        // The real sleep gives requests already sent time to be answered, and the idle then lets
        // their callbacks run on the main looper.
        Thread.sleep(300);
        AppDriver.idle(300);
    }

}
