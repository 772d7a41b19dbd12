/*
 * Chat screen with a sliding drawer that shows one bulletin of the current chat at a time. Intent
 * extras are read in onCreate before super.onCreate, and again in onNewIntent, so the chat id,
 * title and type are set before base-class setup runs. onChatInit measures the drawer handle and
 * content to derive a collapsed and an expanded height, loads this chat's bulletins from the
 * database and shows the first one. initViews enlarges the drawer and enables its touch area, and
 * stopVoiceRecording shrinks it back. onResultIntent and onLoadExtra reload boardList and
 * curBoardPos from the database.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.ActivityManager2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.request.BulletinApi;
import com.ralretec.banbantong.storage.db.DatabaseHelper;
import com.ralretec.banbantong.storage.db.TalkDao;
import com.ralretec.banbantong.storage.db.model.BulletinRecord;
import com.ralretec.banbantong.storage.db.model.GroupInfo2;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.widget.DrawerCloseListener;
import com.ralretec.banbantong.ui.widget.DrawerOpenListener;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.AudioUtil;
import com.ralretec.banbantong.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 聊天栏
 */
public class ChatActivity extends ChatBaseActivity implements
		DrawerOpenListener, DrawerCloseListener {
	private ImageView drawerHandle;
	private ImageView imageIcon;
	private ImageView recordIcon;
	private TextView titleView2;
	private TextView bodyView;
	private TextView timeView;

	/**
	 * Both heights are in pixels and are computed in onChatInit from measured views.
	 */
	private int collapsedHeight;
	private int expandedHeight;
	private DrawerTouchListener drawerTouchListener;
	private View drawerTouchArea;
	/**
	 * Index into boardList of the bulletin currently shown in the drawer.
	 */
	int curBoardPos = 0;
	ArrayList<BulletinRecord> boardList = new ArrayList<BulletinRecord>();

	/**
	 * 从服务器获取当前聊天的公告,每次20条
	 */
	static void fetchBulletins(ChatActivity activity, long sinceId, int direction) {
		// Requests 20 bulletins per call, casting chatId to int. The callback is told the
		// direction so it can handle the result.
		BulletinApi.getBulletin2(activity, (int) activity.chatId, sinceId, 20, direction,
				new BulletinFetchCallback(activity, direction));
	}

	/**
	 * 在抽屉中显示指定位置的公告
	 */
	private void showBoard(int index) {
		// An empty list shows the placeholder text and hides both icons.
		if (boardList.size() > 0) {
			// index must lie within boardList; callers pass 0 or the position taken from a result
			// intent.
			BulletinRecord board = boardList.get(index);
			// Showing a bulletin marks it read and saves that to the database at once.
			board.setIsRead(1);
			DatabaseHelper.getInstance(this).updateBulletin(board);
			String title = "";
			// Status 1 adds the "(修改)" prefix, which is then highlighted, and a non-empty sender
			// name is appended in parentheses. For example, title "A" with status 1 and sender "B"
			// gives "(修改)A(B)".
			if (board.getStatus() == 1) {
				title = "(修改)" + board.getTitle();
			} else {
				title = board.getTitle();
			}
			String senderName = board.getSenderName();// 发信人
			if (!TextUtils.isEmpty(senderName)) {
				title += "(" + senderName + ")";
			}
			titleView2.setText(ViewUtil.highlight(title,
					"(修改)"));
			bodyView.setText(board.getBody());
			// The update time is preferred; the creation time is used only when no update time
			// exists.
			Date d = board.getUpdateTime() == null ? board.getTime() : board
					.getUpdateTime();
			timeView.setText(AudioUtil.getMessageTime(d));
			// Each icon appears only when its attachment string is non-empty.
			if (!TextUtils.isEmpty(board.getImages())) {
				imageIcon.setVisibility(View.VISIBLE);// 照相
			} else {
				imageIcon.setVisibility(View.GONE);// 没有照相
			}
			if (!TextUtils.isEmpty(board.getRecords())) {
				recordIcon.setVisibility(View.VISIBLE);
			} else {
				recordIcon.setVisibility(View.GONE);
			}
		} else {
			titleView2.setText("无公告信息");
			bodyView.setText("");
			timeView.setText("");
			imageIcon.setVisibility(View.GONE);
			recordIcon.setVisibility(View.GONE);

		}
	}

	static void showBoardAt(ChatActivity activity, int index) {
		activity.showBoard(index);
	}

	/**
	 * @param intent
	 *            启动该栏的带着信息的intent
	 */
	private void getIntentValue(Intent intent) {
		
		// The id is read as a long first. If that gives -1, it is read again as an int extra, so
		// an id sent as an int still works. If neither extra exists, it stays -1.
		chatId = intent.getLongExtra("id", -1L);
		// id也可能以int传入
		if (chatId == -1) {
			chatId = Long.parseLong(String.valueOf(intent.getIntExtra("id", -1)));
		}
		chatTitle = intent.getStringExtra("name");// 聊天标题
		// Defaults to type 2 when the extra is absent.
		chatType = intent.getIntExtra("type", 2);
		// isGroupChat is taken from the "isTutor" extra.
		isGroupChat = intent.getBooleanExtra("isTutor", false);
		chatKey = intent.getStringExtra("realUserId");
	}

	@Override
	protected final void onChatInit() {
		// Opening the chat clears the board-update flag for this chat id.
		AppPreferences.getInstance().setBoardUpdate(chatId, false);
		curBoardPos = 0;
		drawerHandle = (ImageView) findViewById(R.id.handle_image);
		// measure(0, 0) passes unspecified measure specs, so the views report their natural sizes
		// before any layout pass.
		drawerHandle.measure(0, 0);
		slidingDrawer.getContent().measure(0, 0);
		collapsedHeight = drawerHandle.getMeasuredHeight();
		// Expanded height is content plus handle plus 10. For example, content 300 and handle 40
		// give 380, while the collapsed height is 40.
		expandedHeight = slidingDrawer.getContent().getMeasuredHeight() + collapsedHeight + 10;
		String msg = "sliding bottom is: " + expandedHeight;
		AppLog.i();
		ViewGroup.LayoutParams lp = slidingDrawer.getLayoutParams();
		// The drawer starts at the collapsed height; initViews raises it to expandedHeight.
		lp.height = collapsedHeight;
		slidingDrawer.setLayoutParams(lp);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
		drawerTouchArea = findViewById(R.id.drawer_touch_area_view);
		drawerTouchListener = new DrawerTouchHandler(this, drawerTouchArea);

		titleView2 = (TextView) findViewById(R.id.bulletin_title);
		bodyView = (TextView) findViewById(R.id.bulletin_body);
		timeView = (TextView) findViewById(R.id.bulletin_time);
		imageIcon = (ImageView) findViewById(R.id.bulletin_icon);
		recordIcon = (ImageView) findViewById(R.id.bulletin_icon2);
		boardList = DatabaseHelper.getInstance(this).getBulletins(chatId);
		// The drawer is opened automatically only when the chat has at least one bulletin.
		if (boardList.size() > 0) {
			if (!slidingDrawer.isOpened()) {
				slidingDrawer.open();
			}
		}
		// Also handles an empty list by showing the placeholder.
		showBoard(0);
		// Called last, after the drawer fields and boardList are ready.
		super.onChatInit();
	}

	/**
	 * 聊天框的事件处理
	 */
	@Override
	protected final void onTypeSelected(int type) {
		// Handled only for chat type 5, the same type isTextOnly reports as text-only.
		if (chatType == 5) {
			// The int parameter is used as a position in the message adapter.
			MessageRecord message = messageAdapter.getItem(type);
			// 当聊天的消息的的类型为活动
			if (message != null && message.getType() == 3) {
				Intent intent = new Intent(this, MyWebViewActivity.class);
				intent.putExtra("share_id", Long.parseLong(message.getContentId()));
				intent.putExtra("title", chatTitle);
				intent.putExtra("image", message.getCoverUrl());
				intent.putExtra("activityName", message.getTitle());
				intent.putExtra("activityContent", message.getText());
				intent.putExtra("activityDetailUrl", message.getContentUrl());
				startActivity(intent);
			}
		}
	}

	/**
	 * 处理返回的intent,显示指定位置的公告
	 */
	@Override
	protected final void onResultIntent(Intent intent) {
		// Closes the drawer, reloads the list and shows the position from the "curBoardPos" extra,
		// defaulting to 0.
		slidingDrawer.close();
		boardList = DatabaseHelper.getInstance(this).getBulletins(chatId);
		curBoardPos = intent.getIntExtra("curBoardPos", 0);
		showBoard(curBoardPos);
		super.onResultIntent(intent);
	}

	@Override
	protected final boolean handleKeyDown(int keyCode, KeyEvent event) {
		// If no HomeActivity is in the stack, it is started before this screen finishes. Otherwise
		// RESULT_OK is returned to the caller. The key is always consumed.
		if (!ActivityManager2.getAppManager().isActivityExists(
				HomeActivity.class)) {
			Intent i = new Intent(ChatActivity.this, HomeActivity.class);
			startActivity(i);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
		return true;
	}

	@Override
	public final void initViews() {
		// The reverse of stopVoiceRecording: it attaches the touch listener, sets the expanded
		// height and switches the handle to the up background.
		drawerTouchArea.setOnTouchListener(drawerTouchListener);
		ViewGroup.LayoutParams lp = slidingDrawer.getLayoutParams();
		lp.height = expandedHeight;
		slidingDrawer.setLayoutParams(lp);
		drawerHandle.setBackgroundResource(R.drawable.chat_line_bg_up);
		ViewUtil.dismissKeyboard(this);
	}

	/**
	 * type为2时更新标题,为3时关闭
	 */
	@Override
	protected final void onReturnIntent(Intent intent) {
		// Type 2 reloads the group name from TalkDao into the title, and type 3 closes the screen.
		// Any other type is only passed on to super.
		int type = intent.getIntExtra("type", 0);
		if (type == 2) {
			TalkDao talkDao = TalkDao.getInstance(this);
			GroupInfo2 groupInfo = talkDao.getGroupInfo((int) chatId);
			titleView.setText(groupInfo.getName());
		} else if (type == 3) {
			finish();
		}
		super.onReturnIntent(intent);
	}

	@Override
	public final void stopVoiceRecording() {
		ViewGroup.LayoutParams lp = slidingDrawer.getLayoutParams();
		lp.height = collapsedHeight;
		slidingDrawer.setLayoutParams(lp);
		drawerHandle.setBackgroundResource(R.drawable.chat_line_bg_down);
		drawerTouchArea.setOnTouchListener(null);
	}

	@Override
	protected final void onLoadData() {
		super.onLoadData();
		// The number of messages loaded is sent to the handler as message 3.
		int count = loadMoreMessages();
		handler.obtainMessage(3, count).sendToTarget();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event is fed to the drawer's gesture detector before normal dispatch. The
		// listener is null until onChatInit creates it.
		if (drawerTouchListener != null) {
			drawerTouchListener.getGestureDetector().onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected final void onLoadExtra() {
		// The list is cleared, replaced by a fresh query, and the position is reset to the first
		// bulletin.
		boardList.clear();
		boardList = DatabaseHelper.getInstance(this).getBulletins(chatId);
		curBoardPos = 0;
		showBoard(0);
		super.onLoadExtra();
	}

	@Override
	protected String getTAG() {
		return ChatActivity.class.getSimpleName();
	}

	@Override
	protected boolean isTextOnly() {
		return chatType == 5;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so that the chat fields are already set during
		// base-class setup.
		getIntentValue(getIntent());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		getIntentValue(intent);
		// A reused screen receiving a new intent updates its title from the new extras.
		titleView.setText(chatTitle);
		super.onNewIntent(intent);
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
