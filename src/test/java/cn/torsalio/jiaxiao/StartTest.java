package cn.torsalio.jiaxiao;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.torsalio.jiaxiao.ui.BeginnerGuideActivity;
import cn.torsalio.jiaxiao.ui.SplashActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsSplashThenGuide() throws Exception {
        TestBackend.start(0);
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(AppDriver.next(20000) instanceof BeginnerGuideActivity);
    }
}
