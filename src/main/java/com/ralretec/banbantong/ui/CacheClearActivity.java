/*
 * Lets the user clear either the chat-message cache or the bulletin cache for the current account.
 * Each of the two rows gets its own click listener. showConfirmDialog builds a confirmation whose
 * positive button carries the clearing type. startClearing shows a progress dialog that cannot be
 * dismissed and runs a ClearCacheTask with that type off the main thread. The two clearing
 * routines split conversations by whether their text contains the new-bulletin or new-homework
 * marker, so each one resets only the conversations the other leaves alone. Both end by notifying
 * the application that the cache was cleared.
 */
package com.ralretec.banbantong.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.db.ChatRecordDao;
import com.ralretec.banbantong.storage.db.ConversationDao;
import com.ralretec.banbantong.storage.db.DatabaseHelper;
import com.ralretec.banbantong.storage.db.model.Conversation;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomDialog;
import com.ralretec.banbantong.ui.widget.CustomDialogBuilder;
import com.ralretec.banbantong.util.FileUtil;

import java.util.ArrayList;

/**
 * 缓存处理栏
 * 
 */
public class CacheClearActivity extends BaseActivity {
	/**
	 * Created on first use in startClearing and then reused for later clearings.
	 */
	AlertDialog progressDialog;

	private final int MSG_CLEAR_DONE = 1;
	private final int MSG_CLEAR_FAILED = 2;

	Handler handler = new ClearCacheHandler(this);

	/**
	 * 显示进度框并在后台清除缓存
	 */
	static void startClearing(CacheClearActivity activity, int type) {
		if (activity.progressDialog == null) {
			activity.progressDialog = new AlertDialog.Builder(activity).create();
			// Neither the back key nor a touch outside dismisses it, so it stays visible until
			// code dismisses it.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setCanceledOnTouchOutside(false);
		}
		activity.progressDialog.show();
		// The content view is replaced after show(), once the dialog window exists, and the text
		// view is then looked up inside that layout.
		activity.progressDialog.setContentView(2130903165);
		((TextView) activity.progressDialog.findViewById(2131493281)).setText("正在清除缓存...");
		// The type is passed through unchanged to the background task.
		BackgroundTaskManager.getInstance().execute(new ClearCacheTask(activity, type));
	}

	/**
	 * 清除前的确认对话框
	 */
	static void showConfirmDialog(CacheClearActivity activity, int type, String message) {
		CustomDialogBuilder builder = new CustomDialogBuilder(activity);
		builder.setMessage(message);
		// Only the positive listener receives the type; the negative listener gets just the
		// activity.
		builder.setPositiveButton(2131361910, new ClearConfirmClickListener(activity, type));
		builder.setNegativeButton(2131361911, new ClearCancelClickListener(activity));
		CustomDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 清除消息记录,保留公告/作业会话
	 */
	static void clearMessageRecords(CacheClearActivity activity) {
		// Image and media directories are deleted first, then all chat records, then the chat and
		// group message tables.
		FileUtil.deleteDir(BanbantongApp.getInstance().getImageDir());
		FileUtil.deleteDir(BanbantongApp.getInstance().getMediaDir());
		ChatRecordDao.getInstance(activity).clearAll();
		ConversationDao.getInstance(activity).clearChatMessages();
		ConversationDao.getInstance(activity).clearGroupMessages();
		ArrayList<Conversation> list = ConversationDao.getInstance(activity)
				.getConversations();
		for (int i = 0; i < list.size(); i++) {
			Conversation conversation = list.get(i);
			// Conversations whose text contains neither "新公告" nor "新作业" are reset to empty text, a
			// null time and zero unread, then saved. A conversation whose text contains "新作业" is
			// left as it is.
			if (!conversation.getText().contains("新公告") && !conversation.getText().contains("新作业")) {
				conversation.setText("");
				conversation.setTime(null);
				conversation.setUnread(0);
				ConversationDao.getInstance(activity).update(conversation);
			}
		}
		// Also turns off the op-service folding entrance flag in preferences.
		AppPreferences.getInstance().setShowOpServiceFoldingEntrance(false);
		BanbantongApp.getInstance().notifyCacheCleared();
	}

	/**
	 * 清除公告记录,只重置公告/作业会话
	 */
	static void clearBulletinRecords(CacheClearActivity activity) {
		// Clears bulletin rows, the bulletin file directory and both board caches before touching
		// conversations.
		DatabaseHelper.getInstance(activity).clearBulletins();
		FileUtil.deleteDir(BanbantongApp.getInstance().getBulletinDir());
		activity.boardCache.clearBoards();
		activity.boardCache.clearUpdates();
		ArrayList<Conversation> list = ConversationDao.getInstance(activity)
				.getConversationList();
		for (int i = 0; i < list.size(); i++) {
			Conversation conversation = list.get(i);
			// This is the opposite test to clearMessageRecords: only conversations that mention a
			// new bulletin or new homework are reset.
			if (conversation.getText().contains("新公告") || conversation.getText().contains("新作业")) {
				conversation.setText("");
				conversation.setTime(null);
				conversation.setUnread(0);
				ConversationDao.getInstance(activity).update(conversation);
			}
		}
		BanbantongApp.getInstance().notifyCacheCleared();
	}

	@Override
	protected String getTAG() {
		return CacheClearActivity.class.getSimpleName();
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cache_clear);

		setupActionbar();
		setupViews();
	}

	/**
	 * Fills the title and summary text views found inside one item container.
	 */
	private void setItem(View container, String text1, String text2) {
		TextView tvTitle = (TextView) container
				.findViewById(R.id.item_text1);
		TextView tvSummary = (TextView) container
				.findViewById(R.id.canteen_list_view);

		tvTitle.setText(text1);
		tvSummary.setText(text2);
	}

	/**
	 * 设置缓存清除界面的actionbar
	 */
	private void setupActionbar() {
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
		titleTextView
				.setText("缓存处理");
		// 返回
		findViewById(R.id.back_btn).setOnClickListener(
				new ClearBackClickListener(this));
		// 没有添加按钮
		findViewById(R.id.edit_option).setVisibility(View.GONE);
		
	}

	/**
	 * 设置 缓存清除界面的views
	 */
	private void setupViews() {
		// Both rows use the same item layout and differ only in their texts and click listeners.
		View messageItem = findViewById(R.id.cache_clear_item_1);
		setItem(messageItem,
				"清除消息记录",
				"消除当前账号所有聊天记录、图片及语音文件");
		messageItem.setOnClickListener(new ClearMessageClickListener(this));

		View bulletinItem = findViewById(R.id.cache_clear_item_2);
		setItem(bulletinItem,
				"清除公告记录",
				"消除当前账号所有公告记录、图片及语音文件");
		bulletinItem.setOnClickListener(new ClearBulletinClickListener(this));
	}
}
