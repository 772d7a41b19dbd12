package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.torsalio.jiaxiao.ui.BeginnerGuideActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend stand-in on 127.0.0.1 (port 80 unless
 * -Dbackend.port says otherwise) and its chat server (prosody), runs the manifest's launcher and follows each screen the app
 * opens, printing its name and visible text and saving a PNG of it under target/screens. On the
 * guide it presses the start button of the last page, as a user would; on the home screen it opens
 * each tab's screen in turn, as the home screen's TabHost would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File dir = new File("target/screens");
    private int count;

    @Test
    public void run() throws Exception {
        TestBackend.start(Integer.getInteger("backend.port", 80));
        TestBackend.startXmpp();
        dir.mkdirs();
        Activity screen = AppDriver.launch();
        while (screen != null && !(screen instanceof HomeActivity)) {
            show(screen);
            if (screen instanceof BeginnerGuideActivity) {
                pressGuideStart(screen);
            }
            screen = AppDriver.next(20000);
        }
        if (screen != null) {
            show(screen);
            TabHost tabHost = screen.findViewById(R.id.tab_host);
            for (String tag : new String[] {"message", "blackboard", "growup", "me"}) {
                show(AppDriver.start(shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent()));
            }
        }
    }

    private void show(Activity screen) throws Exception {
        AppDriver.idle(1000);
        String name = screen.getClass().getSimpleName();
        System.out.println("== screen " + ++count + ": " + name);
        System.out.println(AppDriver.text(screen));
        AppDriver.savePng(screen, new File(dir, count + "-" + name + ".png"));
    }

    /** Pages the guide to its last page and presses the start button shown there. */
    static void pressGuideStart(Activity guide) throws Exception {
        ViewPager pager = guide.findViewById(R.id.viewpager_beginner_guide_guidePager);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            AppDriver.idle(500);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.btn_layout_beginner_guide_start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
                return;
            }
        }
        throw new AssertionError("no start button on the guide's last page");
    }
}
