/*
 * Hosts four tabs in a TabActivity, each backed by its own activity: face-to-face home, all
 * courses, viewing history and the class centre. initViews adds the tabs in that order, so tab
 * indices 0 to 3 match the radio buttons tab_rb_1 to tab_rb_4. bindTabListener switches tabs
 * whenever the radio group's selection changes. The isXDF flag this activity receives is forwarded
 * only to the first tab.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ralretec.banbantong.R;

public class HomeOfTeacherFaceToFaceActivity extends TabActivity {

    private TabHost tabHost;

    private RadioGroup tabRadioGroup;

    /**
     * Index of the tab shown after setup; nothing here changes it from 0.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face2face_home);

        initViews();
        bindTabListener();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_MAIN");
        intentFilter
                .addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_ALL");
        intentFilter
                .addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_HISTORY");
        intentFilter
                .addAction("cn.torsalio.jiaxiao.action.ACTION_TAB_CENTER");
    }

    /**
     * tabHost must be fetched before initTabs, which adds the tabs to it.
     */
    private void initViews() {
        tabHost = getTabHost();
        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
        initTabs();
    }

    /**
     * 初始化四个Tab
     */
    private void initTabs() {
        Intent blackIntent = new Intent(this, TeacherFaceToFaceActivity.class);
        // Defaults to false when the caller sent no isXDF extra.
        blackIntent.putExtra("isXDF", getIntent().getBooleanExtra("isXDF", false));
        setIndicator(getResources().getString(R.string.tab_main_page), blackIntent);

        // 所有课程
        Intent taskIntent = new Intent(this, AllVideoListActivity.class);
        setIndicator(getResources().getString(R.string.tab_all_course), taskIntent);

        // 观看历史
        Intent discoverIntent = new Intent(this, MyVideoHistoryActivity.class);
        setIndicator(getResources().getString(R.string.tab_my_history), discoverIntent);

        // 课堂中心
        Intent meIntent = new Intent(this, PersonalCenterActivity.class);
        setIndicator(getResources().getString(R.string.tab_video_center), meIntent);

        // Selecting by the tab_blackboard string has an effect only if it equals one of the tags
        // added above. The setCurrentTab call that follows then selects tab currentTab in any
        // case.
        tabHost.setCurrentTabByTag(getResources().getString(R.string.tab_blackboard));
        tabHost.setCurrentTab(currentTab);
    }

    /**
     * 绑定Tab监听器
     */
    private void bindTabListener() {
        tabRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each radio id maps to the index at which its tab was added; an
                        // IllegalStateException from switching is printed and otherwise ignored.
                        switch (checkedId) {
                            case R.id.tab_rb_1:
                                try {
                                    tabHost.setCurrentTab(0);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.tab_rb_2:
                                try {
                                    tabHost.setCurrentTab(1);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.tab_rb_3:
                                try {
                                    tabHost.setCurrentTab(2);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.tab_rb_4:
                                try {
                                    tabHost.setCurrentTab(3);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 设置Tab
     *
     */
    private void setIndicator(String tag, Intent content) {
        // The same localised string is both the tag and the visible label, so two tabs with the
        // same text would share a tag.
        TabHost.TabSpec tab = tabHost.newTabSpec(tag).setIndicator(tag).setContent(content);
        tabHost.addTab(tab);
    }
}
