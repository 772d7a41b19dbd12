/*
 * Base for chat-style screens built on the chat layout. HeaderBaseActivity.onInit sets the content
 * view and hands the header buttons to setRight1Event and setRight2Event, which here only store
 * them. The displayMode switch after super.onInit then sets their look and click listeners. Mode 1
 * shows both buttons and the sliding drawer, mode 4 only the first button, and modes 2 and 5 hide
 * both; mode 5 also hides the input footer. The pull-down view and list are wired to listener
 * objects that each receive this activity.
 */
package com.ralretec.banbantong.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.ui.widget.MultiDirectionSlidingDrawer;
import com.ralretec.banbantong.ui.widget.PullDownView;
import com.ralretec.banbantong.ui.widget.ResizeLayout;

public class ChatBaseActivity extends HeaderBaseActivity {

    public long lastMessageId = 0;
    protected String targetId;
    public com.b.a.b.f imageLoader;
    protected d_2 displayOptions;
    public d_2 avatarOptions;
    public PullDownView pullDownView; // 聊天记录显示界面
    public ListView listView; // 聊天记录重现列表展现器

    /**
     * Must hold its final value before onInit reaches the switch; the default 0 matches no case,
     * so the header buttons keep their layout state and the drawer is hidden.
     */
    public int displayMode; // 显示模式
    private ResizeLayout resizeLayout;
    MultiDirectionSlidingDrawer slidingDrawer; // 侧滑功能管理器
    private ImageButton rightButton1;
    private ImageButton rightButton2;
    public View topBarView;
    public View bottomBarView;

    @Override
    protected int getLayoutId() {
        return R.layout.chat; // 聊天框架
    }

    /**
     * Created when the instance is built, bound to this activity.
     */
    Handler handler = new ChatHandler(this);

    protected static void onInitResources() {

    }

    protected static void onReleaseResources() {

    }

    protected void onModeChanged(int mode) {

    }

    protected boolean isNeedStartThread() {
        return true;
    }

    protected void onLoadData() {

    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Must run first: it inflates the layout and stores the header buttons through the
        // overridden setters, without which rightButton1 and rightButton2 are null in the switch.
        super.onInit(savedInstanceState);
        resizeLayout = (ResizeLayout) findViewById(R.id.resize_layout);
        resizeLayout.setResizeListener(new ChatResizeListener(this));
        // Only modes 1, 2, 4 and 5 change the header buttons; mode 1 attaches chat listeners to
        // both, and mode 4 attaches a list listener to the first only.
        switch (displayMode) {
            case 1:
                rightButton1.setVisibility(View.VISIBLE);
                rightButton1.setBackgroundResource(2130837793);
                rightButton1.setOnClickListener(new ChatRight1ClickListener(this));

                rightButton2.setVisibility(View.VISIBLE);
                rightButton2.setBackgroundResource(R.drawable.nav_new_selector);
                rightButton2.setOnClickListener(new ChatRight2ClickListener(this));
                break;
            case 2:
                rightButton1.setVisibility(View.GONE);
                rightButton2.setVisibility(View.GONE);
                break;
            case 4:
                rightButton1.setVisibility(View.VISIBLE);
                rightButton1.setBackgroundResource(2130837811);
                rightButton1.setOnClickListener(new ListRight1ClickListener(this));

                rightButton2.setVisibility(View.GONE);
                break;
            case 5:
                rightButton1.setVisibility(View.GONE);
                rightButton2.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Three option sets are kept apart: displayOptions for images in messages and
        // avatarOptions for avatars.
        imageLoader = ImageLoaderFactory.getImageLoader(this, ImageLoaderFactory.DEFAULT_CONFIG);
        displayOptions = ImageLoaderFactory.getImageOptions();
        avatarOptions = ImageLoaderFactory.getAvatarOptions();

        LinearLayout footerView = (LinearLayout) findViewById(R.id.layout_chat);
        // Only mode 5 hides the input footer; every other mode leaves it as the layout defines.
        switch (displayMode) {
            case 5:
                footerView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        pullDownView = (PullDownView) findViewById(R.id.pulldownview);
        // Starts the header shown and allows refresh; pulls are reported to ChatRefreshListener.
        pullDownView.setTopViewInitialize(true);
        pullDownView.setAllowRefersh(true);
        pullDownView.setOnRefreshAdapterDataListener(new ChatRefreshListener(this));
        listView = (ListView) findViewById(R.id.listview);
        // With TRANSCRIPT_MODE_NORMAL the list jumps to new bottom rows only when the last row is
        // already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnScrollListener(new ChatScrollListener(this));
        listView.setOnItemClickListener(new ChatItemClickListener(this));

        // Posting defers the runnable until the list has been attached and laid out.
        listView.post(new ChatListInitRunnable(this));

        slidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        // The sliding drawer exists for mode 1 alone; any other mode hides it.
        if (displayMode == 1) {
            slidingDrawer.setVisibility(View.VISIBLE);
        } else {
            slidingDrawer.setVisibility(View.GONE);
        }

        topBarView = findViewById(R.id.layout_topbar);
        bottomBarView = findViewById(2131296386);
    }

    @Override
    protected void setRight1Event(ImageButton button) {
        // Only stores the button; onInit configures it later, once displayMode can be read.
        this.rightButton1 = button;
    }

    @Override
    protected void setRight2Event(ImageButton button) {
        this.rightButton2 = button;
    }
}
