/*
 * Runs the chat screen for one conversation, identified by chatType and chatId. It pages stored
 * messages from MessageRecordDao into messageRecords, the same list the MessageAdapter renders,
 * and appends new text, voice and image messages there after saving them. Each send path first
 * updates a board summary record chosen by chat type, then hands the record to MessageApi2 or
 * ImageUploadApi along with callback objects. Picked or captured images pass through
 * RotatingActivity in onActivityResult before they become messages. Subclasses customise the
 * screen through empty hooks such as onChatInit, isTextOnly and isHideFooter, while onCreate must
 * set the layout before initViews runs, and onNewIntent reruns initViews.
 */
package com.ralretec.banbantong.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.f.c;
import com.ralretec.banbantong.AppException;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ImageUploadApi;
import com.ralretec.banbantong.api.message.MessageApi2;
import com.ralretec.banbantong.api.model.AccountInfo;
import com.ralretec.banbantong.callback.UploadCallback;
import com.ralretec.banbantong.storage.db.AccountDao;
import com.ralretec.banbantong.storage.db.BoardRecordDao;
import com.ralretec.banbantong.storage.db.ContactDao;
import com.ralretec.banbantong.storage.db.GroupDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.model.BoardRecord;
import com.ralretec.banbantong.storage.db.model.ContactRecord;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.storage.preference.AppPreferences;
import com.ralretec.banbantong.storage.preference.UserPreferences;
import com.ralretec.banbantong.ui.adapter.MessageAdapter;
import com.ralretec.banbantong.ui.adapter.OnImageMessageListener;
import com.ralretec.banbantong.ui.adapter.OnRecordMessageListener;
import com.ralretec.banbantong.ui.adapter.OnResendMessageListener;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.dialog.LoadingDialog;
import com.ralretec.banbantong.ui.widget.CustomCatchPasteEditText;
import com.ralretec.banbantong.ui.widget.ImageCaptureHelper;
import com.ralretec.banbantong.ui.widget.MultiDirectionSlidingDrawer;
import com.ralretec.banbantong.ui.widget.PullDownView;
import com.ralretec.banbantong.ui.widget.ResizeLayout;
import com.ralretec.banbantong.util.DisplayUtil;
import com.ralretec.banbantong.util.ExpressionParser;
import com.ralretec.banbantong.util.ExpressionViewHelper;
import com.ralretec.banbantong.util.FileUtil;
import com.ralretec.banbantong.util.ImageOptionsUtil;
import com.ralretec.banbantong.util.ImageUtil;
import com.ralretec.banbantong.util.ToastUtil;
import com.ralretec.banbantong.util.audio.ChatEventListener;
import com.ralretec.banbantong.util.audio.VoicePlayer;
import com.ralretec.banbantong.util.audio.VoiceRecorder;
import com.umeng.analytics.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own touch listener for the list, input box and record button, and its own
 * adapter callback for resend, image and voice-record events, so these handlers all share its
 * fields.
 */
