/*
 * Shows the class-circle feed: a parallax list whose header holds the user's avatar and name. It
 * is filled first from moments cached in AppPreferences, then by loadMoments. loadMoments shows a
 * loading indicator, builds the request parameters and posts a MomentsLoadRunnable on a Handler.
 * The static showMoments takes a list and either replaces the adapter or appends to it. Refresh,
 * scroll, touch, reload and write listeners are each built with this activity. A moments-news
 * broadcast receiver is registered in onResume and removed in onPause, and the back key closes the
 * share popup while it is showing.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a_2;
import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.Moment;
import com.ralretec.banbantong.storage.preferences.AppPreferences;
import com.ralretec.banbantong.storage.preferences.UserPreferences;
import com.ralretec.banbantong.ui.adapter.MomentsAdapter;
import com.ralretec.banbantong.ui.adapter.OnClickMomentsNewsListener;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ParallaxScrollListView;
import com.ralretec.banbantong.ui.widget.SharePopupMenu;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtil;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentsActivity extends BaseActivity {

	public final static String TAG3 = MomentsActivity.class.getSimpleName();

	/**
	 * Null until cached moments exist or showMoments first builds one; loadMoments and
	 * onActivityResult check it for null.
	 */
	MomentsAdapter adapter;

	ParallaxScrollListView listView;

	SharePopupMenu popupMenu;

	RelativeLayout loadingLayout;
	private ImageView loadingImage;
	View loadingView;
	private View maskView;
	AnimationDrawable loadingAnimation;

	private d_2 displayOptions;

	RelativeLayout loadFailLayout;
	private ImageView reloadButton;

	private MomentsNewsReceiver newsReceiver;

	private String activityName;

	ImageView parallaxImage;

	/**
	 * The same listener instance is given to every adapter built here, so news clicks behave the
	 * same after any refresh.
	 */
	OnClickMomentsNewsListener onClickMomentsNewsListener = new MomentsNewsClickHandler(this);

	/**
	 * 显示加载到的分享，refresh 为 true 时替换列表，否则追加到列表末尾
	 */
	static void showMoments(MomentsActivity activity, List list, boolean refresh) {
		// There are four cases. A non-empty list with refresh builds a new adapter, and a
		// non-empty list without refresh appends to the existing one. An empty or null list with
		// refresh shows a toast and installs an empty adapter so older items disappear. An empty
		// or null list without refresh only tells the user there is nothing more.
		if (list != null && list.size() != 0) {
			if (refresh) {
				activity.adapter = new MomentsAdapter(activity, list, activity.imageLoader, activity.popupMenu);
				activity.adapter.setOnClickMomentsNews(activity.onClickMomentsNewsListener);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.appendData(list);
			}
		} else if (refresh) {
			ToastUtil.show(activity, "暂时没有分享哦");
			activity.adapter = new MomentsAdapter(activity, new ArrayList<Moment>(), activity.imageLoader,
					activity.popupMenu);
			activity.adapter.setOnClickMomentsNews(activity.onClickMomentsNewsListener);
			activity.listView.setAdapter(activity.adapter);
		} else {
			ToastUtil.show(activity, "已没有更多分享");
		}
	}

	/**
	 * 加载班级圈
	 * 
	 * @param requery
	 *            是否重新查询，否则加载更多
	 * @param isLoading
	 *            重新查询时加载层是否使用透明背景
	 */
	final void loadMoments(boolean requery, boolean isLoading) {
		if (requery) {
			// A requery covers the screen with the animated loading layout; loading more only
			// shows the small loadingView.
			loadingLayout.setVisibility(View.VISIBLE);
			if (isLoading) {
				loadingLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			} else {
				loadingLayout.setBackgroundDrawable(null);
			}
			loadingAnimation.start();
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Every request asks for 15 items and passes -1 as commentSize.
		params.put("size", 15);
		params.put("commentSize", -1);
		if (requery) {
			// Type 0 with time 0 is used for a fresh query. Type 2 sends the createDate of the
			// adapter's last item, so if the last of 15 shown items was created at time T, the
			// next request carries time T. With no adapter, time is left out.
			params.put("type", 0);
			params.put("time", 0);
		} else {
			params.put("type", 2);
			if (adapter != null) {
				params.put("time", ((Moment) adapter.getItem(adapter.getCount() - 1))
						.getCreateDate());
			}
		}
		// The parameter string and the requery flag are handed together to MomentsLoadRunnable.
		String jsonParam = a_2.a(params);

		// A Handler made this way is bound to the calling thread's looper, so the runnable runs
		// later on that same thread rather than inside this call.
		Handler handler = new Handler();
		handler.post(new MomentsLoadRunnable(this, jsonParam, requery));
	}

	static void refreshMoments(MomentsActivity activity) {
		// Requeries with the loading layout's background drawable cleared instead of set to
		// transparent.
		activity.loadMoments(true, false);
	}

	private void setLoadDataFailView() {
		// 重新加载失败界面
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
		reloadButton = (ImageView) findViewById(R.id.reload_button);
		reloadButton.setOnClickListener(new MomentsReloadClickListener(this));
	}

	private void setupActionbar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(TextUtils.isEmpty(activityName) ? "班级圈" : activityName);
		View backImage = findViewById(R.id.back_image);
		backImage.setOnClickListener(new MomentsBackClickListener(this));
		View rightImage = findViewById(R.id.right_image);
		rightImage.setVisibility(View.GONE);
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("写分享");
		rightText.setOnClickListener(new MomentsWriteClickListener(this));

		loadingImage = (ImageView) findViewById(R.id.loading_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		// The animation is taken from the image background here, so setupActionbar must run before
		// loadMoments starts it.
		loadingImage.setBackgroundResource(R.drawable.loading_animation);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

		setLoadDataFailView();
	}

	private void setupViews() {
		loadingView = findViewById(R.id.loading_view);

		maskView = findViewById(R.id.mask_layout);
		popupMenu = new SharePopupMenu(this, maskView, null);

		listView = (ParallaxScrollListView) findViewById(R.id.listview);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.moments_header_layout, null);
		ImageView headerAvatarImage = (ImageView) headerView
				.findViewById(R.id.header_avatar_image);
		TextView headerAvatarName = (TextView) headerView
				.findViewById(R.id.header_avatar_name);
		// The avatar URL gets a "!200.jpg" suffix. displayOptions must already exist at this
		// point, which is why onCreate creates it before calling setupViews.
		imageLoader.a(UserPreferences.getInstance().getAccountAvatar()
				+ "!200.jpg", headerAvatarImage, displayOptions);
		headerAvatarName.setText(UserPreferences.getInstance()
				.getAccountName());

		parallaxImage = (ImageView) headerView
				.findViewById(R.id.parallax_image);
		listView.setParallaxImageView(parallaxImage);
		listView.addHeaderView(headerView);

		// Cached moments are shown at once; with nothing cached, adapter stays null until
		// showMoments runs.
		String jsonMoments = AppPreferences.getInstance().getMoments2();
		if (!TextUtils.isEmpty(jsonMoments)) {
			adapter = new MomentsAdapter(this, a_2.b(
					jsonMoments, Moment.class), imageLoader, popupMenu);
			adapter.setOnClickMomentsNews(onClickMomentsNewsListener);
			listView.setAdapter(adapter);
		}

		listView.setOnRefreshListener(new MomentsRefreshListener(this));

		listView.setOnScrollListener(new MomentsScrollListener(this));

		listView.setOnTouchListener(new MomentsTouchListener(this));
	}

	private MomentsNewsRecvListener newsRecvListener = new MomentsNewsRecvHandler(this);

	@Override
	protected String getTAG() {
		return MomentsActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 reloads preferences and redraws the list whatever the result code;
		// request code 1 requeries only on RESULT_OK.
		if (requestCode == 2) {
			AppPreferences.getInstance().refresh();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				loadMoments(true, false);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			activityName = intent.getStringExtra("activity_name");
		}

		displayOptions = DisplayOptionsFactory.create(
				R.drawable.default_moments_pic, 500);

		setContentView(R.layout.activity_moments);

		setupActionbar();
		setupViews();
		// 只执行一次
		loadMoments(true, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first closes the share popup if it is open; only otherwise does the default key
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupMenu.isShow()) {
			popupMenu.setShowing(false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.b(getTAG());

		// Nulling the receiver after unregistering lets onResume register a fresh one. Stopping
		// the animation also hides the full-screen loading layout. Any exception in this block is
		// ignored.
		try {
			if (newsReceiver != null) {
				unregisterReceiver(newsReceiver);
				newsReceiver = null;
			}

			if (loadingAnimation != null) {
				loadingAnimation.stop();
				loadingLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
		try {
			// The null check keeps one registration at a time; the action string is the same one
			// MomentsNewsListActivity registers for.
			if (newsReceiver == null) {
				newsReceiver = new MomentsNewsReceiver();
				newsReceiver.setOnMomentsNewsRecvListener(newsRecvListener);
				IntentFilter filter = new IntentFilter(
						"com.ralretec.banbantong.ui.ACTION_MOMENTS_NEWS_RECV");
				registerReceiver(newsReceiver, filter);
			}

			// The stored moment message count is reset to 0 on every resume of this screen.
			AppPreferences.getInstance().setMomentMessageCount(0);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
