/*
 * Lists the signed-in user's own tutoring publishes in a pull-to-refresh list that can be pulled
 * from both ends. Each onResume requests the list with lastCreateTime and count both "0", and
 * PublishCallback receives the lastCreateTime used for that request. updatePublishList then stores
 * the create time of the list's final item in the lastCreateTime field and passes the list to the
 * adapter, creating the adapter if it is null. Loading and load-failure layouts are looked up at
 * creation for use while requests run.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.TutorPublish;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的发布
 * 
 */
public class TutoringPublishActivity extends BaseActivity {

	Context context;
	TutoringPublishAdapter adapter;
	PullToRefreshListView listView;
	List<TutorPublish> publishes;
	AnimationDrawable loadingAnimation; // 帧动画
	RelativeLayout loadingLayout;
	RelativeLayout loadFailLayout;
	private ImageView loadFailImage;
	private ImageView loadingImage;
	/**
	 * Starts at "0", the same value onResume sends, and is overwritten with the create time of the
	 * last item, as a decimal string.
	 */
	String lastCreateTime = "0";

	@Override
	protected String getTAG() {
		return TutoringPublishActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutoring_publish_list);

		context = this;

		setupActionbar();
		setupViews();
	}

	private void setupActionbar() {
		((TextView) findViewById(R.id.tv_actionbar_title)).setText("我的发布");
		// 返回
		findViewById(R.id.iv_actionbar_left).setOnClickListener(new PublishBackClickListener(this));

		findViewById(R.id.iv_actionbar_right_second).setVisibility(View.GONE); // 右侧按钮不显示

		// 加载中，图片动画显示加载中数据
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loadingImage.setBackgroundResource(R.drawable.loading_anim);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		
		setLoadDataFailView();
	}

	private void setLoadDataFailView() {
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
		loadFailImage = (ImageView) findViewById(R.id.loading_fail_reloading);
		loadFailImage.setOnClickListener(new ReloadClickListener3(this));
	}

	/**
	 * 获取我的发布
	 */
	final void getTutorPublishOfMeUrl(Context context, String lastCreateTime, String reqCount) {
		 // The same lastCreateTime is handed to the callback, so the callback knows which time the
		 // request was made with.
		 ApiClient.getTutorPublishOfMeUrl(context, lastCreateTime,reqCount, new PublishCallback(this, lastCreateTime, context));
	}

	/**
	 * 记录最后一条的创建时间并更新列表
	 */
	static void updatePublishList(TutoringPublishActivity activity, String requestTime) {
		if (activity.publishes != null && activity.publishes.size() > 0) {
			// For a list whose last item has create time 12345, this stores "12345"; a null or
			// empty list leaves the previous value unchanged.
			activity.lastCreateTime = String.valueOf(activity.publishes.get(activity.publishes.size() - 1).getCreateTime());
		}
		if (activity.adapter == null) {
			activity.adapter = new TutoringPublishAdapter(activity, activity.publishes);
			activity.listView.setAdapter(activity.adapter);
		} else {
			// requestTime is passed only on the setData path; a newly created adapter receives
			// just the list.
			activity.adapter.setData(activity.publishes, requestTime);
		}
	}

	private void setupViews() {
		listView = (PullToRefreshListView) findViewById(R.id.tutoring_publish_listview);
		adapter = new TutoringPublishAdapter(this, null);
		listView.setAdapter(adapter);
		// Mode.BOTH allows pulling from the top and from the bottom, and both go to the same
		// refresh listener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener4(this));
		listView.setOnItemClickListener(new ItemClickListener3(this));
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
		// Every resume asks again from the start with "0", "0", regardless of the stored
		// lastCreateTime.
		getTutorPublishOfMeUrl(this, "0", "0");
	}

}
