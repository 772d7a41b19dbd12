/*
 * Walks through the app under Robolectric with native graphics, printing and saving each screen
 * instead of asserting. run starts or attaches to the backend, then follows the launcher's chain
 * of screens until the home screen, clicking through the guide on the way. It then starts each
 * tab's content intent directly, can chat with a contact, and can keep idling while watching the
 * message tab. count numbers the printed screens and PNG files. The services map keeps one
 * controller per started service class, and startId grows with every start delivered to any of
 * them; runServices must be called regularly for started services to run at all.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.BeginnerGuideActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.ParentInfoActivity;
import cn.torsalio.jiaxiao.ui.TeacherInfoActivity;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoLetterListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherBaseInfoDTO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend stand-in on 127.0.0.1 (port 80 unless
 * -Dbackend.port says otherwise) and its chat server (prosody), runs the manifest's launcher and follows each screen the app
 * opens, printing its name and visible text and saving a PNG of it under target/screens. On the
 * guide it presses the start button of the last page, as a user would; on the home screen it opens
 * each tab's screen in turn, as the home screen's TabHost would. The services the app starts run
 * as Android runs them. -Dbackend.running=true uses the stand-in (and its prosody) that another
 * start command runs on the port; -Dstartapp.login=PHONE:PASSWORD logs in with that account on the
 * login screen instead of the guide's built-in one; -Dstartapp.chat=ID:TEXT then sends the text to that contact
 * from the chat screen; -Dstartapp.stay=SECONDS keeps the app running that long, printing the
 * message tab whenever it changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The path is relative to the working directory the test runs in.
     */
    private final File dir = new File("target/screens");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The map is keyed by service class name. One created controller is reused for every later
     * start of that class, so a service is created only once.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * count numbers both the printed header and the file name; the third screen, for example, is
     * saved as "3-HomeActivity.png".
     */
    private int count;
    /**
     * startId rises across all services, so the first delivered start gets 1.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        // Integer.getInteger reads the system property and falls back to 80.
        int port = Integer.getInteger("backend.port", 80);
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("backend.running")) {
            // use only points the app's addresses at the port. Neither the backend nor the chat
            // server is started from this JVM.
            TestBackend.use(port);
        } else {
            TestBackend.start(port);
            // The chat server is started after the backend because startXmpp hands it the started
            // backend.
            TestBackend.startXmpp();
        }
        dir.mkdirs();
        AppDriver.setInFront(HomeActivity.class);
        // A split limit of 2 keeps any colon inside the password. An unset property gives the
        // single element "", so the launcher path is taken.
        String[] login = System.getProperty("startapp.login", "").split(":", 2);
        Activity screen = login.length < 2 ? AppDriver.launch() : AppDriver.loginAs(login[0], login[1]);
        // The loop ends on the home screen, or on null when no new screen opened within 20 s.
        while (screen != null && !(screen instanceof HomeActivity)) {
            show(screen);
            if (screen instanceof BeginnerGuideActivity) {
                pressGuideStart(screen);
            }
            screen = AppDriver.next(20000);
        }
        // A null here means the chain stopped before the home screen, so there are no tabs to
        // open.
        if (screen == null) {
            return;
        }
        show(screen);
        TabHost tabHost = screen.findViewById(R.id.tab_host);
        Activity messageTab = null;
        // The tabs' content intents are started one by one in this fixed order instead of
        // switching tabs. messageTab keeps the first, the "message" tab, for the watch loop.
        for (String tag : new String[] {"message", "blackboard", "growup", "me"}) {
            Activity tab = AppDriver.start(shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent());
            show(tab);
            messageTab = messageTab == null ? tab : messageTab;
        }
        // Only an ID:TEXT pair chats. For example, "12:hi:there" gives id 12 and text "hi:there",
        // while an unset property gives one element and skips it.
        String[] chat = System.getProperty("startapp.chat", "").split(":", 2);
        if (chat.length == 2) {
            // A non-numeric id makes Long.parseLong throw, which ends the run.
            chat(Long.parseLong(chat[0]), chat[1]);
        }
        String shown = AppDriver.text(messageTab);
        // Seconds become milliseconds with a long multiply. The default 0 puts end at now, so the
        // loop body never runs.
        long end = System.currentTimeMillis() + Integer.getInteger("startapp.stay", 0) * 1000L;
        while (System.currentTimeMillis() < end) {
            // Each round delivers newly started services, idles 200 ms, and prints the message tab
            // only when its text changed.
            runServices();
            AppDriver.idle(200);
            if (!shown.equals(AppDriver.text(messageTab))) {
                shown = AppDriver.text(messageTab);
                System.out.println("== message tab\n" + shown);
            }
        }
    }

    /**
     * Opens the contact's page as the contact screen does (a teacher's account id, or a child's id
     * for its parents, from the account's class lists), presses its send-message button and sends
     * the text from the chat screen that opens.
     */
    private void chat(long id, String text) throws Exception {
        // info stays null if the id matches no teacher or child in any stored class.
        Intent info = null;
        // The account's class list is read from preferences stored at login, so this needs a
        // completed login.
        for (ClassInfoDTO c : AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class).getClassInfoDTOList()) {
            ClassBaseInfoDTO base = c.getClassBaseInfoDTO();
            for (TeacherBaseInfoDTO t : c.getTeacherList()) {
                // The info == null check makes the first match win. A teacher in two classes is
                // opened with the first class's ids.
                if (info == null && t.getId() == id) {
                    info = new Intent(app, TeacherInfoActivity.class).putExtra("classId", base.getClassId() + "")
                            .putExtra("childId", base.getChildId() + "").putExtra("teacherId", id + "");
                }
            }
            // Children are grouped by first letter, so each letter group's list is searched.
            for (ChildrenBaseInfoLetterListDTO letter : c.getChildrenList()) {
                for (ChildrenBaseInfoDTO child : letter.getFirstChildrenList()) {
                    if (info == null && child.getId() == id) {
                        // All extras are passed as strings, built by joining with "".
                        info = new Intent(app, ParentInfoActivity.class).putExtra("classId", "" + base.getClassId())
                                .putExtra("className", "" + base.getClassName()).putExtra("fromChildId", "" + base.getChildId())
                                .putExtra("childId", "" + id);
                    }
                }
            }
        }
        Activity page = AppDriver.start(info);
        show(page);
        // The send button on the contact's page opens the chat screen. next waits up to 5000 ms
        // for it.
        page.findViewById(R.id.tv_send_msg).performClick();
        Activity chat = AppDriver.next(5000);
        ((EditText) chat.findViewById(R.id.edit_chat_footer_input)).setText(text);
        // show follows the send so the idle and PNG capture the screen after the message went out.
        chat.findViewById(R.id.btn_chat_footer_send).performClick();
        show(chat);
    }

    /** Runs the services the app started, as Android does: one instance of each, told of every start. */
    private void runServices() throws Exception {
        // getNextStartedService takes each queued start in turn, so the loop ends once every start
        // since the last call has been delivered.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // An explicit intent names its class. An implicit one is resolved through the package
            // manager to the service's class name.
            String name = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // Building and creating runs the service's onCreate once, with the first intent.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                services.put(name, service);
            }
            // Every start, the first included, gets onStartCommand with flags 0 and the next
            // startId.
            service.withIntent(started).startCommand(0, ++startId);
        }
    }

    private void show(Activity screen) throws Exception {
        // The one-second idle lets pending loads draw before the text is printed and the PNG is
        // saved. runServices then delivers services the screen started.
        AppDriver.idle(1000);
        runServices();
        String name = screen.getClass().getSimpleName();
        // The pre-increment numbers the first screen 1.
        System.out.println("== screen " + ++count + ": " + name);
        System.out.println(AppDriver.text(screen));
        AppDriver.savePng(screen, new File(dir, count + "-" + name + ".png"));
    }

    /** Pages the guide to its last page and presses the start button shown there. */
    static void pressGuideStart(Activity guide) throws Exception {
        ViewPager pager = guide.findViewById(R.id.viewpager_beginner_guide_guidePager);
        // Paging starts at 1 because page 0 is already shown. Each step idles 500 ms so the page
        // change settles.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            AppDriver.idle(500);
        }
        // Only the pager's attached children are searched. The first whose start button is visible
        // gets the click.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.btn_layout_beginner_guide_start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
                return;
            }
        }
        // The AssertionError ends the run when no attached page shows a visible start button.
        throw new AssertionError("no start button on the guide's last page");
    }
}
