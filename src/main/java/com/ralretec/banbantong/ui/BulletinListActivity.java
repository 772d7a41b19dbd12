/*
 * Shows the bulletin and homework records for the board id stored in the local database as an
 * expandable list with pinned group headers. Loading runs on a background task. onCreate builds
 * the action bar, the list and a full-screen frame animation, then reads the board id. A value of
 * -1 stops the animation and shows a toast; any other value starts loadBulletins. The static
 * helpers take the activity as a parameter and change its fields directly, so code outside the
 * instance can update the list and the loading flags. isLoading blocks overlapping loads, and once
 * isFirstLoad is cleared no further load starts.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.db.DatabaseHelper;
import com.ralretec.banbantong.storage.db.model.BulletinRecord;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.adapter.BulletinListAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.PinnedHeaderExpandableListView;
import com.ralretec.banbantong.util.ToastUtils;

import java.util.HashSet;
import java.util.List;

/**
 * 作业/公告列表栏
 * 
 */
public class BulletinListActivity extends BaseActivity{
	static final String TAG2 = BulletinListActivity.class.getSimpleName();
	private final int pageSize = 20;
	BulletinListAdapter adapter;
	PinnedHeaderExpandableListView listView;
	View loadingView;
	RelativeLayout loadingContainer;
	private ImageView loadingImage;
	AnimationDrawable loadingAnimation;

	/**
	 * -1 means no board was found; onCreate replaces it with the value from DatabaseHelper.
	 */
	long boardId = -1L;
	long lastBoardId = -1L;
	/**
	 * True from the moment loadBulletins queues a task until setLoadingFinished clears it;
	 * loadMoreIfIdle checks it.
	 */
	boolean isLoading = false;
	/**
	 * Gates every call to loadBulletins; after setNoMoreData sets it to false, no more loads are
	 * started.
	 */
	boolean isFirstLoad = true;

	private String activityName;

	int pageIndex = 0;
	private final int MSG_REFRESH = 1;
	private final int MSG_LOAD_MORE = 2;
	private final int MSG_ERROR = 3;

	/**
	 * Bound to this activity instance.
	 */
	Handler handler = new BulletinHandler(this);

	/**
	 * 停止继续加载
	 */
	static void setNoMoreData(BulletinListActivity activity) {
		activity.isFirstLoad = false;
	}

	/**
	 * 显示公告列表并展开所有分组
	 */
	static void showBulletins(BulletinListActivity activity, List list) {
		// The first result creates the adapter and attaches it to the list. Later results replace
		// the data inside the same adapter, so the list keeps its adapter.
		if (activity.adapter == null) {
			activity.adapter = new BulletinListAdapter(activity, list);
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.adapter.updateData(list);
		}
		// Both listeners are installed again on every call, each with a new instance.
		activity.listView.setOnHeaderUpdateListener(new BulletinHeaderUpdateListener(activity));
		activity.listView.setOnGroupCollapseListener(new BulletinGroupCollapseListener(activity));
		// Runs after each update, so every group, including newly added ones, shows its children.
		for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
			activity.listView.expandGroup(i);
		}
	}

	/**
	 * 加载公告
	 */
	final void loadBulletins() {
		if (isFirstLoad) {
			isLoading = true;
			// The small loading view is shown only when an adapter already exists, that is, for
			// loads after the first. The first load relies on the full-screen animation started in
			// onCreate.
			if (adapter != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
			BackgroundTaskManager.getInstance().execute(
					new BulletinLoadTask(this));
		}
	}

	static void setLoadingFinished(BulletinListActivity activity) {
		activity.isLoading = false;
	}

	/**
	 * 当前没有在加载时继续加载
	 */
	static void loadMoreIfIdle(BulletinListActivity activity) {
		// Does nothing while a task is in flight, so repeated calls never queue a second
		// BulletinLoadTask.
		if (!activity.isLoading) {
			activity.loadBulletins();
		}
	}

	/**
	 * 加载公告列表的actionbar
	 */
	private void setupActionbar() {
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
		// Falls back to the default title when the starting intent carried no "activity_name"
		// extra.
		titleTextView.setText(TextUtils.isEmpty(activityName) ? "作业/公告"
				: activityName);
		// 返回
		findViewById(R.id.back_btn).setOnClickListener(
				new BackClickListener(this));
		// 没有添加按钮
		findViewById(R.id.edit_option).setVisibility(View.GONE);

		// 加载动画
		loadingImage = (ImageView) findViewById(R.id.loadingImage);
		loadingContainer = (RelativeLayout) findViewById(R.id.loadingContainer);
		// The frame resource must be set as the background before it can be read back as an
		// AnimationDrawable. This has to happen before onCreate calls start().
		loadingImage.setBackgroundResource(R.drawable.frame);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
	}

	/**
	 * 加载公告列表的views
	 */
	private void setupViews() {
		listView = (PinnedHeaderExpandableListView) findViewById(R.id.bulletin_list_view);
		// 监听列表的子节点和组节点的点击
		listView.setOnChildClickListener(new ChildClickListener(this));
		listView.setOnGroupClickListener(new GroupClickListener(this));
		// 滚动监听
		listView.setOnScrollListener(new ScrollListener(this));

		loadingView = findViewById(R.id.loading_view);
	}

	@Override
	protected String getTAG() {
		return BulletinListActivity.class.getSimpleName();
	}

	/**
	 * activity调用之后回调此方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == BulletinListActivity.RESULT_OK) {
			if (data != null) {
				HashSet<ReadKey> hasReadBoardSet = (HashSet<ReadKey>) data
						.getSerializableExtra("has_read_board_set");
				// The set comes from the "has_read_board_set" extra of the returned intent.
				if (!hasReadBoardSet.isEmpty()) {
					// A single ReadKey is reused as the lookup probe and refilled with each
					// child's relationId and id. Whether contains() matches therefore depends on
					// how ReadKey compares those two fields.
					ReadKey readKey = null;
					// has read board,just update it
					int n = adapter.getGroupCount();
					for (int i = 0; i < n; i++) {
						int c = adapter.getChildrenCount(i);
						for (int j = 0; j < c; j++) {
							BulletinRecord bulletin = adapter.getChild(i, j);
							if (readKey == null) {
								readKey = new ReadKey();
							}
							readKey.relationId = bulletin.getRelationId();
							readKey.id = bulletin.getId();
							if (hasReadBoardSet.contains(readKey)) {
								// 已标记为"已读"
								bulletin.setIsRead(1);
							}
						}
					}
					// readKey is non-null only if at least one child was visited, so the list is
					// refreshed only when it has entries.
					if (readKey != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulletin_list);
		Intent intent = getIntent();
		if (intent != null) {
			activityName = intent.getStringExtra("activity_name");
		}
		// 加载列表的actionbar
		setupActionbar();
		// 加载列表的views
		setupViews();

		// The cover and animation are shown before the board id is checked, and both branches
		// below decide what happens to them.
		loadingContainer.setVisibility(View.VISIBLE);
		loadingContainer.setBackgroundColor(getResources().getColor(
				R.color.bulletin_main_bg));
		loadingAnimation.start();

		boardId = DatabaseHelper.getInstance(this).getBoardId();
		if (boardId == -1L) {
			// The cover is hidden only if the animation is actually running.
			if (loadingAnimation != null && loadingAnimation.isRunning()) {
				loadingAnimation.stop();
				loadingContainer.setVisibility(View.GONE);
			}
			ToastUtils.showToast(this, "当前没有作业/公告.");
		} else {
			// 有作业/公告的情况下,获取作业/公告列表
			loadBulletins();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}

}
