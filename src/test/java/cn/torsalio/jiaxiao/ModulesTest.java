package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixrarel.push.client.PushClientManager;
import com.ralretec.banbantong.R;
import com.torsalio.cn.qthomeworksdk.QTHWBaseApplication;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import com.torsalio.cn.qthomeworksdk.ui.ErrorActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTErrorsRecordActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWBrowserActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWHomeActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWNewBrowserActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHomeworkReportActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTMemberCenterActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTPracticeRecordActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTSpecialExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.Backend;
import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.ui.DialogActivity;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.ui.MoreFunctionModelActivity;
import cn.torsalio.jiaxiao.ui.SelecterChildActivity;
import cn.torsalio.jiaxiao.ui.SettingsActivity;
import cn.torsalio.jiaxiao.ui.TabNewsDynamicActivity1;
import cn.torsalio.jiaxiao.ui.adapter.HomeWorkTodayAdpater;
import jx.protocol.homeworkbean.ChildTodayHomeWorkBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's calls into its modules: the homework SDK (whose own server has no stand-in, so its
 * login answers "no such endpoint") and the push client.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    /** A parent with two children taps "在线作业": the child chooser opens, and choosing a child opens the SDK home. */
    @Test
    public void parentOnlineHomeworkGoesThroughChildChooser() throws Exception {
        TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        Activity news = AppDriver.start(new Intent(app, TabNewsDynamicActivity1.class));
        AppDriver.idle(2000);
        GridView grid = news.findViewById(R.id.gv_function_module);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Activity chooser = AppDriver.next(5000);
        assertTrue(String.valueOf(chooser), chooser instanceof SelecterChildActivity);

        ListView children = chooser.findViewById(R.id.lv_selector_child);
        assertEquals(2, children.getAdapter().getCount());
        children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
        assertEquals(BaseURL.serviceHost, ApiConfig.serverUrl);
        Activity sdk = AppDriver.next(10000);
        assertTrue(String.valueOf(sdk), sdk instanceof QTHWHomeActivity);
    }

    /** "更多" still lists the third-party apps when the card switch answers a business error. */
    @Test
    public void moreFunctionsListThirdAppsWhenCardSwitchFails() throws Exception {
        Backend backend = TestBackend.start(0);
        JSONObject account = backend.store.accountByPhone("13700000001");
        account.put("cardRoleError", "服务暂不可用");
        try {
            AppDriver.loginAs("13700000001", "parent123");
            Activity news = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TabNewsDynamicActivity1.class));
            AppDriver.idle(2000);
            GridView grid = news.findViewById(R.id.gv_function_module);
            grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
            Activity more = AppDriver.next(5000);
            assertTrue(String.valueOf(more), more instanceof MoreFunctionModelActivity);
            assertTrue(AppDriver.shows(more, "课后服务"));
        } finally {
            account.remove("cardRoleError");
        }
    }

    /** A parent's row of today's homework starts the SDK's homework page. */
    @Test
    public void todayHomeworkRowStartsHomeworkSdk() throws Exception {
        TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        Activity news = AppDriver.start(new Intent(app, TabNewsDynamicActivity1.class));
        AppDriver.idle(2000);

        ChildTodayHomeWorkBean.DataBean hw = JSON.parseObject("{\"studentId\":\"5001\",\"studentName\":\"张小明\","
                + "\"paperId\":\"p1\",\"describes\":\"口算练习\",\"time\":1700000000000,"
                + "\"subject\":{\"subjectId\":\"2\",\"subjectName\":\"数学\"}}", ChildTodayHomeWorkBean.DataBean.class);
        HomeWorkTodayAdpater adapter = new HomeWorkTodayAdpater(news, Collections.singletonList(hw));
        FrameLayout parent = new FrameLayout(news);
        View row = adapter.getView(0, null, parent);
        assertTrue(AppDriver.find(row, "张小明") != null);
        row.findViewById(R.id.tv_work_btn_start).performClick();
        Activity sdk = AppDriver.next(10000);
        assertTrue(String.valueOf(sdk), sdk instanceof QTHWBrowserActivity);
    }

    /** Each QT screen inflates its layout under its AppCompat theme and survives the SDK server failing its requests. */
    @Test
    public void homeworkScreensOpenAndHandleFailingServer() throws Exception {
        TestBackend.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // what HomeworkLauncher keeps after a successful SDK login
        ApiConfig.serverUrl = BaseURL.serviceHost;
        ApiConfig.h5Url = BaseURL.h5Host;
        QTHWBaseApplication.setUserInfoBean(new Gson().fromJson(
                "{\"userId\":\"5001\",\"userType\":\"3\",\"token\":\"t\",\"memberLevel\":0}", UserInfoBean.class));
        Class<?>[] screens = {QTHWHomeActivity.class, QTErrorsRecordActivity.class, QTHomeworkReportActivity.class,
                QTPracticeRecordActivity.class, QTSpecialExerciseActivity.class, QTMemberCenterActivity.class,
                QTHWBrowserActivity.class, QTHWNewBrowserActivity.class, ErrorActivity.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(app, screen);
            intent.putExtra("url", BaseURL.h5Host + "/#/homeworkItems?token=t");
            intent.putExtra("title", "作业");
            intent.putExtra("code", 403);
            Activity a = AppDriver.start(intent);
            AppDriver.idle(1500);
            assertTrue(screen.getSimpleName(), a.getWindow().getDecorView().isShown());
            assertFalse(screen.getSimpleName(), a.isFinishing());
        }

        // the web page asks for a member feature: each of the three payment dialogs opens the member centre
        Intent browse = new Intent(app, QTHWNewBrowserActivity.class).putExtra("url", BaseURL.h5Host + "/#/answer");
        QTHWNewBrowserActivity browser = (QTHWNewBrowserActivity) AppDriver.start(browse);
        for (String type : new String[]{"1", "2", "3"}) {
            browser.jumpMemberCenter(type);
            Dialog payment = ShadowDialog.getLatestDialog();
            assertTrue(type, payment.isShowing());
            payment.findViewById(R.id.btn_submit).performClick();
            Activity member = AppDriver.next(3000);
            assertTrue(type + " " + member, member instanceof QTMemberCenterActivity);
        }
    }

    /** The push client the app drives: register result, log-out stop, and the forced log-out on a login conflict. */
    @Test
    public void pushCallsFromReceiversAndSettingsRun() throws Exception {
        TestBackend.start(0);
        AppDriver.loginAs("13700000001", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        PushClientManager.init(app);
        app.getSharedPreferences("IxrarelPushSP", 0).edit().putString("SPKeyGeTuiClientID", "cid-1").commit();

        // the push client tells the app its registration: a GeTui token is bound as the account's alias
        Intent registered = new Intent("com.ixrarel.push.receiver.jingoalreceiver").setPackage(app.getPackageName());
        registered.putExtra("message_type", "command");
        registered.putExtra("command_type", "command_register");
        registered.putExtra("command_result", true);
        app.sendBroadcast(registered);
        AppDriver.idle(500);
        assertEquals("cid-1", PushClientManager.getToken(app));

        // a login elsewhere: the conflict receiver stops the push client and asks for a new login
        app.sendBroadcast(new Intent("cn.torsalio.jiaxiao.xmpp.ACTION_LOGIN_CONFICT"));
        Activity dialog = AppDriver.next(3000);
        assertTrue(String.valueOf(dialog), dialog instanceof DialogActivity);
        assertNull(PushClientManager.getToken(app));

        // log-out from the settings stops the push client again and returns to the login screen
        app.getSharedPreferences("IxrarelPushSP", 0).edit().putString("SPKeyGeTuiClientID", "cid-2").commit();
        Activity settings = AppDriver.start(new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.tv_exitApp).performClick();
        Activity login = AppDriver.next(5000);
        assertNotNull(login);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertNull(PushClientManager.getToken(app));
    }
}
