/*
 * Base for the main tab screens. onInit sets the layout and title and reads the tab titles array,
 * then branches on account type. Type 1 is a teacher, who gets a full GuideActivity launch when
 * that guide has not been shown; any other type is a parent. A parent gets an in-place guide
 * through ViewUtils.showGuide, whose key depends on whether the recent-groups list is empty. The
 * menu and compose buttons get click listeners bound to this activity, and subclasses supply the
 * layout and right-header hooks.
 */
package com.ralretec.banbantong.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.data.AppPreferences;
import com.ralretec.banbantong.ui.GuideActivity;

public abstract class MainBaseActivity extends BaseActivity {
    protected abstract int getLayoutId();
    protected abstract void setHeaderRight1Event();
    protected abstract void setHeaderRight2Event();

    protected TextView titleView;
    public ImageButton composeButton;
    public ImageButton menuButton;
    protected String[] tabTitles;
    /**
     * False until onInit runs; set from the account type there.
     */
    public boolean isTeacher = false; // 用户角色判别

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        setContentView(getLayoutId());

        titleView = (TextView) findViewById(R.id.title); // 标题
        titleView.setText("消息");

        tabTitles = getResources().getStringArray(R.array.tab_titles);

        menuButton = (ImageButton) this.findViewById(R.id.nav_menu);
        // Only account type 1 counts as teacher; every other value, including 0, takes the parent
        // branch.
        if (AccountManager.getInstance().getAccountType() == 1) { // 用户角色判别

            //是教师用户，弹出引导页面
            isTeacher = true;
            menuButton.setBackgroundResource(2130837808);
            // The guide key and drawable travel to GuideActivity as extras named key and resId.
            if (!AppPreferences.getInstance().isGuideShow(
                    "is_teacher_message_guide_show")) {
                //显示教师用户消息界面引导页面
                Intent guideIntent = new Intent(this, GuideActivity.class);
                guideIntent.putExtra("key", "is_teacher_message_guide_show");
                guideIntent.putExtra("resId", R.drawable.guide_bg_teacher_message_page);
                startActivity(guideIntent);
            }
        } else { // 家长模式
            isTeacher = false;
            menuButton.setBackgroundResource(R.drawable.nav_new_selector);
            // An empty recent-groups list selects the empty-list guide, otherwise the parent
            // guide; each key is checked on its own, so a parent can see both guides over time.
            if (BanbantongApp.getInstance().getRecentGroups().size() == 0) {
                if (!AppPreferences.getInstance().isGuideShow(
                        "is_message_empty_guide_show")) {
                    ViewUtils.showGuide(this, "is_message_empty_guide_show", R.drawable.guide_bg_message_center_empty);
                }
            } else {
                if (!AppPreferences.getInstance().isGuideShow(
                        "is_parent_message_guide_show")) {
                    ViewUtils.showGuide(this, "is_parent_message_guide_show", R.drawable.guide_bg_parent_message_page);
                }
            }
        }
        menuButton.setOnClickListener(new MenuClickListener(this));

        composeButton = (ImageButton) this.findViewById(R.id.nav_compose);
        // The compose button always uses the same selector that parents get for the menu button.
        composeButton.setBackgroundResource(R.drawable.nav_new_selector);
        composeButton.setOnClickListener(new ComposeClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
