/*
 * Shows the tutoring chat list in a pull-to-refresh list filled through ApiClient.getChatListUrl,
 * and prepares loading and load-failure layouts alongside it. While the activity is resumed, a
 * receiver for the new-tutor-message action is registered on the application context. onResume
 * registers it and refetches the list, and onPause unregisters it, so the registration lasts only
 * between those two calls. The static helpers updateMessage and refreshMessageCounts change the
 * shared messages list in place, read unread counts from MessageCountStorage keyed by the user id
 * as a string, and push the list to the adapter, creating the adapter if it is null.
 */
package com.ralretec.banbantong.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.TutorMessage;
import com.ralretec.banbantong.storage.local.MessageCountStorage;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 家教消息列表
 * 
 */
public class TutoringMessageActivity extends BaseActivity {

	/**
	 * Holds this activity; it is passed to ApiClient and reused by updateMessage when that method
	 * has to refetch the whole list.
	 */
	Context context;
	TutoringMessageAdapter adapter;
	PullToRefreshListView listView;
	d_2 imageOptions;
	List<TutorMessage> messages;
	AnimationDrawable loadingAnimation; // 帧动画
	RelativeLayout loadingLayout;
	RelativeLayout loadFailLayout;
	private ImageView loadFailImage;
	private ImageView loadingImage;
	private BroadcastReceiver messageReceiver;// 广播消息监听器

	@Override
	protected String getTAG() {
		return TutoringMessageActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutoring_message_list);

		context = this;
		imageOptions = DisplayOptionsFactory.create(R.drawable.ic_default_head, 15);

		setupActionbar();
		setupViews();
		getChatListUrl(this);
	}

	private void setupActionbar() {
		((TextView) findViewById(R.id.tv_actionbar_title)).setText("消息");
		// 返回
		findViewById(R.id.iv_actionbar_left).setOnClickListener(new MessageBackClickListener(this));

		findViewById(R.id.iv_actionbar_right_second).setVisibility(View.GONE); // 右侧按钮不显示

		// 加载中，图片动画显示加载中数据
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loadingImage.setBackgroundResource(R.drawable.loading_anim);
		// The cast to AnimationDrawable only holds if loading_anim is a frame animation drawable;
		// any other drawable type would throw ClassCastException here.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

		setLoadDataFailView();
	}

	private void setLoadDataFailView() {
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
		loadFailImage = (ImageView) findViewById(R.id.loading_fail_reloading);
		// The reload listener is attached once, when the failure layout is looked up, so the
		// fields set here exist before any request result arrives.
		loadFailImage.setOnClickListener(new ReloadClickListener2(this));
	}

	/**
	 * 获取聊天的列表
	 */
	final void getChatListUrl(Context context) {
		 ApiClient.getChatListUrl(context, new ChatListCallback(this, context));
	}

	/**
	 * 更新对应用户的消息；列表中没有该用户时重新获取聊天列表
	 */
	static void updateMessage(TutoringMessageActivity activity, String userId, String content, int contentType) {
		// Matching compares the parsed userId with each message's id as longs, so "42" matches a
		// message whose user id is 42L; a non-numeric userId makes Long.parseLong throw
		// NumberFormatException.
		boolean found = false;
		if (activity.messages != null && activity.messages.size() > 0) {
			for (TutorMessage message : activity.messages) {
				if (message.getUserId().longValue() == Long.parseLong(userId)) {
					// The count is read from storage rather than incremented, so the row shows
					// whatever total MessageCountStorage holds for that user.
					message.setMessageCount(MessageCountStorage.getInstance().getTutorNewMessageCount(userId));
					message.setContent(content);
					message.setContentType(contentType);
					found = true;
					// Only the first message with a matching user id is updated.
					break;
				}
			}
		}
		if (found) {
			if (activity.adapter == null) {
				activity.adapter = new TutoringMessageAdapter(activity, activity.messages);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.setData(activity.messages);
			}
		} else {
			// An unknown user, or a null or empty list, causes a full refetch instead of adding a
			// row locally.
			activity.getChatListUrl(activity.context);
		}
	}

	/**
	 * 刷新每个用户的未读消息数并更新列表
	 */
	static void refreshMessageCounts(TutoringMessageActivity activity) {
		if (activity.messages != null && activity.messages.size() > 0) {
			for (TutorMessage message : activity.messages) {
				// The Long user id is turned back into a string because storage is keyed by the
				// string form.
				message.setMessageCount(MessageCountStorage.getInstance()
						.getTutorNewMessageCount(String.valueOf(message.getUserId())));
			}
		} else {
			// With no messages the toast appears, and the null or empty list is still handed to
			// the adapter below.
			ToastUtils.show(activity, "当前没有任何私信信息！");
		}
		if (activity.adapter == null) {
			activity.adapter = new TutoringMessageAdapter(activity, activity.messages);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.setData(activity.messages);
		}
	}

	private void setupViews() {
		listView = (PullToRefreshListView) findViewById(R.id.tutoring_message_listview);
		// The adapter starts with no data; later results replace it through setData.
		adapter = new TutoringMessageAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener3(this));
		listView.setOnItemClickListener(new ItemClickListener2(this));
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

		// The null check keeps onPause from unregistering twice, since unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered. Clearing the field lets
		// onResume build a fresh one.
		if (messageReceiver != null) {
			getApplicationContext().unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());

		if (messageReceiver == null) {
			messageReceiver = new MessageReceiver2(this);
			IntentFilter filter = new IntentFilter("com.ralretec.banbantong.action.ACTION_MESSAGE_TUTOR_NEW");
			// Registration uses the application context, so unregistering in onPause must use that
			// same context.
			getApplicationContext().registerReceiver(messageReceiver, filter);
		}
		// Refetching on every resume makes the list reflect messages that arrived while no
		// receiver was registered.
		getChatListUrl(context);
	}

}
