/*
 * Shows the article message history of one source, whose id and name arrive as intent extras.
 * onCreate wires the views and then requests page 1 through AccountApi, handing it the loading
 * views and an ArticleMessageCallback that remembers the page index. showNewestMessages appends a
 * reversed batch, switches between the list and the empty view, and scrolls to the last row.
 * insertHistoryMessages prepends an older reversed batch and posts the inserted count to the
 * handler. Both work on the shared messages list, which the adapter is built on or refreshed with.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.request.AccountApi;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.ui.adapter.MessageAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.PullDownView;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史消息界面[文稿消息]
 * 
 */
public class OpenPlatformHistoryActivity extends BaseActivity {
	/** 接口传过来的数据 */
	long sourceId;
	String sourceName;
	/** 消息记录集合 */
	ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
	/** 历史消息适配器 */
	MessageAdapter messageAdapter;

	private RelativeLayout loadingLayout;
	PullDownView pullDownView;
	/** 列表控件 */
	ListView messageListView;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;

	View listContainer;
	View emptyView;
	/**
	 * What code for the handler messages sent by insertHistoryMessages, whose obj carries the
	 * number of records inserted.
	 */
	private final int messageWhat = 0x0000ff0f;
	private final int pageSize = 20;

	DisplayImageOptions displayOptions;

	/**
	 * Built with this activity; it receives the messageWhat messages posted after older records
	 * are prepended.
	 */
	Handler handler = new HistoryHandler(this);

	private void getIntentValue() {
		Intent intent = getIntent();
		// Without an "id" extra the source id is -1, and the name is null when the "name" extra is
		// absent.
		sourceId = intent.getLongExtra("id", -1);
		sourceName = intent.getStringExtra("name");
	}

	/**
	 * 返回按钮的事件
	 */
	private View.OnClickListener backClickListener = new HistoryBackListener(this);

	private void getNewestArticleMessageFromServer() {
		// The first request uses "-1" as the id, page 1 and initState true, while
		// loadMoreArticleMessages passes false instead.
		loadArticleMessages(sourceId, "-1", 1, true);
	}

	/**
	 * 获取文稿消息
	 * 
	 * @param sourceId
	 * @param _id
	 * @param pageIndex
	 * @param initState
	 */
	final void loadArticleMessages(final long sourceId, final String _id, final int pageIndex, final boolean initState) {
		// Every page asks for pageSize (20) records. The loading views passed here must
		// already be assigned in onCreate.
		AccountApi.getArticleMessage(this, sourceId, _id, pageSize, pageIndex, initState, loadingAnimation, loadingLayout, new ArticleMessageCallback(this, pageIndex));
	}

	/** 加载更多历史消息 */
	static void loadMoreArticleMessages(OpenPlatformHistoryActivity activity, long sourceId, String id, int pageIndex) {
		activity.loadArticleMessages(sourceId, id, pageIndex, false);
	}

	/** 显示最新的消息，没有消息时显示空视图 */
	static void showNewestMessages(OpenPlatformHistoryActivity activity, List list) {
		// A null list adds nothing, but the visibility switch below still runs on what is already
		// held, so an empty first answer shows the empty view.
		if (list != null) {
			List<MessageRecord> records = MessageRecord.fromArticleList(activity.sourceId, activity.sourceId, list);
			// Reversing flips the batch's arrival order before it joins the end of messages, e.g.
			// records arriving as r1..r20 are appended as r20..r1.
			Collections.reverse(records);
			activity.messages.addAll(records);
		}
		if (activity.messages.isEmpty()) {
			activity.listContainer.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.listContainer.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			// The adapter is created once, on the first non-empty result; later calls hand it the
			// same messages list again.
			if (activity.messageAdapter == null) {
				activity.messageAdapter = new MessageAdapter(activity, activity.messages, activity.imageLoader, activity.displayOptions, false);
				activity.messageListView.setAdapter(activity.messageAdapter);
			} else {
				activity.messageAdapter.setData(activity.messages);
			}
			// Scrolls to the final row, e.g. index 19 after a first batch of 20.
			activity.messageListView.setSelection(activity.messages.size() - 1);
		}
	}

	/** 将更早的消息插入列表头部，并通知界面更新 */
	static void insertHistoryMessages(OpenPlatformHistoryActivity activity, List list) {
		if (list != null) {
			List<MessageRecord> records = MessageRecord.fromArticleList(activity.sourceId, activity.sourceId, list);
			Collections.reverse(records);
			// Older records go before everything already held, so with 20 held and 20 inserted the
			// former first row moves to index 20; that count travels to the handler as the message
			// obj.
			activity.messages.addAll(0, records);
			activity.handler.obtainMessage(activity.messageWhat, Integer.valueOf(records.size())).sendToTarget();
		}
	}

	/**
	 * The simple class name doubles as the analytics page name in onPause and onResume.
	 */
	@Override
	protected String getTAG() {
		return OpenPlatformHistoryActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_history_list_layout);

		displayOptions = DisplayOptionsFactory.create(R.drawable.defalut_friends_head, 15);

		getIntentValue();
		findViewById(R.id.backBtn).setOnClickListener(backClickListener);
		((TextView) findViewById(R.id.titleTextView)).setText("历史消息");

		listContainer = findViewById(R.id.history_message_list_container);

		pullDownView = (PullDownView) findViewById(R.id.history_message_pull_down_view);
		emptyView = findViewById(R.id.account_comment_empty_layout);
		loadingImage = (ImageView) findViewById(R.id.account_teacher_load_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.account_teacher_load_layout);
		// The drawable is set from a resource and read back as an AnimationDrawable, so the cast
		// only holds if that resource is an animation drawable.
		loadingImage.setBackgroundResource(R.drawable.notice_nav_loading_anim);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		pullDownView.setIsNeedStartThread(false);
		pullDownView.setTopViewInitialize(true);
		pullDownView.setOnRefreshAdapterDataListener(new HistoryRefreshListener(this));
		messageListView = (ListView) findViewById(R.id.history_message_listview_content);
		messageListView.setOnItemClickListener(new HistoryItemClickListener(this));
		messageListView.setOnScrollListener(new HistoryScrollListener(this));

		getNewestArticleMessageFromServer();
	}

	@Override
	public void onPause() {
		super.onPause();
		// This page end pairs with the onPageStart in onResume, and both are keyed by the name
		// from getTAG.
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}
}
