/*
 * Shows teachers grouped by class inside a scroll view, with one inflated section per group
 * holding a class name and a grid of accounts. onCreate renders any teacher list cached in
 * AppPreferences straight away, then calls refreshData. refreshData posts a TeacherListLoadTask to
 * a Handler, so loading runs after onCreate returns. renderTeacherList rebuilds every section from
 * scratch and scrolls back to the top. needRefresh is set when a launched activity returns, and it
 * lets the next refresh skip the full-screen loading overlay so the current list stays visible.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.ParentGroup;
import com.ralretec.banbantong.api.model.ParentInfo2;
import com.ralretec.banbantong.storage.preference.AppPreferences;
import com.ralretec.banbantong.ui.adapter.TeacherGridAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomGridView;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.umeng.analytics.b_2;

import java.util.List;

public class TeacherActivity extends BaseActivity {

    private LinearLayout classContainer;
    private ScrollView scrollView;
    private ImageView loadingImage;
    AnimationDrawable loadingAnimation;
    private d_2 displayOptions;

    /**
     * True only between onActivityResult and the next refreshData, which resets it.
     */
    private boolean needRefresh = false;
    RelativeLayout loadingLayout;
    RelativeLayout loadFailLayout;
    private ImageView reloadButton;


    @Override
    protected String getTAG() {
        return TeacherActivity.class.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request or result code, triggers a reload; the flag makes that
        // reload skip the overlay.
        needRefresh = true;
        refreshData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayOptions = DisplayOptionsFactory.create(R.drawable.img_default_avatar, 500);
        setContentView(R.layout.activity_teacher);
        setupActionbar();
        setupViews();
        setupContent();
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.b(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.a(getTAG());
    }

    final void refreshData() {
        // The first load shows the overlay, and a refresh after returning from another screen
        // skips it. This method never hides it.
        if (!needRefresh) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.setBackgroundColor(getResources().getColor(
                    R.color.loading_background));
            loadingAnimation.start();
        }
        needRefresh = false;
        // The Handler is bound to the calling thread's looper, so the task runs on that thread
        // after the current message, for example after onCreate finishes.
        Handler handler = new Handler();
        handler.post(new TeacherListLoadTask(this));
    }

    final void renderTeacherList(List<ParentGroup> teacherList) {
        // Clearing first makes repeated renders, such as cached data and then fresh data, replace
        // the sections instead of adding duplicates.
        classContainer.removeAllViews();
        for (int i = 0; i < teacherList.size(); ++i) {
            List<ParentInfo2> classParentList = teacherList.get(i).getAccounts();
            String className = teacherList.get(i).getClassName();
            View classItem = LayoutInflater.from(this).inflate(R.layout.item_teacher_container, null);
            ((TextView) classItem.findViewById(R.id.class_name)).setText(className);
            CustomGridView gridView = (CustomGridView) classItem.findViewById(R.id.teacher_grid_view);
            // Every grid shares the activity's imageLoader and the single displayOptions.
            // displayOptions is built in onCreate before setupContent, which can already render.
            gridView.setAdapter(new TeacherGridAdapter(this, classParentList, imageLoader, displayOptions));
            gridView.setOnItemClickListener(new TeacherItemClickListener(this));
            classContainer.addView(classItem);
        }
        scrollToTop();
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    private void setLoadDataFailView() {
        loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
        reloadButton = (ImageView) findViewById(R.id.reload_icon);
        reloadButton.setOnClickListener(new TeacherReloadClickListener(this));
    }

    private void setupActionbar() {
        ((TextView) findViewById(R.id.actionbar_title)).setText("老师");
        findViewById(R.id.actionbar_back).setOnClickListener(new TeacherBackClickListener(this));
        findViewById(R.id.actionbar_image).setVisibility(View.GONE);

        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingImage.setBackgroundResource(R.drawable.loading_animation);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        setLoadDataFailView();
    }

    private void setupContent() {
        List<ParentGroup> teacherList = AppPreferences.getInstance().getTeacherList();
        // With a missing or empty cache, the container stays empty until the posted load supplies
        // data.
        if (teacherList != null && teacherList.size() != 0) {
            renderTeacherList(teacherList);
        }
        scrollToTop();
    }

    private void setupViews() {
        classContainer = (LinearLayout) findViewById(R.id.class_container);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }
}
