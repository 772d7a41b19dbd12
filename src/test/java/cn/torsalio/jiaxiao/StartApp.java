package cn.torsalio.jiaxiao;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the backend stand-in on 127.0.0.1 (port 80 unless
 * -Dbackend.port says otherwise), runs the manifest's launcher and follows each screen the app
 * opens, printing its name and visible text and saving a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        TestBackend.start(Integer.getInteger("backend.port", 80));
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = AppDriver.launch();
        for (int i = 1; screen != null && i <= Integer.getInteger("screens", 8); i++) {
            AppDriver.idle(1000);
            String name = screen.getClass().getSimpleName();
            System.out.println("== screen " + i + ": " + name);
            System.out.println(AppDriver.text(screen));
            AppDriver.savePng(screen, new File(dir, i + "-" + name + ".png"));
            screen = AppDriver.next(20000);
        }
    }
}
