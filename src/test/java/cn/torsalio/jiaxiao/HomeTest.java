/*
 * Logs in through AppDriver, then walks the home screen's TabHost. For each tab tag it reads the
 * tab's content intent through Robolectric shadows and checks which activity class that intent
 * names. It then starts that activity on its own and waits for a text the activity must show.
 * Last, it sends the chat-message broadcast through XmppUtil and checks that the message tab's
 * badge goes from invisible to visible.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.ralretec.banbantong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.TabGrowUpActivity;
import cn.torsalio.jiaxiao.ui.TabMeActivity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;
import cn.torsalio.jiaxiao.ui.TabNewsDynamicActivity;
import cn.torsalio.jiaxiao.xmpp.XmppUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Splash, login, then the home screen: each tab opens its screen, and a chat broadcast lights the message badge. */
    @Test
    public void homeShowsFourTabsAndLightsMessageBadge() throws Exception {
        TestBackend.start(0);
        Activity home = AppDriver.loginAs("13700000001", "parent123");
        assertTrue(home instanceof HomeActivity);

        TabHost tabHost = home.findViewById(R.id.tab_host);
        // tags, screens and shown are parallel arrays read with the same index, so a tab added to
        // one must be added at the same position in all three.
        String[] tags = {"message", "blackboard", "growup", "me"};
        Class<?>[] screens = {TabMessageActivity.class, TabNewsDynamicActivity.class, TabGrowUpActivity.class, TabMeActivity.class};
        // the parent's two classes, the blackboard fragment, the growth entries, the profile's name
        String[] shown = {"一年级(2)班", "黑板", "在线作业", "张伟"};
        for (int i = 0; i < tags.length; i++) {
            // A tab's content is an Intent, not a view, so the screen is started separately with
            // AppDriver.start instead of being taken from the TabHost.
            Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent();
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
            Activity screen = AppDriver.start(content);
            assertTrue(AppDriver.shows(screen, shown[i]));
        }

        View badge = home.findViewById(R.id.tab_message).findViewById(R.id.message_badge);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The action string must be the one the home screen listens for; the badge starts
        // INVISIBLE, so only delivery of this broadcast can make it VISIBLE.
        XmppUtil.sendShowBroadcast(RuntimeEnvironment.getApplication(), "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
        // Lets queued work run so the broadcast reaches its receiver before the badge is read.
        AppDriver.idle(100);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
