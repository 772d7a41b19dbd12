/*
 * Lists the moments news items stored in AppPreferences, with a back button and an item click
 * listener. While in the foreground it listens for the same news broadcast action as
 * MomentsActivity. The receiver is created and registered in onResume and unregistered in onPause,
 * and its callback goes to a MomentsNewsListRecvHandler built with this activity.
 */
package com.ralretec.banbantong.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.MomentsPushNews;
import com.ralretec.banbantong.storage.preferences.AppPreferences;
import com.ralretec.banbantong.ui.adapter.MomentsNewsAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.b_2;

import java.util.List;

public class MomentsNewsListActivity extends BaseActivity {

	/**
	 * Stays null when no stored news list exists.
	 */
	MomentsNewsAdapter newsAdapter;
	private MomentsNewsReceiver newsReceiver;

	private void setupActionbar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("消息");
		View backImage = findViewById(R.id.back_image);
		backImage.setOnClickListener(new MomentsNewsListBackClickListener(this));
		View rightImage = findViewById(R.id.right_image);
		rightImage.setVisibility(View.GONE);
	}

	private void setupViews() {
		ListView newsListView = (ListView) findViewById(R.id.news_listview);
		List<MomentsPushNews> newsList = AppPreferences.getInstance()
				.getMomentsNews();
		// With a null list, no adapter or click listener is set and the list view stays empty.
		if (newsList != null) {
			newsAdapter = new MomentsNewsAdapter(this, newsList, imageLoader);
			newsListView.setAdapter(newsAdapter);
			newsListView.setOnItemClickListener(new MomentsNewsItemClickListener(this));
		}
	}

	private MomentsNewsRecvListener newsRecvListener = new MomentsNewsListRecvHandler(this);

	@Override
	protected String getTAG() {
		return MomentsNewsListActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments_news_list);

		setupActionbar();
		setupViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.b(getTAG());

		// Unregistering on every pause and nulling the field pairs with the null check in
		// onResume, so the receiver is never registered twice.
		if (newsReceiver != null) {
			unregisterReceiver(newsReceiver);
			newsReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
		if (newsReceiver == null) {
			newsReceiver = new MomentsNewsReceiver();
			newsReceiver.setOnMomentsNewsRecvListener(newsRecvListener);
			IntentFilter filter = new IntentFilter(
					"com.ralretec.banbantong.ui.ACTION_MOMENTS_NEWS_RECV");
			registerReceiver(newsReceiver, filter);
		}
	}

}
