/*
 * Shows a list of talks fetched from the server in a ListView, under an action bar with back and
 * create actions and an overlay that animates while loading. onCreate wires the action bar, the
 * loading overlay and the failure view before the list view. onResume requests the list each time
 * it runs, so coming back to the screen always sends a fresh request. The request is
 * ApiClient.getTalkList, given a TalkListLoadListener bound to this activity. showTalkList takes
 * the activity as a parameter instead of using this, so code outside the instance can install an
 * adapter for a fetched list.
 */
package com.ralretec.banbantong.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.ui.adapter.TalkListAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.b_2;

import java.util.List;

public class TalkListActivity extends BaseActivity {

    ListView talkListView;
    private ImageView loadingIcon;
    AnimationDrawable loadingAnimation;
    RelativeLayout loadingLayout;
    RelativeLayout loadFailLayout;
    private ImageView reloadButton;

    @Override
    protected String getTAG() {
        return TalkListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talklist);
        setupActionbar();
        setupViews();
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

        // Loading here rather than in onCreate means the list is requested again whenever the
        // activity returns to the foreground.
        loadTalkList();
    }

    final void loadTalkList() {
        // The overlay is shown and its animation started before the request. Nothing in this
        // method hides it again.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setBackgroundColor(getResources().getColor(
                R.color.loading_background));
        loadingAnimation.start();
        ApiClient.getTalkList(this, new TalkListLoadListener(this));
    }

    static void showTalkList(TalkListActivity activity, List list) {
        // Each call builds a new adapter, so it replaces any earlier list rather than appending to
        // it.
        TalkListAdapter adapter = new TalkListAdapter(activity, list);
        activity.talkListView.setAdapter(adapter);
    }

    private void setLoadDataFailView() {
        loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
        reloadButton = (ImageView) findViewById(R.id.reload_icon);
        reloadButton.setOnClickListener(new TalkListReloadClickListener(this));
    }

    private void setupActionbar() {
        ((TextView) findViewById(R.id.actionbar_title)).setText("讨论组");
        findViewById(R.id.actionbar_back).setOnClickListener(new TalkListBackClickListener(this));
        findViewById(R.id.actionbar_image).setVisibility(View.GONE);

        TextView upload = (TextView) findViewById(R.id.actionbar_text);
        upload.setVisibility(View.VISIBLE);
        upload.setText("发起");
        upload.setOnClickListener(new TalkListCreateClickListener(this));

        // loadingAnimation is read from the background set just before, and loadTalkList later
        // calls start on it, so setupActionbar must run before the first resume.
        loadingIcon = (ImageView) findViewById(R.id.loading_image);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingIcon.setBackgroundResource(R.drawable.loading_animation);
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        setLoadDataFailView();
    }

    private void setupViews() {
        talkListView = (ListView) findViewById(R.id.talk_list_view);
        talkListView.setOnItemClickListener(new TalkListItemClickListener(this));
    }
}
