/*
 * Robolectric tests of a score push and of ad banners, checked both by the screen that opens and
 * by counters the backend keeps in its seed data. Each test resets AppDriver and starts
 * TestBackend, reads a counter before acting and then waits for it to rise by exactly one, so
 * counts left by earlier tests do not matter. The banners are read from the gallery's adapter as
 * AdvertisementDto items, and clicks go through performItemClick on a position.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.ralretec.banbantong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.torsalio.jiaxiao.receiver.CustomNotification;
import cn.torsalio.jiaxiao.ui.CreditProductionDetailActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.HomeOfTeacherFaceToFaceActivity;
import cn.torsalio.jiaxiao.ui.HomeWorkNoticeActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertActivity;
import cn.torsalio.jiaxiao.ui.OnLineExpertDetailsActivity;
import cn.torsalio.jiaxiao.ui.TabGrowUpActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;
import cn.torsalio.jiaxiao.ui.TeacherFaceToFaceActivity;
import cn.torsalio.jiaxiao.ui.VideoDetaisActivity;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A score notice opened from its push, and seeded ad banners opening their targets. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoticeTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        AppDriver.reset();
        backend = TestBackend.start(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A count the stand-in keeps under seed key, group and name (0 when none yet). */
    private int count(String key, String group, String name) {
        // Reads under the store's lock; a missing key or group gives 0, so the +1 check also works
        // for the first click ever made.
        synchronized (backend.store) {
            JSONObject o = backend.store.seed.getJSONObject(key);
            JSONObject counts = o == null ? null : o.getJSONObject(group);
            return counts == null ? 0 : counts.getIntValue(name);
        }
    }

    /** A score push opens the score notices of the parent's child; the push's click is counted. */
    @Test
    public void scorePushOpensTheScoreNotices() throws Exception {
        // Logs in as the one-class parent, whose login dialog is answered with 下次再说.
        assertNotNull(AddressBookTest.login("13700000002", "123456", "下次再说"));
        int clicks = count("statistics", "pushClicks", "notice");
        // The payload with type 3 is handed straight to the notification handler, as a tapped
        // score push would be.
        CustomNotification.handleNotification(app(), "{\"type\":\"3\"}");
        Activity screen = AppDriver.next(5000);
        // Home screens that open on the way are skipped until some other screen appears.
        while (screen instanceof HomeActivity) {
            screen = AppDriver.next(5000);
        }
        assertTrue(screen instanceof HomeWorkNoticeActivity);
        assertTrue(AppDriver.shows(screen, "数学单元测验成绩：刘洋 数学 87.5分。"));
        // A notice of another kind must not appear among the score notices.
        assertFalse(AppDriver.text(screen).contains("本周五下午三点召开家长会"));
        // The click counter must end exactly one above the value read before the push.
        assertTrue(AppDriver.until(() -> count("statistics", "pushClicks", "notice") == clicks + 1, 5000));
    }

    /**
     * The course page shows the seeded banners; one opens the experts and its click is
     * counted, as is the visit to the courses; a course banner and an expert banner open the course
     * and the expert they name.
     */
    @Test
    public void courseBannerOpensItsTargetAndIsCounted() throws Exception {
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        // Both counters are captured before acting, since earlier tests may already have raised
        // them; 2-1 and 8002 are the keys as the backend stores them.
        int visits = count("statistics", "appActions", "2-1");
        int clicks = count("ads", "clicks", "8002");
        Activity grow = AppDriver.start(new Intent(app(), TabGrowUpActivity.class));
        grow.findViewById(R.id.iv_face_to_face).performClick();
        assertTrue(AppDriver.next(5000) instanceof HomeOfTeacherFaceToFaceActivity);
        // Opening the face-to-face home alone must raise the visit count by one.
        assertTrue(AppDriver.until(() -> count("statistics", "appActions", "2-1") == visits + 1, 5000));

        // the course page is the first tab of the screen just opened
        Activity courses = AppDriver.start(new Intent(app(), TeacherFaceToFaceActivity.class));
        // The course page is started directly, and its banner gallery is read from there.
        AdapterView<?> banners = courses.findViewById(R.id.galleryBanner);
        // Banners load asynchronously; the wait lasts until the first item carries a name.
        assertTrue(AppDriver.until(() -> banners.getAdapter() != null
                && ((AdvertisementDto) banners.getAdapter().getItem(0)).getName() != null, 10000));
        assertEquals("名师在线答疑", ((AdvertisementDto) banners.getAdapter().getItem(0)).getName());
        assertEquals("免费课程推荐", ((AdvertisementDto) banners.getAdapter().getItem(1)).getName());
        // Position 0 is the 名师在线答疑 banner, which must open the expert list and raise ad 8002's
        // click count.
        banners.performItemClick(null, 0, 0);
        assertTrue(AppDriver.next(5000) instanceof OnLineExpertActivity);
        assertTrue(AppDriver.until(() -> count("ads", "clicks", "8002") == clicks + 1, 5000));

        // Position 1, the free-course banner, must open the course that it names.
        banners.performItemClick(null, 1, 1);
        Activity course = AppDriver.next(5000);
        assertTrue(course instanceof VideoDetaisActivity);
        assertTrue(AppDriver.shows(course, "小学数学口算训练"));
        // Position 2 is a third seeded banner, which names the expert shown as 孙立.
        banners.performItemClick(null, 2, 2);
        Activity expert = AppDriver.next(5000);
        assertTrue(expert instanceof OnLineExpertDetailsActivity);
        assertTrue(AppDriver.shows(expert, "孙立"));
    }

    /** The credit market shows its seeded banner, which opens the product it offers. */
    @Test
    public void creditMarketBannerOpensItsProduct() throws Exception {
        assertNotNull(AppDriver.loginAs("13700000001", "parent123"));
        Activity me = AppDriver.start(new Intent(app(), TabMeActivity.class));
        // The credit market is reached from the me tab.
        me.findViewById(R.id.ll_credit_market).performClick();
        Activity market = AppDriver.next(5000);
        AdapterView<?> banners = market.findViewById(R.id.galleryBanner);
        // Waits until the market's banner adapter holds at least one item.
        assertTrue(AppDriver.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0, 10000));
        assertEquals("积分兑换：10元话费", ((AdvertisementDto) banners.getAdapter().getItem(0)).getName());
        banners.performItemClick(null, 0, 0);
        Activity product = AppDriver.next(5000);
        assertTrue(product instanceof CreditProductionDetailActivity);
        // The product id arrives in the productId extra; the default of 0 would mean the extra was
        // missing.
        assertEquals(3, product.getIntent().getIntExtra("productId", 0));
    }
}