public class ChatBaseActivity extends BaseActivity implements View.OnTouchListener,ChatEventListener,
OnResendMessageListener,OnImageMessageListener,OnRecordMessageListener{
	private ResizeLayout resizeLayout;
	
	/**
	 * Set from chatId and chatType in onResume and reset to -1 in onDestroy, so they hold the chat
	 * of the last resumed screen until that screen is destroyed.
	 */
	public static long activeChatId=-1;//当前激活会话
	public static int activeChatType=-1;//当前激活会话类型
	
	protected long chatId;
	protected String chatKey;
	/**
	 * The send and summary paths switch on values 1, 2, 4 and 5; any other value gets no board
	 * summary and no network send.
	 */
	protected int chatType;
	protected String chatTitle;
	protected boolean isGroupChat;
	protected boolean isInterPlatformGroup=false;//是否是跨平台班群
	
	private ChatReceiver chatReceiver;

	protected TextView titleView;
	protected ImageView titleIcon;
	protected View backButton;
	 
	View expressionButton;
	ImageButton voiceToggleButton;
	ImageButton moreButton;
	ImageButton photoButton;
	CustomCatchPasteEditText inputEditText;
	View expressionPanel;
	Button recordButton;
	
	protected MultiDirectionSlidingDrawer slidingDrawer;

	protected MessageAdapter messageAdapter;
	protected PullDownView pullDownView;
	protected ListView messageListView;
	
	ImageCaptureHelper imageCaptureHelper;
	
	/**
	 * Number of history records pulled per call to loadMoreMessages.
	 */
	private final int pageSize=18;
	/**
	 * Count of stored records older than those already loaded; loadMoreMessages lowers it as pages
	 * are prepended, and initViews resets it from the database.
	 */
	protected int totalMessageCount;
	
	public boolean needsRefresh=false;
	/**
	 * This list instance is handed to MessageAdapter, so every add, remove or status change here
	 * only shows after notifyDataSetChanged.
	 */
	protected ArrayList<MessageRecord> messageRecords = new ArrayList<MessageRecord>();
	/**
	 * Set true after each local send; when false, restoreListPosition scrolls back to
	 * listScrollX/listScrollY instead of the last row.
	 */
	boolean scrollToBottom = true;
	// 列表不滚动到底部时恢复的位置
	int listScrollX;
	int listScrollY;
	private ViewPager expressionPager;
	private LinearLayout popupContentView;
	
	protected d_2 myAvatarOptions;
	protected d_2 friendAvatarOptions;

	private Context activityContext;

	public final int requestCodeCustom=10;//自定义Intent
	
	public final int requestCodeRemarkName=13;//修改备注名
	public final int requestCodeForward=14;
	public final int requestCodeClose=15;//完成聊天
	
	/**
	 * Result code that a picker screen returns when the chosen image could not be read;
	 * onActivityResult shows a toast for it.
	 */
	private int invalidImageResultCode=2;//检索本地图片失败返回值
	
	PopupWindow popupWindow;

	/**
	 * Read once in initViews; when false, the first summary update builds a complete BoardRecord
	 * and then flips this to true so later updates take the find-and-edit path.
	 */
	private boolean hasBoardRecord=true;
	/**
	 * Set on each ACTION_DOWN of the record button and used to gate the matching ACTION_MOVE and
	 * ACTION_UP handling.
	 */
	private boolean isSdCardAvailable=true;
	/**
	 * Counts recorder starts from the record button; stopVoiceRecording only touches the recorder
	 * once this is above zero.
	 */
	private int recordingDepth=0;
	
	/**
	 * Passed to VoiceRecorder.start together with the record button and resizeLayout.
	 */
	protected Handler handler=new MessageHandler(this);
	protected View.OnClickListener clickListener=new ChatClickListener(this);

	/**
	 * Builds the entire screen and can run again from onNewIntent, so each step resets rather than
	 * accumulates: it reloads the counts, clears messageRecords, and registers the receiver only
	 * if it is still null.
	 */
	private void initViews(){
		hasBoardRecord=BoardRecordDao.getInstance(this).hasRecord(chatType, chatId);
		//初始化历史消息数据
		totalMessageCount=MessageRecordDao.getInstance(this).getTotalCount(chatType, chatId);

		VoiceRecorder.getInstance(this, this);
		
		getWindow().setBackgroundDrawableResource(2131230754);
		
		resizeLayout=(ResizeLayout) findViewById(R.id.resize_layout);
		resizeLayout.setResizeListener(new ResizeListener(this));
		
		titleView=(TextView) findViewById(R.id.title_name);
		backButton=findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);
		titleIcon=(ImageView) findViewById(R.id.title_icon);
		
		titleView.setText(chatTitle);
		// The inter-platform flag is only queried for chat type 1; every other type leaves it
		// false.
		isInterPlatformGroup=chatType==1 ? GroupDao.getInstance(this).isInterPlatformGroup(chatId) : false;
		switch(chatType){
		case 2:
			//单聊不显示定制按钮
			titleIcon.setVisibility(View.GONE);
			break;
		case 1:
			titleIcon.setVisibility(View.VISIBLE);
			titleIcon.setImageResource(2130837933);
			break;
		case 4:
			titleIcon.setVisibility(View.VISIBLE);
			titleIcon.setImageResource(2130837936);
			break;
		case 5:
			titleIcon.setVisibility(View.VISIBLE);
			titleIcon.setImageResource(2130837934);
			break;
		default:
			break;
		}
		titleIcon.setOnClickListener(new AvatarClickListener(this));
		slidingDrawer=(MultiDirectionSlidingDrawer) findViewById(R.id.slide_drawer);
		//抽屉
		if(chatType==1){
			// The drawer and its subclass setup hook, onChatInit, exist only for chat type 1.
			slidingDrawer.setVisibility(View.VISIBLE);
			onChatInit();
		}
		else {
			slidingDrawer.setVisibility(View.GONE);
		}
		//绑定会话数据适配器
		messageRecords.clear();
		// The first page is loaded before the adapter is created, so the adapter starts with up to
		// pageSize records.
		loadMoreMessages();
		//绑定下啦刷新视图
		LinearLayout paddingTopLayout=(LinearLayout)findViewById(R.id.padding_top_layout);
		pullDownView=(PullDownView) findViewById(R.id.pull_down_view);
		// For type 1, the top layout is pulled up by 25dp and that same 25dp is given to the
		// pull-down view as padding; other types use 0 for both.
		if(chatType == 1){
			int paddingTop=DisplayUtil.dipToPx(this, 25);
			RelativeLayout.LayoutParams paddingTopParams=(RelativeLayout.LayoutParams) paddingTopLayout.getLayoutParams();
			paddingTopParams.topMargin=-paddingTop;
			paddingTopLayout.setLayoutParams(paddingTopParams);
			pullDownView.setPullDownTopPadding(paddingTop);
		}
		else{
			RelativeLayout.LayoutParams paddingTopParams=(RelativeLayout.LayoutParams) paddingTopLayout.getLayoutParams();
			paddingTopParams.topMargin=0;
			paddingTopLayout.setLayoutParams(paddingTopParams);
			pullDownView.setPullDownTopPadding(paddingTopParams.topMargin);
		}
		pullDownView.setTopViewInitialize(true);
		pullDownView.setOnRefreshAdapterDataListener(new RefreshListener(this));
		//绑定会话数据适配器
		messageAdapter=new MessageAdapter(this, messageRecords, imageLoader, myAvatarOptions, isGroupChat);
		messageAdapter.setOnResendListener(this);
		messageAdapter.setOnImageMessageListener(this);
		messageAdapter.setOnRecordMessageListener(this);
		messageListView=(ListView) findViewById(R.id.message_list_view);
		messageListView.setAdapter(messageAdapter);
		// Normal transcript mode lets the list follow new rows only when it is already scrolled to
		// the bottom.
		messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		messageListView.setOnTouchListener(this);//设置消息界面列表点击监听
		messageListView.setOnScrollListener(new c(imageLoader,new PauseOnScrollCallback(this)));
		messageListView.setOnItemClickListener(new ItemClickListener(this));
		messageListView.post(new ScrollToBottomRunnable(this));
		//绑定消息发送区域控件
		View footer=findViewById(R.id.chat_footer);
		expressionPanel=findViewById(R.id.express_layout);
		expressionPager=(ViewPager) findViewById(R.id.pager);
		inputEditText=(CustomCatchPasteEditText) findViewById(R.id.chat_input_message);
		voiceToggleButton = (ImageButton)findViewById(R.id.chat_toggle_voice_or_keyboard_button);
		expressionButton=findViewById(R.id.chat_message_chat);
		recordButton=(Button) findViewById(R.id.chat_voice_input_button);
		photoButton=(ImageButton) findViewById(R.id.chat_message_photo_button);
		moreButton=(ImageButton) findViewById(R.id.chat_message_more_button);
		//语音按钮
		voiceToggleButton.setVisibility(View.GONE);
		//输入文本内容监听
		inputEditText.addTextChangedListener(new InputTextWatcher(this));
		// The input box, record button and list all use the same onTouch, which tells them apart
		// by view id.
		inputEditText.setOnTouchListener(this);
		recordButton.setOnTouchListener(this);
		voiceToggleButton.setOnClickListener(clickListener);
		expressionButton.setOnClickListener(clickListener);
		photoButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		//绑定所有表情数据
		ExpressionViewHelper.init(this, inputEditText, expressionPager);
		//绑定popupWindow，用于发送图片时选择
		popupContentView=(LinearLayout) getLayoutInflater().inflate(R.layout.layout_popup_chat_photo_file, null);
		View photoChat=popupContentView.findViewById(R.id.photo_take);
		View fileChat=popupContentView.findViewById(R.id.file_send);
		photoChat.setOnClickListener(new PopupCameraClickListener(this));
		fileChat.setOnClickListener(new PopupFileClickListener(this));
		int offsetWidth=DisplayUtil.dipToPx(this, 36);
		int offsetHeight=DisplayUtil.dipToPx(this, 79);
		popupWindow=new PopupWindow(popupContentView,offsetWidth,offsetHeight);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that the focusable, outside-touchable popup can be
		// dismissed by touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		//判断是否隐藏输入框条
		if(isHideFooter()){
			footer.setVisibility(View.GONE);
		}
		else{
			footer.setVisibility(View.VISIBLE);
			// Text-only mode hides every control except the input box; otherwise the expression
			// and more buttons are shown, while the photo and record buttons start hidden.
			if(isTextOnly()){
				expressionButton.setVisibility(View.GONE);
				moreButton.setVisibility(View.GONE);
				photoButton.setVisibility(View.GONE);
				recordButton.setVisibility(View.GONE);
				expressionPanel.setVisibility(View.GONE);
				inputEditText.setVisibility(View.VISIBLE);
			}
			else{
				expressionButton.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.VISIBLE);
				photoButton.setVisibility(View.GONE);
				recordButton.setVisibility(View.GONE);
				inputEditText.setVisibility(View.VISIBLE);
				expressionPanel.setVisibility(View.GONE);
			}
		}
		//获得刷新界面消息的广播接收器
		if(chatReceiver==null){
			// Registered only once per activity instance, even though initViews can rerun, and
			// unregistered in onDestroy.
			chatReceiver=new ChatReceiver(this);
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("com.ralretec.banbantong.action.ACTION_MESSAGE_PUSH");//接收新消息广播
			intentFilter.addAction("com.ralretec.banbantong.action.ACTION_BOARD_UPDATE");
			intentFilter.addAction("com.ralretec.banbantong.action.ACTION_MESSAGE_GET");
			intentFilter.addAction("com.ralretec.banbantong.action.ACTION_MODIFY_TALK_NAME");//修改群名
			registerReceiver(chatReceiver,intentFilter);
		}
		// The negated per-chat new-message count is passed to the unread setter before the
		// per-chat count is zeroed; reversing the two lines would pass 0.
		AppPreferences.getInstance().setTutorUnReadMessageCount(-AppPreferences.getInstance().getTutorNewMessageCount(String.valueOf(chatId)));
		AppPreferences.getInstance().setTutorNewMessageCount(String.valueOf(chatId), 0);
	}

	/**
	 * 初始化抽屉面板
	 * 等待子类实现
	 */
	protected void onChatInit(){}
	
	protected void onTypeSelected(int type){}
	
	/**
	 * Called from onActivityResult for requestCodeCustom results.
	 */
	protected void onResultIntent(Intent data){}
	
	/**
	 * Called from onActivityResult for requestCodeForward results.
	 */
	protected void onReturnIntent(Intent data){}
	
	/**
	 * 保存消息状态并刷新当前会话中对应的消息
	 */
	static void updateMessageStatus(ChatBaseActivity activity, MessageRecord record){
		// The record is saved no matter which chat it belongs to; the in-memory copy is only
		// patched when chat type and id match this screen, and only the first item with the same
		// sqlite id gets the new status.
		MessageRecordDao.getInstance().save(record);
		if(record.getChatType()==activity.chatType && record.getChatId()==activity.chatId){
			for(int i=0;i<activity.messageRecords.size();i++){
				MessageRecord item=activity.messageRecords.get(i);
				if(record.getSqliteId()==item.getSqliteId()){
					item.setStatus(record.getStatus());
					break;
				}
			}
			activity.messageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 错误码为15024时提示错误信息
	 */
	static boolean handleSendException(ChatBaseActivity activity, AppException exception){
		// Returns true only when it has shown the message for code 15024, so callers can skip
		// their own error handling.
		if(exception.getExCode()==15024){
			ToastUtil.show(activity, exception.getExMessage());
			return true;
		}
		return false;
	}
	
	static void refreshChatSummary(ChatBaseActivity activity, String text, Date sendTime){
		activity.updateChatSummary(text, sendTime);
	}
	
	/**
	 * 弹窗已显示时关闭，否则在表情按钮上方显示
	 */
	static boolean togglePhotoPopup(ChatBaseActivity activity){
		// Returns false when the call closed a popup that was already showing, and true when it
		// opened the popup.
		if(activity.dismissPopupIfShowing()){
			return false;
		}
		// With bottom-left gravity, x is the expression button's left edge plus 5dp and y is its
		// top plus its bottom plus 3 pixels.
		activity.popupWindow.showAtLocation(activity.expressionButton, Gravity.BOTTOM | Gravity.LEFT,
				activity.expressionButton.getLeft() + DisplayUtil.dipToPx(activity, 5),
				activity.expressionButton.getTop() + activity.expressionButton.getBottom() + 3);
		return true;
	}
	
	static void restoreListPosition(ChatBaseActivity activity){
		// Jumps to the last row after a send, or otherwise restores the saved scroll offsets.
		if(activity.scrollToBottom){
			activity.messageListView.setSelection(activity.messageListView.getCount() - 1);
		}
		else{
			activity.messageListView.scrollTo(activity.listScrollX, activity.listScrollY);
		}
	}
	
	/**
	 * Finds or creates the board record for this chat under the given category, which callers pass
	 * as chatType. A new record takes chatTitle, while an existing title is left unchanged.
	 */
	final void updateCategoryRecord(String title,String text,Date sendTime,int category){
		BoardRecordDao db=BoardRecordDao.getInstance(this);
		BoardRecord record=db.find(category, chatId);
		if(record==null){
			record=new BoardRecord();
			record.setCategory(category);
			record.setId(chatId);
			record.setTitle(chatTitle);
		}
		// For example, title "我" and text "[图片]" store "我:[图片]".
		record.setText(title+":"+text);
		record.setTime(sendTime);
		db.save(record);
	}
	
	/**
	 * Writes the summary for chat type 5 under category 5, using the account found by chatId for
	 * avatar and account type.
	 */
	private void updateServiceSummary(String text,Date sendTime){
		BoardRecordDao db=BoardRecordDao.getInstance(this);
		AccountInfo accountInfo=AccountDao.getInstance(this).findById(chatId);
		// Account type 3 additionally turns on a preference flag.
		if(accountInfo.getAccountType()==3){
			AppPreferences.getInstance().setShowOpServiceFoldingEntrance(true);
		}
		// The existing record is updated in place, or a new one is created here if the lookup
		// finds nothing.
		if(hasBoardRecord){
			BoardRecord record=db.find(5, chatId);
			if (record == null) {
				record = new BoardRecord();
				record.setCategory(5);
				record.setId(chatId);
			}
			record.setTitle(chatTitle);
			record.setText(text);
			record.setTime(sendTime);
			record.setAdditionalType(accountInfo.getAccountType());
			record.setAdditinalContent("我");
			db.save(record);
		}
		else{
			// No record was known at load time, so a full record is built with the account avatar
			// and then saved.
			BoardRecord record=new BoardRecord(5, chatId, accountInfo.getAvatar(), chatTitle, text, 0,
					sendTime, "", accountInfo.getAccountType(), "我");
			db.save(record);
			hasBoardRecord=true;
		}
	}

	/**
	 * Writes the summary for chat type 2 under category 2, creating the record when none was known
	 * at load time.
	 */
	private void updateChatSummary(String text,Date sendTime){
		BoardRecord record=null;
		BoardRecordDao db=BoardRecordDao.getInstance(this);
		if(hasBoardRecord){
			record=db.find(2, chatId);
			if (record == null) {
				record = new BoardRecord();
				record.setCategory(2);
				record.setId(chatId);
			}
			record.setText(text);
			record.setTime(sendTime);
			record.setTitle(chatTitle);
			// The record is built in both branches but saved only when this is not a group chat.
			if(!isGroupChat){
				db.save(record);
			}
		}
		else{
			// The contact's name and avatar are used when the contact exists; otherwise the chat
			// title and an empty avatar are used.
			ContactRecord contactRecord=ContactDao.getInstance(this).findById(chatId);
			String title,avatar;
			if(contactRecord!=null){
				title=contactRecord.getName();
				avatar=contactRecord.getAvatar();
			}
			else{
				title=chatTitle;
				avatar="";
			}
			record=new BoardRecord(2, chatId, avatar, title, text,
					0, sendTime, null, -1, "");
			// The title is overwritten with chatTitle even after the contact-name fallback.
			record.setTitle(chatTitle);
			if(!isGroupChat){
				db.save(record);
			}
			LoadingDialog.show(this,false);
			hasBoardRecord=true;
		}
	}

	

	protected  void onPreInit(){}
	
	protected void onLoadData(){}
	
	protected static void onLoadExtra(){}
	
	protected static void onPostInit(){}
	
	@Override
	protected String getTAG() {
		return ChatBaseActivity.class.getSimpleName();
	}

	/**
	 * 加载更多历史消息
	 */
	protected final int loadMoreMessages(){
		// Loads pages from newest to oldest and prepends them. With 40 stored records: the first
		// call loads rows 22 to 39, leaving 22; the next loads rows 4 to 21, leaving 4; the next
		// loads rows 0 to 3, leaving 0; after that it returns 0.
		int load=0;
		if (totalMessageCount > 0) {
			int start = 0;
			int count = 0;
			if (totalMessageCount - pageSize < 0) {
				count = totalMessageCount;
				load=count;
			} else {
				start = totalMessageCount - pageSize;
				count = pageSize;
				load=count;
			}
			// The start index of this page becomes the new count of unloaded older records.
			totalMessageCount = start;
			MessageRecordDao dao = MessageRecordDao.getInstance(this);
			ArrayList<MessageRecord> records = dao.query(start, count, chatType, chatId);
			// Inserted at index 0 so older messages sit above the ones already shown.
			messageRecords.addAll(0, records);
		}
		return load;
	}
	/**
	 * Subclasses override this to show only the text input.
	 */
	protected boolean isTextOnly() {
		return false;
	}
	/**
	 * Subclasses override this to hide the input footer altogether.
	 */
	protected boolean isHideFooter() {
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Timestamped file names are built before the result is checked; only request 1, 2 and 4
		// results use them.
		String thumb="chat_me_thumb"+System.currentTimeMillis()+".jpg";
		String thumbPath=BanbantongApp.getInstance().getImageDir()+thumb;
		String preview="chat_me_preview"+System.currentTimeMillis()+".jpg";
		String previewPath=BanbantongApp.getInstance().getImageDir()+preview;
		if(resultCode==RESULT_OK){
			Date sendTime=new Date();
			switch (requestCode) {
			case 1:
				// Request 1 returns a picked image; the path falls back to the uri string and is
				// replaced by the file path for file uris or by the MediaStore data column for
				// content uris.
				Uri uri=data.getData();
				String uriScheme = uri.getScheme();
				String srcPath = uri + "";
				if (uriScheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
					srcPath = uri.getPath();
				} else if (uriScheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
					// The query runs synchronously through loadInBackground, and the first row's
					// data column is taken as the source path.
					String[] proj = {MediaStore.Images.Media.DATA};
					CursorLoader cursorLoader = new CursorLoader(this, uri, proj, null, null, null);
					Cursor cursor = cursorLoader.loadInBackground();
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					srcPath = cursor.getString(column_index);
				}
				int rotateDegree = ImageUtil.readPictureDegree(srcPath);
				FileUtil.rotateImage(rotateDegree, previewPath);
				Intent intent =new Intent(activityContext,RotatingActivity.class);
				intent.putExtra("is_camera", false);
				intent.putExtra("src_file_path", srcPath);
				intent.putExtra("dest_file_name", preview);
				intent.putExtra("dest_file_path", previewPath);
				// Both the gallery branch and the camera branch send the image to RotatingActivity
				// under request 4, which produces the final preview file.
				startActivityForResult(intent, 4);
				break;
			case 2:
				// Request 2 is a camera capture; without a capture helper, the fixed tmp_image.jpg
				// in the image directory is assumed.
				String imagePath="";
				if(imageCaptureHelper==null){
					imagePath=BanbantongApp.getInstance().getImageDir()+"tmp_image.jpg";
				}
				else{
					imagePath=imageCaptureHelper.getImagePath();
				}
				rotateDegree = ImageUtil.readPictureDegree(imagePath);
				FileUtil.rotateImage(rotateDegree, previewPath);
				Intent intent2 =new Intent(this,RotatingActivity.class);
				intent2.putExtra("is_camera", true);
				intent2.putExtra("src_file_path", imagePath);
				intent2.putExtra("dest_file_name", preview);
				intent2.putExtra("dest_file_path", previewPath);
				startActivityForResult(intent2, 4);
				break;
			case 4:
				// Request 4 carries the rotated output: a thumbnail is compressed from it at
				// quality 80, then an image message is saved, appended and scrolled into view.
				String sourceName=data.getStringExtra("dest_file_name");
				String destPath=data.getStringExtra("output_file_path");
				ImageUtil.compressImage(destPath, thumbPath, 80);
				MessageRecord mockRecord = MessageRecord.getImageMessage(chatType, chatId, 1, -1, sendTime, 3, null, thumb, sourceName, -1);
				MessageRecord record=MessageRecordDao.getInstance(this).save(mockRecord);
				messageRecords.add(record);
				messageAdapter.notifyDataSetChanged();
				messageListView.setSelection(messageListView.getCount() - 1);
				scrollToBottom = true;
				break;
			case requestCodeCustom:
				onResultIntent(data);
				break;
			case requestCodeRemarkName:
				// A remark-name edit marks this activity's own result OK and records the change in
				// user preferences.
				setResult(RESULT_OK);
				UserPreferences.getInstance().setIsRemarkName(true);
				break;
			case requestCodeForward:
				onReturnIntent(data);
				break;
			case requestCodeClose:
				finish();
				break;
			case 12:
				if(data!=null){
					// Request 12 returns a list position and a new preview name; position -1 means
					// nothing is changed, and a valid position must still index messageRecords.
					int position=data.getIntExtra("position", -1);
					if(position!=-1){
						String str=data.getStringExtra("preview");
						MessageRecord mockMessageRecord=messageRecords.get(position);
						mockMessageRecord.setPreview(str);
					}
				}
				break;
			default:
				break;
			}
		}
		else if(resultCode==invalidImageResultCode){
			// Only reached for the invalid-image result code, which is checked after RESULT_OK.
			ToastUtil.show(this, "所选图片无效，请重新选择图片");
		}
	}

	@Override
	public final void onResendMessage(MessageRecord record) {
		// Downloads the record's media into the media directory under its record name;
		// MediaDownloadCallback receives the result.
		String recordPath = BanbantongApp.getInstance().getMediaDir() + record.getRecordName();
		MessageApi2.downloadMedia(this, record, recordPath, new MediaDownloadCallback(this,record));
	}

	@Override
	public final void loadRecordImage(MessageRecord record, ImageView iv) {
		// Plays the voice file named by the record; any value other than 1 in isMyMessage marks it
		// as another user's message for the player.
		String filePath = record.getRecordName();
		int isMyMessage = record.getIsMyMessage();
		boolean isOtherMessage = isMyMessage != 1 ? true : false;
		VoicePlayer.getInstance().play(filePath, iv, isOtherMessage);
	}

	/**
	 * 重新发送消息
	 */
	@Override
	public final void onDeleteMessage(MessageRecord record, int position) {
		// Deletes the record from the database and from the list at position, which must be its
		// current index, then sends a new message of the same type. Types other than 0, 1 and 2
		// are only deleted.
		MessageRecordDao.getInstance(this).delete(record.getSqliteId(), chatType, chatId);// 先把数据库记录给删掉
		messageRecords.remove(position);// 把要删除的消息从消息列表中给删掉
		int type = record.getType();
		if(0 == type){
			sendTextMessage(record.getText(), new Date());
		}else if(1 == type){
			// An image is re-created from the same thumbnail and preview names, saved and
			// appended; this path does not start an upload.
			MessageRecord mockRecord = MessageRecord.getImageMessage(chatType, chatId, 1, -1, new Date(), 3, null, record.getThumbnail(), record.getPreview(), -1);
			MessageRecord record2= MessageRecordDao.getInstance(this).save(mockRecord);
			this.messageRecords.add(record2);
			messageAdapter.notifyDataSetChanged();
		}else if(2 == type){
			sendVoiceMessage(record.getText(), record.getDuration(), new Date());
		}
	}

	/**
	 * Updates the summary for the chat type first, then uploads the preview file only for chat
	 * types 2, 1 and 4; type 5 gets a summary but no upload.
	 */
	@Override
	public final void uploadImageMessage(MessageRecord record){
		switch(chatType){
		case 1:
			updateCategoryRecord("我","[图片]",record.getSendTime(), chatType);
			break;
		case 4:
			updateCategoryRecord("我","[图片]",record.getSendTime(), chatType);
			 break;
		case 2:
			updateChatSummary("[图片]",record.getSendTime());
			break;
		case 5:
			updateServiceSummary("[图片]", record.getSendTime());
			break;
		}
		Long sendingMessageId = chatId;
		if(chatType==2 || chatType==1 || chatType==4){
			boolean isGroupChat = this.isGroupChat;
			String chatKey = this.chatKey;
			SendSuccessCallback successCallback=new SendSuccessCallback(this);
			// ImageSendCallback gets the record and the chat id captured at call time.
			UploadCallback uploadCallback=new ImageSendCallback(this,record,sendingMessageId);
			String previewPath=BanbantongApp.getInstance().getImageDir()+record.getPreview();
			int recordChatType=record.getChatType();
			long recordChatId=record.getChatId();
			if(TextUtils.isEmpty(previewPath)){
				uploadCallback.onFailure();
			}
			else{
				File file=new File(previewPath);
				// The upload endpoint is chosen from the record's own chat type, not from the
				// activity's.
				switch(recordChatType){
				case 1:
					ImageUploadApi.uploadGroupImage(this, recordChatId, file, record, successCallback, uploadCallback);
					break;
				case 2:
					// For type 2, group chats use the multi-talk upload with chatKey; the break
					// keeps them from also reaching the single-talk upload.
					if(isGroupChat){
						ImageUploadApi.uploadMultiTalkImage(this, recordChatId, chatKey, file, record, successCallback, uploadCallback);
						break;
					}
					ImageUploadApi.uploadTalkImage(this, recordChatId, file, record, successCallback, uploadCallback);
					break;
				case 4:
					ImageUploadApi.uploadDiscussionImage(this, recordChatId, file, record, successCallback, uploadCallback);
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public final void downloadThumbnail(MessageRecord record){
		// Each download gets a fresh timestamped thumbnail name in the image directory, which is
		// passed to ThumbUploadCallback.
		String thumb = "chat_friend_thumb"+System.currentTimeMillis()+".jpg";
		String url =getCompleteImageFilePath(thumb);
		MessageApi2.downloadMedia(this, record, url, new ThumbUploadCallback(this,record,thumb));
	}
	
	private String getCompleteImageFilePath(String thumb){
		return new StringBuilder().append(BanbantongApp.getInstance().getImageDir()).append(thumb).toString();
	}

	/**
	 * Saves the voice message, shows it and scrolls to it, updates the summary, and then sends it
	 * only for chat types 2, 1 and 4.
	 */
	@Override
	public final void sendVoiceMessage(String recordName, int duration,Date sendTime) {
		MessageRecord mockMessageRecord = MessageRecord.getRecordMessage(chatType, chatId, 1, -1, sendTime, 3, recordName, recordName, duration, -1);
		MessageRecord messageRecord=MessageRecordDao.getInstance(this).save(mockMessageRecord);
		messageRecords.add(messageRecord);
		messageAdapter.notifyDataSetChanged();
		messageListView.setSelection(messageListView.getCount() - 1);
		scrollToBottom = true;
		// The summary text is the duration in seconds, e.g. 5 gives "[语音]5s".
		switch(chatType){
		case 1:
			updateCategoryRecord("我","[语音]"+messageRecord.getDuration()+"s",messageRecord.getSendTime(), chatType);
			break;
		case 4:
			updateCategoryRecord("我","[语音]"+messageRecord.getDuration()+"s",messageRecord.getSendTime(), chatType);
			break;
		case 2:
			updateChatSummary("[语音]"+messageRecord.getDuration()+"s",messageRecord.getSendTime());
			break;
		case 5:
			updateServiceSummary("[语音]"+messageRecord.getDuration()+"s", messageRecord.getSendTime());
			break;
		}
		Long sendingMessageId=this.chatId;
		if(chatType==2 || chatType==1|| chatType==4){
			VoiceSendCallback voiceSendCallback=new VoiceSendCallback(this, messageRecord, sendingMessageId);
			MessageApi2.sendMessage(this, isGroupChat, chatKey, messageRecord, voiceSendCallback);
		}
	}

	/**
	 * Does nothing for null text. The records are added to the visible list, saved in one batch,
	 * the input is cleared, and then each record gets a summary update and a send.
	 */
	final void sendTextMessage(String text,Date sendTime) {
		if (text != null) {
			List<MessageRecord> messageRecordList=new ArrayList<MessageRecord>();
			// Text over 200 characters is split by ExpressionParser into several messages.
			if (text.length() > 200) {
				List<String> messages = ExpressionParser.getInstace().cutMessageFragment(text);
				for (int i = 0; i < messages.size(); i++) {
					// Each fragment is stamped with the current time instead of sendTime.
					MessageRecord mockMessageRecord = MessageRecord.getTextMessage(chatType, chatId, 1, -1, new Date(), 3, messages.get(i), -1);
					messageRecords.add(mockMessageRecord);
					messageRecordList.add(mockMessageRecord);
				}
			} else {
				MessageRecord mockMessageRecord = MessageRecord.getTextMessage(chatType, chatId, 1, -1, sendTime, 3, text, -1);
				messageRecords.add(mockMessageRecord);
				messageRecordList.add(mockMessageRecord);
			}
			//新增
			MessageRecordDao.getInstance(this).saveAll(messageRecordList);
			messageAdapter.notifyDataSetChanged();
			messageListView.setSelection(messageListView.getCount() - 1);
			scrollToBottom = true;
			inputEditText.setText("");
			//发送
			for(int i=0;i<messageRecordList.size();i++){
				MessageRecord messageRecord=messageRecordList.get(i);
				switch(chatType){
				case 1:
					updateCategoryRecord("我",messageRecord.getText(),messageRecord.getSendTime(), chatType);
					break;
				case 4:
					updateCategoryRecord("我",messageRecord.getText(),messageRecord.getSendTime(), chatType);
					 break;
				case 2:
					updateChatSummary(messageRecord.getText(),messageRecord.getSendTime());
					break;
				case 5:
					updateServiceSummary(messageRecord.getText(), messageRecord.getSendTime());
					break;
				}
				//发送消息内容
				if(chatType==2 || chatType==1 || chatType==4 || chatType == 5){
					MessageApi2.sendMessage(this,isGroupChat, chatKey, messageRecord, new TextSendCallback(this,messageRecord));
				}
			}
		}
	}
	
	/**
	 * Saves and displays an image message from existing files, without uploading it here. The
	 * preview name is the source file's name.
	 */
	public final void sendImageFile(File sourceFile,File thumbFile) {
		long current=System.currentTimeMillis();
		String previewName=sourceFile.getName();
		String thumbName="";
		// With no thumbnail given, one is compressed from the source at quality 90 under a
		// timestamped name.
		if(thumbFile==null){
			thumbName = "chat_me_thumb"+current+".jpg";
			String previewPath=BanbantongApp.getInstance().getImageDir()+thumbName;
			ImageUtil.compressImage(sourceFile.getPath(),previewPath, 90);
		}
		else{
			thumbName=thumbFile.getName();
		}
		MessageRecord mockMessageRecord = MessageRecord.getImageMessage(chatType, chatId, 1, -1, new Date(current), 3, null, thumbName, previewName, -1);
		MessageRecord record=MessageRecordDao.getInstance(this).save(mockMessageRecord);
		messageRecords.add(record);
		messageAdapter.notifyDataSetChanged();
		messageListView.setSelection(messageListView.getCount() - 1);
		scrollToBottom = true;
	}
	/**
	 * 初始聊天窗口回调
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views, and the avatar options and
		// activityContext must be set before initViews and onActivityResult use them.
		setContentView(R.layout.layout_chat);
		activityContext = this;
		myAvatarOptions=ImageOptionsUtil.getRoundOptions(R.drawable.account_avater_default_icon, 15);
		friendAvatarOptions=ImageOptionsUtil.getOptions(R.drawable.account_avater_default_icon_nosex);
		initViews();
	}
	
	protected boolean isNeedStartThread(){
		return true;
	}
	
	/**
	 * 在界面上触摸事件时隐藏键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so each view still runs its own touch handling after this one.
		switch(v.getId()){
		case R.id.chat_voice_input_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without external storage, recording is refused, and the flag stops later move
				// and up events from reaching the recorder.
				if (!FileUtil.isSDExist()) {
					ToastUtil.show(this, "请插入sd卡！");
					isSdCardAvailable=false;
				}else{
					isSdCardAvailable=true;
					if(isSdCardAvailable){
						// Counted before the recorder starts, so pause and resume know that a
						// recording may be in progress.
						recordingDepth++;//数据+1
						VoiceRecorder.getInstance(this, this).start(recordButton, handler, resizeLayout);
					}
					
				}
				break;
			case MotionEvent.ACTION_UP:// 手指抬起
				// Lifting the finger stops the recorder only if it is actually recording.
				if(isSdCardAvailable){
					VoiceRecorder recorder = VoiceRecorder.getInstance(this, this);
					if (recorder.isRecording()) {
						recorder.stop();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(isSdCardAvailable){
					VoiceRecorder.getInstance(this, this).onMove(event);
				}
				break;
			}
			break;
		case R.id.chat_input_message:
			//如果表情框已经显示，那么点击输入时需要吧表情框格式隐藏
			if (expressionPanel != null && expressionPanel.getVisibility() == View.VISIBLE) {
				expressionPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.message_list_view:
			//隐藏表情框、键盘
			DisplayUtil.hideSoftInput(this,inputEditText);
			if (expressionPanel != null && expressionPanel.getVisibility() == View.VISIBLE) {
				expressionPanel.setVisibility(View.GONE);
			}
			break;
		}
		return false;
	}
	
	/**
	 * popupWindow正在显示时将其隐藏
	 */
	final boolean dismissPopupIfShowing(){
		// Returns whether a popup was actually dismissed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}
	/**
	 * 插入表情
	 */
	public final void insertExpression(CharSequence text){
		// Inserts the text at the cursor, re-parses the whole text into expression spans, and puts
		// the cursor back just after the insert; for example, a cursor at 3 with a 4-character
		// insert ends at 7.
		int index=inputEditText.getSelectionStart();
		Editable editable=inputEditText.getText();
		editable.insert(index, text);
		String str=editable.toString();
		int flags=1;
		SpannableStringBuilder ssb=ExpressionParser.getInstace().getExpressionString(ChatBaseActivity.this, str, flags);
		inputEditText.setText(ssb);
		inputEditText.setSelection(index+text.length());
	}
	
	/**
	 * 对输入键盘的监听
	 */
	protected boolean handleKeyDown(int keyCode, KeyEvent event){
		// Hook for subclasses, reached by a back press when the expression panel is hidden.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open expression panel and is consumed; repeated key
		// events skip this and go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	         if (expressionPanel != null && expressionPanel.getVisibility() == View.VISIBLE){
	             expressionPanel.setVisibility(View.GONE);
	        	 return true;
	         }
	         else{
	        	 return handleKeyDown(keyCode, event);
	         }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Rebuilds the views for the new intent; the receiver is not registered again because it
		// is already set.
		initViews();
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver, clears the per-chat new-message count, resets the active-chat
		// statics and this chat's state, stops playback, releases the recorder, and dismisses the
		// popup.
		if(chatReceiver!=null){
			unregisterReceiver(chatReceiver);
		}
		AppPreferences.getInstance().setTutorUnReadMessageCount(-AppPreferences.getInstance().getTutorNewMessageCount(String.valueOf(chatId)));
		AppPreferences.getInstance().setTutorNewMessageCount(String.valueOf(chatId), 0);
		//清除会话数据，停止声音播放
		activeChatId=-1;
		activeChatType=-1;
		// Resetting chatId and chatType to -1 stops later status updates from matching this
		// screen.
		chatId=-1;
		chatType=-1;
		totalMessageCount=0;
		VoicePlayer.getInstance().stop();
		VoiceRecorder.getInstance(this, this).release();
		if(popupWindow!=null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			popupWindow=null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		super.onPause(); 
		b_2.b(getTAG());
		// Any recording still running is stopped when the screen leaves the foreground.
		stopVoiceRecording();
	}
	
	private void stopVoiceRecording(){
		// Skips the recorder entirely until the record button has started a recording at least
		// once.
		if(recordingDepth>0){
			VoiceRecorder recorder = VoiceRecorder.getInstance(this, this);
			if (recorder.isRecording()) {
				recorder.stop();
			}
		}
	}
	
	@Override
	protected void onResume(){ 
		super.onResume();
		b_2.a(getTAG());
		// Marks this chat as the active one each time the screen comes to the front.
		activeChatId=chatId;
		activeChatType=chatType;
		stopVoiceRecording();
	}
}
