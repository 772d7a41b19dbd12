/*
 * Runs one chat screen, either a private chat ("chat") or a class group chat ("gchat"), chosen by
 * the intent extras. Messages are paged out of the local message database into the shared
 * messageRecords list that the adapter shows, with the newest page loaded first and older pages
 * added at the top on pull-down. Outgoing text goes straight to the server. Voice and image
 * messages are first saved locally, then their files are uploaded, and the returned URL is sent as
 * the message body. Every outcome is written back to the database and to the list entry with the
 * same sqlite id. A broadcast receiver, registered in onResume and removed in onPause, adds
 * incoming messages or reloads the list, while static fields tell the rest of the app which
 * session is open.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.MessageApiSend;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.api.model.UploadFileResponse;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.record.MediaPlayManager;
import cn.torsalio.jiaxiao.record.MediaRecordManager;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.Group;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChatListViewAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.EmojiUtil;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.ui.widget.PullDownView;
import cn.torsalio.jiaxiao.utils.EqualUtils;
import cn.torsalio.jiaxiao.utils.FaceConversionUtil;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.chat.ChatInfoDto;
import jx.protocol.backned.dto.protocol.chat.SendChatRequestBean;
import cn.torsalio.im.domain.business.ChatContextType;
import jx.protocol.op.dto.im.ChatImage;
import jx.protocol.op.dto.im.Voice;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.RetrofitError;

/**
 * 聊天基础类
 */
public class ChatActivity extends BaseActivity implements View.OnTouchListener,
		MediaRecordManager.OnSendVoiceMessageListener, ChatListViewAdapter.OnImageMessageListener,
		ChatListViewAdapter.OnResendListener {
	/** 当前会话的id 消息到来判断的句柄 因为可能处于不同会话页面，需要判断是否当前停留会话 */
	public static String currentSessionId = "";
	/** 当前会话的类型 消息到来判断的句柄 因为可能处于不同会话页面，需要判断是否当前停留会话 */
	public static String currentSessionType = "";

	/**
	 * True when the screen was opened from the session list; it only decides which text the back
	 * title shows.
	 */
	protected boolean isFromSessionList;
	/**
	 * Session key; the action-bar handler splits it on "-" and reads segments 1 to 3, so those
	 * screens need at least that many segments.
	 */
	protected String sessionId; // 会话id
	/**
	 * Either "chat" or "gchat"; every branch that builds a record or request compares against
	 * these two literals, and any other value leaves records null.
	 */
	protected String chatType;// 聊天类型：私聊或班聊
	protected String chatName; // 会话显示的名称
	/**
	 * Passed into every MessageRecord factory call as the sender of outgoing messages.
	 */
	protected String senderId;// 发送者id
	protected String receiverId;// 接收者id
	protected String receiverName;// 接收者名称
	protected String senderName;
	/**
	 * JSON of a Group, parsed again for each outgoing group message; only read when chatType is
	 * "gchat".
	 */
	protected String groupJson;

	/**
	 * Read from the intent with default 0 and not used further in this class.
	 */
	protected long realUserId;
	/**
	 * Defaults to 2 when absent; in a private chat, 1 opens TeacherInfoActivity and any other
	 * value opens ParentInfoActivity.
	 */
	protected int role;
	/**
	 * Non-null exactly while registered; onPause sets it back to null so the next onResume
	 * registers a new one.
	 */
	private ChatMessageReceiver messageReceiver;
	/**
	 * Backing list shared with the adapter, ordered oldest first; pages are inserted at index 0
	 * and new messages appended at the end.
	 */
	protected ArrayList<MessageRecord> messageRecords = new ArrayList<MessageRecord>();
	/** view */
	protected PullDownView pullDownView;
	private ListView historyListView;
	/** 表情ViewPager */
	private ViewPager facePager;
	private EditText inputEdit;
	/** 底部按钮：发送、表情、图片、键盘、录音 */
	private ImageButton sendButton, faceButton, picButton, keyboardButton,
			recordButton;
	private Button recordingButton;
	/** 表情布局 */
	private View faceLayout;
	/** 拍照或选图辅助类 */
	private ImageCaptureHelper imageCaptureHelper;
	/** 一页显示消息的数量 */
	private final int pageSize = 18;
	/** 未分页的消息总数，每分页一次，此值在减少pageSize条 */
	protected int remainingCount;

	/** 按下录音按钮时是否可以录音 */
	private boolean canRecord = true;
	/** 按下录音按钮的次数 */
	private int recordPressCount = 0;

	/**
	 * Created in initView over messageRecords, so every change to that list must be followed by
	 * notifyDataSetChanged to appear.
	 */
	protected ChatListViewAdapter adapter;
	private Context context;
	/**
	 * Passed to MediaRecordManager.startRecord as the layout the recording UI is attached to.
	 */
	View chatRootLayout;
	
	/**
	 * Updated by onScroll: true when the last adapter item is inside the visible range, e.g. first
	 * 12 + visible 6 == total 18.
	 */
	public boolean isAtBottom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs before getIntentValues because that method writes into actionbar
		// views provided by the base class.
		super.onCreate(savedInstanceState);
		// Kept so the anonymous callbacks and the receiver can reach an activity Context.
		context = this;
		// 读取传入参数
		getIntentValues(getIntent());

		// 初始化
		setContentView(R.layout.activity_chat_layout);
		// 初始化音频管理类
		MediaRecordManager.getInstance(this, this);
		// 初始化控件
		initView();
		// 设置监听事件
		setListener();
	}

	/**
	 * Copies all chat parameters from the intent into fields and sets the action-bar title, back
	 * text and right button. The "type" extra is required, because equals is called on chatType
	 * directly.
	 */
	private void getIntentValues(Intent intent) {
		sessionId = intent.getStringExtra("sessionId");
		senderId = intent.getStringExtra("senderId");
		receiverId = intent.getStringExtra("receiverId");
		receiverName = intent.getStringExtra("receiverName");
		senderName = intent.getStringExtra("senderName");
		groupJson = intent.getStringExtra("groupJson");
		chatName = intent.getStringExtra("name");
		chatType = intent.getStringExtra("type");
		role = intent.getIntExtra("role", 2);
		realUserId = intent.getLongExtra("realUserId", 0);
		isFromSessionList = intent.getBooleanExtra("isFromSessionList", false);
		actionbarTitle.setText(chatName);
		actionbarTitle.setVisibility(View.VISIBLE);

		// The back label is the message tab name when the screen came from the session list,
		// otherwise the generic back text.
		if (isFromSessionList) {
			backTitle.setText(getResources().getString(R.string.tab_message));
		} else {
			backTitle.setText(getResources().getString(R.string.back));
		}

		// Only the two known chat types get a visible right button: a person icon for private
		// chats and a group icon for group chats.
		if (chatType.equals("chat")) {
			actionbarRightButton
					.setImageResource(R.drawable.selector_actionbar_person);
			actionbarRightButton.setVisibility(View.VISIBLE);

		}else if(chatType.equals("gchat")){
			actionbarRightButton
				.setImageResource(R.drawable.icon_group_2);
			actionbarRightButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only re-reads the fields. The list is not reloaded here; onResume, which follows a new
		// intent, clears the list and reloads it with the new sessionId.
		getIntentValues(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected String getTAG() {
		return ChatActivity.class.getSimpleName();
	}

	/**
	 * 初始化控件
	 * 
	 */
	@Override
	protected void initView() {
		chatRootLayout = findViewById(R.id.layout_chat_root);
		LinearLayout chatHistoryListLayout = (LinearLayout) findViewById(R.id.layout_chat_history_list_wrapper);
		pullDownView = (PullDownView) findViewById(R.id.chat_pull_down_view);
		// 默认不显示下拉刷新头部布局
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatHistoryListLayout
				.getLayoutParams();
		// The same 0 margin is handed to pullDownView as its top padding, so the header position
		// and the padding agree.
		layoutParams.topMargin = 0;
		chatHistoryListLayout.setLayoutParams(layoutParams);
		pullDownView.setPullDownTopPadding(layoutParams.topMargin);
		pullDownView.setTopViewInitialize(true);

		pullDownView
				.setOnRefreshAdapterDataListener(new PullDownView.OnRefreshAdapterDataListener() {
					@Override
					public void onRefresh() {
						// Runs on each pull-down and adds the next older page; its result is
						// finished in the handler's what == 3 case.
						showPreviousPage();
					}
				});

		// 初始化数据适配器
		historyListView = (ListView) findViewById(R.id.chat_history_list);
		adapter = new ChatListViewAdapter(this, messageRecords);
		historyListView.setAdapter(adapter);

		initFooterViews();

	}

	/**
	 * Finds the input bar views and sets the first footer state. The send button is hidden until
	 * text exists, the input listens for touches, and the recording button's touches drive the
	 * voice recorder.
	 */
	private void initFooterViews() {
		faceLayout = findViewById(R.id.ll_facechoose);
		facePager = (ViewPager) findViewById(R.id.vp_contains);
		inputEdit = (EditText) findViewById(R.id.edit_chat_footer_input);
		sendButton = (ImageButton) findViewById(R.id.btn_chat_footer_send);
		faceButton = (ImageButton) findViewById(R.id.btn_chat_footer_face_layout);
		picButton = (ImageButton) findViewById(R.id.btn_chat_footer_pic_layout);
		recordingButton = (Button) findViewById(R.id.btn_chat_footer_recording);
		keyboardButton = (ImageButton) findViewById(R.id.btn_chat_footer_keyboard);
		recordButton = (ImageButton) findViewById(R.id.btn_chat_footer_record);

		// 隐藏发送按钮
		sendButton.setVisibility(View.GONE);

		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the send or the picture button is shown, never both: empty text brings the
				// picture button back, and non-empty text swaps to send. The visibility check
				// avoids redoing the swap on every keystroke.
				if (TextUtils.isEmpty(s)) {
					picButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				} else {
					if (sendButton.getVisibility() != View.VISIBLE) {
						picButton.setVisibility(View.GONE);
						sendButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		inputEdit.setOnTouchListener(this);
		recordingButton.setOnTouchListener(this);
		sendButton.setOnClickListener(footerClickListener);
		faceButton.setOnClickListener(footerClickListener);
		picButton.setOnClickListener(footerClickListener);
		keyboardButton.setOnClickListener(footerClickListener);
		recordButton.setOnClickListener(footerClickListener);
		// 绑定表情所在ViewPager
		EmojiUtil.bindEmojiPanel(this, inputEdit, facePager);

		// 仅文本时隐藏录音相关按钮
		if (isTextOnly()) {
			recordButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			recordingButton.setVisibility(View.GONE);
			faceLayout.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
		} else {
			recordButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
			recordingButton.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			faceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置相关的监听事件
	 * 
	 */
	@Override
	protected void setListener() {
		adapter.setOnResendListener(this);
		adapter.setOnImageMessageListener(this);
		adapter.setOnRecordMessageListener(new ChatListViewAdapter.OnRecordMessageListener() {

			@Override
			public void onRecordClick(MessageRecord recordMessage,
					ImageView recordPlayImageView) {

				// Passes true to the player when getIsMyMessage() is anything other than 1.
				boolean isMyMessage = recordMessage.getIsMyMessage() == 1 ? false
						: true;
				// 播放音频
				MediaPlayManager.getInstance().play(
						recordMessage.getRecordName(), recordPlayImageView,
						isMyMessage);

			}

			@Override
			public void onRecordClick(MessageRecord recordMessage) {
				// The voice record's content is Voice JSON; its URL is downloaded into the account
				// audio cache under the record's recordName.
				Voice voice = JSON.parseObject(recordMessage.getContent(),
						Voice.class);

				String filePath = MyApplication.getInstance()
						.getAccountCacheAudioDir()
						+ recordMessage.getRecordName();
				downloadFile(voice.getUrl(), filePath, recordMessage);
			}
		});
		/** 重新定位消息列表位置 */
		historyListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// 滚动事件监听
		historyListView.setOnTouchListener(this);
		// PauseOnScrollListener pauses image loading while flinging (false, true) and forwards
		// scroll events to the inner listener below.
		historyListView
				.setOnScrollListener(new PauseOnScrollListener(imageLoader,
						false, true, new AbsListView.OnScrollListener() {

							@Override
							public void onScrollStateChanged(
									AbsListView view, int scrollState) {
								// Runs only when scrolling stops. If the first child sits flush at
								// the top and no load is running, pullDownView is told whether to
								// start its thread and scrolls its header back.
								if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
									View firstVisibleItemView = historyListView
											.getChildAt(historyListView
													.getFirstVisiblePosition());
									// 滚动停止时，若在顶部，自动滚动回到下拉布局后
									if (firstVisibleItemView != null
											&& firstVisibleItemView.getTop() == 0
											&& !pullDownView.isLoadingData()) {
										boolean isNeedStartThread = isNeedStartThread();
										pullDownView
												.setIsNeedStartThread(isNeedStartThread);
										pullDownView.scrollBack();
									}
									// Remembers whether the last item was visible and the scroll
									// offsets, so restoreListPosition can keep or return to this
									// place when a message arrives.
									shouldScrollToBottom = historyListView
											.getLastVisiblePosition() == historyListView
											.getCount() - 1;
									savedScrollX = historyListView.getScrollX();
									savedScrollY = historyListView.getScrollY();

								}
							}

							@Override
							public void onScroll(final AbsListView view,
									final int firstVisibleItem,
									final int visibleItemCount,
									final int totalItemCount) {
								
								//判断listview是否滑到底部
								if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
									isAtBottom=true;
								}else{
									isAtBottom=false;
								}
								
								// With the default isNeedStartThread, pull-to-refresh is allowed
								// only while older messages remain (remainingCount != 0).
								// Subclasses that return false always allow it.
								if (isNeedStartThread()) {
									if (pullDownView != null) {
										if (remainingCount != 0)
											pullDownView.setAllowRefersh(true);
										else
											pullDownView.setAllowRefersh(false);
									}
								} else {
									if (pullDownView != null) {
										pullDownView.setAllowRefersh(true);
									}
								}
							}
						}));
		

		// Posted so the selection is applied after the list has laid out the items loaded in
		// onResume; otherwise getCount could still be stale.
		historyListView.post(new Runnable() {
			@Override
			public void run() {
				historyListView
						.setSelection(historyListView.getCount() - 1);
				shouldScrollToBottom = true;
			}
		});

		actionbarRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a details screen for the peer or the class; the extras come from fixed
				// segments of sessionId.
				if (v.getId() == R.id.actionbar_right_button) {
					if (chatType.equals("chat")) {
						// For non-teacher roles, segment 1 of sessionId is matched against each
						// stored class's child id to attach classId and className. Segment 3 is
						// passed on as childId.
						if (role != 1) {
							Intent intent = new Intent(ChatActivity.this,
									ParentInfoActivity.class);

							String[] sessionArr = sessionId.split("-");
							String childIdKey = sessionArr[1];

							// The class list comes from account preferences; if no child id
							// matches, the intent carries no classId or className.
							ClassInfoListDTO classInfoListDTO = AccountPreferences
									.getInstance().getClassInfoListDTO(
											ClassInfoListDTO.class);
							List<ClassInfoDTO> classList = classInfoListDTO
									.getClassInfoDTOList();
							for (ClassInfoDTO classInfoDTO : classList) {
								if (String.valueOf(
										classInfoDTO.getClassBaseInfoDTO()
												.getChildId()).equals(
										childIdKey)) {
									intent.putExtra("classId", classInfoDTO
											.getClassBaseInfoDTO().getClassId()
											+ "");
									intent.putExtra(
											"className",
											classInfoDTO
													.getClassBaseInfoDTO()
													.getClassName());
									break;
								}
							}

							intent.putExtra("childId", sessionArr[3]);
							intent.putExtra("fromChildId", "");
							intent.putExtra("sessionId", sessionId);
							intent.putExtra("isFromChat", true);
							// currentSession is loaded in initData; when it is null, isTopState is
							// left out of the intent.
							if (currentSession != null) {
								intent.putExtra("isTopState",
										(currentSession.getIsTop() == 1) ? true
												: false);
							}
							startActivity(intent);
						} else {
							Intent intent = new Intent(ChatActivity.this,
									TeacherInfoActivity.class);

							// Role 1 (teacher side) reads segment 2 of sessionId as teacherId and
							// segment 1 as childId, with an empty classId.
							String[] sessionArr = sessionId.split("-");
							intent.putExtra("classId", "");
							intent.putExtra("teacherId", sessionArr[2]);// 老师Id
							intent.putExtra("childId", sessionArr[1]);// 孩子Id
							intent.putExtra("sessionId", sessionId);
							intent.putExtra("isFromChat", true);

							if (currentSession != null) {
								intent.putExtra("isTopState",
										(currentSession.getIsTop() == 1) ? true
												: false);
							}
							startActivity(intent);
						}
					} else if (chatType.equals("gchat")) {
						Intent intent = new Intent(ChatActivity.this,
								ClassMemberDetailActivity.class);
						// Group chats pass segment 1 of sessionId as childId and segment 2 as
						// classId, plus the display name.
						String[] sessionArr = sessionId.split("-");
						String childIdKey = sessionArr[1];
						String classIdKey = sessionArr[2];
						intent.putExtra("sessionId", sessionId);
						intent.putExtra("classId", classIdKey);
						intent.putExtra("name", chatName);
						intent.putExtra("childId", childIdKey);
						startActivity(intent);
					}
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chat_history_list:
			// 点击消息列表，隐藏输入法和表情布局
			UiHelper.hideSoftInput(ChatActivity.this, inputEdit);
			if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.edit_chat_footer_input:
			// 点击输入框，隐藏表情布局
			if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_chat_footer_recording:
			// 处理录音按钮的按下、移动和抬起事件
			handleRecordTouch(v, event);
			break;
		}
		return false;
	}

	/**
	 * 处理录音事件
	 */
	private boolean handleRecordTouch(View v, MotionEvent event) {
		// ACTION_DOWN starts recording only when external storage exists. canRecord remembers that
		// result, so later MOVE and UP events are ignored if the start was refused.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (FileUtil.isSDExist()) {
				canRecord = true;
				// The press count lets stopRecordingIfActive skip the recorder entirely until the
				// user has pressed record at least once.
				++recordPressCount;
				MediaRecordManager.getInstance(this, this)
						.startRecord(recordingButton,
								handler, chatRootLayout);
			} else {
				ToastUtils.showToast(this, "请插入sd卡！");
				canRecord = false;
				return false;
			}

			break;
		// Stops only a recording that is still running, so a recording the manager already ended
		// is not stopped twice.
		case MotionEvent.ACTION_UP:
			if (canRecord) {
				// 停止录音
				MediaRecordManager instance = MediaRecordManager
						.getInstance(this, this);
				if (instance.isRecording()) {
					instance.stopRecord();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (canRecord) {
				// Forwards the moves to the recorder.
				MediaRecordManager.getInstance(this, this).onTouchMove(event);
			}

			break;
		default:
			break;
		}
		return false;
	}

	/** 滚动停止时消息列表的位置 */
	private int savedScrollX;
	/**
	 * Saved by onScrollStateChanged when scrolling stops and read by restoreListPosition.
	 */
	private int savedScrollY;

	/**
	 * After an incoming message, jumps to the end if the user was at the bottom; otherwise it
	 * scrolls back to the saved offsets.
	 */
	private void restoreListPosition() {
		if (shouldScrollToBottom) {
			// 滚动到列表底部
			historyListView.setSelection(historyListView.getCount() - 1);
		} else {
			historyListView.scrollTo(savedScrollX, savedScrollY);
		}
	}

	/**
	 * 消息添加到UI
	 * 
	 * @param message
	 */
	private void appendRecord(MessageRecord message) {
		messageRecords.add(message);
		adapter.notifyDataSetChanged();
		// 滚动到列表底部
		historyListView.setSelection(historyListView.getCount() - 1);
		shouldScrollToBottom = true;
	}

	/**
	 * Used after a server accepts a message: stores the final record, then updates the session
	 * entry.
	 */
	private void saveAndNotify(MessageRecord message) {
		saveMessageRecord(message);
		updateSession(message);
	}

	/**
	 * Always persists the record. The visible list entry is patched only when the record belongs
	 * to the open chat type and session, matched by sqlite id.
	 */
	private void saveMessageRecord(MessageRecord message) {
		// 保存到数据库
		MessageRecordDAO.getInstance(context).saveRecord(message);
		if (message.getSessionType().equals(chatType)
				&& message.getSessionId().equals(sessionId)) {
			// 更新列表中对应消息的状态
			updateListRecordStatus(message);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the session for the current sessionId, or starts a new one, and refreshes it from the
	 * message through transToSession before saving.
	 */
	private void updateSession(MessageRecord message) {
		// 获取之前该会话对象，若获取到则更新数据，否则新增会话对象
		Session session = SessionDAO.getInstance(this).getBySessionId(sessionId);
		if (session == null) {
			session = new Session();
			session = session.transToSession(message);
		} else {
			session = session.transToSession(message);
		}

		SessionDAO.getInstance(this).save(session);
		// Each setAction replaces the previous action, so the intent goes out with the last one
		// set. It has no "message" extra, so this activity's own receiver skips it at the null
		// check.
		Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_PRIVATE");
		intent.setAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GROUP");
		intent.setAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR");
		context.sendBroadcast(intent);
	}

	/**
	 * Linear search by sqlite id; only the status is copied onto the list entry, and the loop
	 * stops at the first match.
	 */
	private void updateListRecordStatus(MessageRecord rMessage) {
		for (int i = 0; i < messageRecords.size(); i++) {
			MessageRecord message = messageRecords.get(i);
			if (rMessage.getSqliteId() == message.getSqliteId()) {
				message.setStatus(rMessage.getStatus());
				break;
			}
		}
	}

	@Override
	public void onImageClick(MessageRecord recordMessage) {
		String imageFilePath = MyApplication.getInstance()
				.getAccountCacheImageDir() + recordMessage.getPreview();
		comporessAndUploadImage(recordMessage, imageFilePath);
	}

	/**
	 * 重新加载消息列表并注册消息广播
	 */
	@Override
	protected void onResume() {
		super.onResume();
		messageRecords.clear();
		adapter.notifyDataSetChanged();
		// 注册广播
		if (messageReceiver == null)
			registerMessageReceiver();

		// Static markers read to tell whether an incoming message belongs to the open chat.
		currentSessionId = sessionId;
		currentSessionType = chatType;

		// Ends any recording left running while the activity was away, for example behind the
		// camera.
		stopRecordingIfActive();
		initData();
	}

	/** 解注册广播接受器 */
	@Override
	protected void onPause() {
		// Unregistering can throw if the receiver was never registered; the exception is caught,
		// and the field is only nulled when unregistering succeeds.
		super.onPause();
		if (messageReceiver != null) {
			try {
				unregisterReceiver(messageReceiver);
				messageReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 如果其他事件处发生录音，如启动或者跳转到相机等其他activity, 应在此要停止录制,避免后台还在录制，释放麦克风资源
	 */
	private void stopRecordingIfActive() {
		// recordPressCount > 0 means the recorder has been used on this screen; before that no
		// stop is attempted.
		if (recordPressCount > 0) {
			MediaRecordManager instance = MediaRecordManager.getInstance(this,
					this);
			if (instance.isRecording()) {
				instance.stopRecord();
			}
		}
	}


	/**
	 * 发送文本
	 * 
	 * @param content
	 */
	private void sendText(String content) {
		if (content == null) {
			return;
		}

		// Text longer than 200 characters is refused with a toast and nothing is stored or sent.
		if (content.length() > 200) {
			ToastUtils.showToast(context,
					R.string.send_content_is_more_error, 0);
			return;
		}

		List<MessageRecord> rms = new ArrayList<MessageRecord>();
		if (content.length() > 200) {
			List<String> messageSpitList = FaceConversionUtil.getInstace()
					.splitText(content);

			for (int i = 0; i < messageSpitList.size(); i++) {
				MessageRecord rm = null;
				if (chatType.equals("chat")) {
					rm = MessageRecord.getTextMessageRecord(sessionId,
							chatType, senderId, receiverId,
							messageSpitList.get(i), null);
				} else if (chatType.equals("gchat")) {
					rm = MessageRecord.getTextMessageRecord(sessionId,
							chatType, senderId, receiverId,
							messageSpitList.get(i),
							JSON.parseObject(groupJson, Group.class));
				}

				messageRecords.add(rm);
				rms.add(rm);

			}
		} else {
			MessageRecord rm = null;
			if (chatType.equals("chat")) {
				rm = MessageRecord.getTextMessageRecord(sessionId, chatType,
						senderId, receiverId, content, null);
			} else if (chatType.equals("gchat")) {
				rm = MessageRecord.getTextMessageRecord(sessionId, chatType,
						senderId, receiverId, content,
						JSON.parseObject(groupJson, Group.class));
			}

			messageRecords.add(rm);
			rms.add(rm);
		}

		// 通知主界面UI更新数据
		adapter.notifyDataSetChanged();

		// Shown before the network call, so the message appears at once in its initial state and
		// sendToServer later changes its status.
		historyListView.setSelection(historyListView.getCount() - 1); // 滚动到列表底部
		shouldScrollToBottom = true;
		inputEdit.setText("");

		for (int i = 0; i < rms.size(); i++) {
			// 发送到服务器
			sendToServer(rms.get(i));

		}

	}

	/**
	 * Saves the record first, then posts a typed chat request whose session is the current
	 * sessionId. The callback then moves the record to status 1 with the server's chatId or to
	 * status 2. Only "0000000" counts as success; any other code shows the server message in a
	 * dialog.
	 */
	private void sendToServer(final MessageRecord rm) {

		saveMessageRecord(rm);
		HttpRequestT httpBizData = HttpRequestT.getInstance();
		SendChatRequestBean sendChatRequestBean = new SendChatRequestBean();
		if (chatType.equals("chat")) {
			sendChatRequestBean.setType("chat");
		} else if (chatType.equals("gchat")) {
			sendChatRequestBean.setType("gchat");
		}

		ChatInfoDto chatInfoDto = new ChatInfoDto();
		chatInfoDto.setSession(sessionId);

		chatInfoDto.setChatType(rm.getType());
		chatInfoDto.setTxt(rm.getContent());
		sendChatRequestBean.setData(chatInfoDto);
		httpBizData.setData(sendChatRequestBean);

		MessageApiSend.sendMessage(this, httpBizData,
				new RetrofitCallback<Map<String, String>>() {

					@Override
					public void onResponse(ResponseT<Map<String, String>> t) {
						if (t.getRtnCode().equals("0000000")) {
							String chatId = t.getBizData().get("chatId");
							// The server's chatId becomes the record's id; saveAndNotify then
							// persists it and updates the session entry.
							rm.setId(chatId);
							rm.setStatus(1);
							saveAndNotify(rm);
							adapter.notifyDataSetChanged();
						} else {
							// Failed sends are stored with status 2 and stay in the list.
							rm.setStatus(2);
							saveMessageRecord(rm);
							CustomDialog dialog = new CustomDialog.Builder(
									context)
									.setTitle("温馨提示")
									.setMessage(t.getMsg())
									.setNegativeButton(
											"知道了",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.show();
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(RetrofitError error) {
						LogUtils.debug("send message",
								"error.toString() :" + error.toString());

						rm.setStatus(2);
						saveMessageRecord(rm);
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void sendVoice(String fileName, int rc, Date recorDate) {
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		MessageRecord rm = null;
		if (chatType.equals("chat")) {

			rm = MessageRecord.getVoiceMessageRecord(sessionId, chatType,
					senderId, receiverId, null, null, fileName, rc);
		} else if (chatType.equals("gchat")) {
			rm = MessageRecord.getVoiceMessageRecord(sessionId, chatType,
					senderId, receiverId, null,
					JSON.parseObject(groupJson, Group.class), fileName, rc);
		}
		saveMessageRecord(rm);
		appendRecord(rm);
		uploadFile(MyApplication.getInstance().getAccountCacheAudioDir()
				+ rm.getRecordName(), rm);
	}

	/**
	 * 发送语音消息到服务器
	 */
	public void sendVoiceRecord(final MessageRecord rm, final Voice voice) {

		// Sends a "voice" chat whose body holds only the uploaded URL and the duration copied from
		// voice. The outcome is handled like text, but failures show a toast instead of a dialog.
		HttpRequestT httpBizData = HttpRequestT.getInstance();
		SendChatRequestBean sendChatRequestBean = new SendChatRequestBean();
		if (chatType.equals("chat")) {
			sendChatRequestBean.setType("chat");
		} else if (chatType.equals("gchat")) {
			sendChatRequestBean.setType("gchat");
		}
		Voice voiceM = new Voice();
		voiceM.setUrl(voice.getUrl());
		voiceM.setSecond(voice.getSecond());
		ChatInfoDto chatInfoDto = new ChatInfoDto();
		chatInfoDto.setSession(sessionId);

		chatInfoDto.setChatType("voice");
		chatInfoDto.setVoice(voiceM);
		sendChatRequestBean.setData(chatInfoDto);
		httpBizData.setData(sendChatRequestBean);

		MessageApiSend.sendMessage(this, httpBizData,
				new RetrofitCallback<Map<String, String>>() {

					@Override
					public void onResponse(ResponseT<Map<String, String>> t) {
						LogUtils.debug("send message",
								"success message:" + t.getMsg());
						if (t.getRtnCode().equals("0000000")) {
							String chatId = t.getBizData().get("chatId");
							rm.setId(chatId);
							rm.setStatus(1);
							saveAndNotify(rm);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showToast(context, t.getMsg());
							rm.setStatus(2);
							saveMessageRecord(rm);
							adapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onError(RetrofitError error) {
						LogUtils.debug("send message",
								"error.toString() :" + error.toString());
						rm.setStatus(2);
						saveMessageRecord(rm);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 发送图片消息到服务器
	 */
	public void sendImageRecord(final MessageRecord rm, final ChatImage img) {

		// Sends an "img" chat carrying a copy of the uploaded image's url, width and height.
		// chatType is passed straight through as the request type. Unlike the other senders,
		// failures here only save status 2 without refreshing the adapter.
		HttpRequestT httpBizData = HttpRequestT.getInstance();
		SendChatRequestBean sendChatRequestBean = new SendChatRequestBean();
		sendChatRequestBean.setType(chatType);
		ChatInfoDto chatInfoDto = new ChatInfoDto();
		chatInfoDto.setSession(sessionId);

		ChatImage chatImg = new ChatImage();
		chatImg.setUrl(img.getUrl());
		chatImg.setHeight(img.getHeight());
		chatImg.setWidth(img.getWidth());

		chatInfoDto.setChatType("img");
		chatInfoDto.setImg(chatImg);
		sendChatRequestBean.setData(chatInfoDto);
		httpBizData.setData(sendChatRequestBean);

		MessageApiSend.sendMessage(context, httpBizData,
				new RetrofitCallback<Map<String, String>>() {

					@Override
					public void onResponse(ResponseT<Map<String, String>> t) {
						if (t.getRtnCode().equals("0000000")) {
							String chatId = t.getBizData().get("chatId");
							rm.setId(chatId);
							rm.setStatus(1);
							saveAndNotify(rm);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showToast(context, t.getMsg());
							rm.setStatus(2);
							saveMessageRecord(rm);
						}

					}

					@Override
					public void onError(RetrofitError error) {
						LogUtils.debug("send message",
								"error.toString() :" + error.toString());
						rm.setStatus(2);

						saveMessageRecord(rm);
					}
				});
	}

	/**
	 * Result code that the image picker returns for an unusable picture; onActivityResult answers
	 * it with a toast.
	 */
	private int invalidImageResultCode = 2;

	/**
	 * 重发消息
	 * 
	 * @param recordMessage
	 * @param position
	 */
	@Override
	public void onResend(MessageRecord recordMessage, int position) {

		MessageRecordDAO.getInstance(this).deleteRecord(
				recordMessage.getSqliteId(), chatType, sessionId);
		// position must be the record's index in messageRecords, as the adapter passes it; the
		// record is removed by index, not by identity.
		messageRecords.remove(position);

		MessageRecord rm = recordMessage;
		String type = recordMessage.getType();
		// The type is compared both to literal names and to ChatContextType constants, so records
		// stored with either spelling can be resent.
		if (type.equals("txt")
				|| type.equals(ChatContextType.TXT)) {
			// 发送到服务器
			sendText(recordMessage.getContent());
		} else if (type.equals("img")
				|| type.equals(ChatContextType.IMG)) {

			if (chatType.equals("chat")) {
				rm = MessageRecord.getImageMessageRecord(sessionId, chatType,
						senderId, receiverId, "", null,
						recordMessage.getThumbnail(),
						recordMessage.getPreview(), 3);
			} else if (chatType.equals("gchat")) {
				rm = MessageRecord.getImageMessageRecord(sessionId, chatType,
						senderId, receiverId, "",
						JSON.parseObject(groupJson, Group.class),
						recordMessage.getThumbnail(),
						recordMessage.getPreview(), 3);
			}

			saveMessageRecord(rm);
			appendRecord(rm);
		} else if (type.equals("voice")
				|| type.equals(ChatContextType.VOICE)) {
			// 重新发送语音
			sendVoice(recordMessage.getRecordName(),
					recordMessage.getDuration(), new Date());

		}

	}

	@Override
	protected void onDestroy() {
		// Passes the negated current new-message count for receiverId to the preferences setter.
		AccountPreferences.getInstance().setTutorNewMessageCount(
				String.valueOf(receiverId),
				-AccountPreferences.getInstance().getTutorNewMessageCount(
						String.valueOf(receiverId)));

		// Clears the static session markers and the local keys, and releases the shared player and
		// recorder before the activity goes away.
		currentSessionId = "";
		currentSessionType = "";
		sessionId = "";
		chatType = "";
		remainingCount = 0;
		MediaPlayManager.getInstance().release();
		MediaRecordManager.getInstance(this, this).destroy();

		super.onDestroy();
	}

	/**
	 * 启动线程去压缩图片并上传
	 * 
	 * @param record
	 * @param path
	 */
	private void comporessAndUploadImage(final MessageRecord record,
			final String path) {

		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String compressedImage = ImageUtils
						.compressImage(path);

				uploadFile(compressedImage, record);
			}
		});

	}

	/**
	 * 上传文件
	 * 
	 * @param filePath
	 * @param record
	 */
	private void uploadFile(String filePath, MessageRecord record) {
		if (!TextUtils.isEmpty(filePath)) {
			BaseAPI.uploadFile(this, filePath, new UploadHttpReqCallBack(
					record));
		} else {
			ToastUtils.showToast(this, "文件为空！");
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param filePath
	 * @param saveFilePath
	 * @param record
	 */
	private void downloadFile(String filePath, String saveFilePath,
			MessageRecord record) {
		if (!TextUtils.isEmpty(filePath)) {
			DownloadFileHttpReqCallBack handler = new DownloadFileHttpReqCallBack(
					record);

			BaseAPI.downloadFile(context, filePath, saveFilePath, handler);
		} else {
			ToastUtils.showToast(this, "文件为空！");
		}
	}

	/**
	 * 上传文件请求回调
	 * 
	 */
	private class UploadHttpReqCallBack extends HttpReqCallBack {

		public UploadHttpReqCallBack(MessageRecord record) {
			this.record = record;
		}

		MessageRecord record = null;

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onResult(String responseInfo) {
			UploadFileResponse response = JSON.parseObject(responseInfo,
					UploadFileResponse.class);

			if (responseInfo == null) {
				ToastUtils.showToast(context, "上传文件失败！");
				return;
			} else if (response.getCode() == 200) {
				// Images store ChatImage JSON (width, height, url from the response). Voice stores
				// Voice JSON with the recorded duration and the URL. The record is saved before
				// the chat request so the content survives a failed send.
				if (record.getType().equals("img")) {
					ChatImage img = new ChatImage(response.getData().getWidth(),
							response.getData().getHeight(), response.getData()
									.getUrl());
					record.setContent(JSON.toJSONString(img));
					saveMessageRecord(record);
					sendImageRecord(record, img);
				} else if (record.getType().equals("voice")) {
					Voice v = new Voice(record.getDuration(), response.getData()
							.getUrl());
					record.setContent(JSON.toJSONString(v));

					saveMessageRecord(record);
					sendVoiceRecord(record, v);
				}
			} else {
				// Any response code other than 200 stores status 2 and shows the code in a toast.
				record.setStatus(2);

				saveMessageRecord(record);

				ToastUtils.showToast(context,
						"上传文件失败，错误代码：" + response.getCode());
			}

		}

		@Override
		public void onErrorResult(String responseInfo, String msg) {
			// A transport failure is handled the same way as a rejected upload: status 2, saved,
			// plus a connection-error toast.
			record.setStatus(2);

			saveMessageRecord(record);
			ToastUtils.showToast(context,
					R.string.string_server_connect_error);
		}
	}

	/**
	 * 下载文件请求回调
	 * 
	 */
	private class DownloadFileHttpReqCallBack extends RequestCallBack<File> {
		MessageRecord record;

		public DownloadFileHttpReqCallBack(MessageRecord record) {
			this.record = record;

		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			LogUtils.debug(getTAG(), responseInfo.toString());
			if (responseInfo.statusCode == 200) {
				String fileName = responseInfo.result.getName();
				responseInfo.result.getPath();

				record.setRecordName(fileName);
				record.setStatus(1);
				saveMessageRecord(record);

			} else {
				record.setStatus(2);

				saveMessageRecord(record);

				ToastUtils.showToast(context,
						"下载文件失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.debug(getTAG(), error.toString());
			record.setStatus(2);

			saveMessageRecord(record);

			ToastUtils.showToast(context,
					"下载文件失败");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Default thumbnail and preview names are built up front for the camera case. Records
		// store only these names, and the full paths are built under the account image cache
		// directory.
		MessageRecord rm = null;
		String thumbFileNmae = "chat_me_thumb" + System.currentTimeMillis()
				+ ".jpg";
		String thumbFilePath = MyApplication.getInstance()
				.getAccountCacheImageDir() + thumbFileNmae;
		String previewFileNmae = "chat_me_preview"
				+ System.currentTimeMillis() + ".jpg";
		String previewFilePath = MyApplication.getInstance()
				.getAccountCacheImageDir() + previewFileNmae;
		if (resultCode == Activity.RESULT_OK) {
			// 从相册选择
			if (requestCode == 1) {

				List<PhotoFileModel> pms = (List<PhotoFileModel>) data
						.getSerializableExtra("selected_image_set");

				if (pms != null) {
					for (PhotoFileModel pm : pms) {
						// Names are rebuilt for each photo from the current time so that each
						// picked photo gets its own preview and thumbnail files.
						thumbFileNmae = "chat_me_thumb"
								+ System.currentTimeMillis() + ".jpg";
						thumbFilePath = MyApplication.getInstance()
								.getAccountCacheImageDir() + thumbFileNmae;
						previewFileNmae = "chat_me_preview"
								+ System.currentTimeMillis() + ".jpg";
						previewFilePath = MyApplication.getInstance()
								.getAccountCacheImageDir() + previewFileNmae;

						String albumPhotoPathDEST = pm.getImagePath();
						System.out
								.println("--------imagePath:" + albumPhotoPathDEST);

						albumPhotoPathDEST = ImageUtils.compressImage(
								albumPhotoPathDEST);
						FileUtil.copyFileCreatingDirs(albumPhotoPathDEST,
								previewFilePath);
						System.out.println("----albumPhotoPathDEST:"
								+ albumPhotoPathDEST);
						// 生成缩略图
						ImageUtils.createThumbnail(
								previewFilePath, thumbFilePath, 150,
								150, 80);

						// 保存到数据库
						if (chatType.equals("chat")) {
							rm = MessageRecord.getImageMessageRecord(
									sessionId, chatType, senderId, receiverId,
									"", null, thumbFileNmae, previewFileNmae,
									3);
						} else if (chatType.equals("gchat")) {
							rm = MessageRecord.getImageMessageRecord(
									sessionId, chatType, senderId, receiverId,
									"",
									JSON.parseObject(groupJson, Group.class),
									thumbFileNmae, previewFileNmae,
									3);
						}

						saveMessageRecord(rm);
						appendRecord(rm);
					}
				}

			}
			// 从照相选择
			else if (requestCode == 2) {

				String albumPhotoPathDEST = imageCaptureHelper == null ? MyApplication
						.getInstance().getAccountCacheImageDir()
						+ "tmp_image.jpg"
						: imageCaptureHelper.getImagePath();

				albumPhotoPathDEST = ImageUtils
						.compressImage(albumPhotoPathDEST);
				FileUtil.copyFileCreatingDirs(albumPhotoPathDEST,
						previewFilePath);

				// 生成缩略图
				ImageUtils.createThumbnail(
						previewFilePath, thumbFilePath, 150, 150, 80);

				// 保存到数据库
				if (chatType.equals("chat")) {
					rm = MessageRecord.getImageMessageRecord(sessionId,
							chatType, senderId, receiverId, "", null,
							thumbFileNmae, previewFileNmae,
							3);
				} else if (chatType.equals("gchat")) {
					rm = MessageRecord.getImageMessageRecord(sessionId,
							chatType, senderId, receiverId, "",
							JSON.parseObject(groupJson, Group.class),
							thumbFileNmae, previewFileNmae,
							3);
				}

				saveMessageRecord(rm);
				appendRecord(rm);
			} else if (requestCode == 12) {
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					if (position != -1) {
						String preview = data.getStringExtra("preview");
						messageRecords.get(position).setPreview(preview);
					}
				}
			}

		} else if (resultCode == invalidImageResultCode) {
			ToastUtils
					.showToast(this, "所选图片无效，请重新选择图片");
			return;
		}

	}

	/**
	 * Loads the next older page on the calling thread and hands the count to the handler (what 3),
	 * which refreshes and keeps the reading position.
	 */
	protected void showPreviousPage() {
		int loadedCount = loadPreviousPage();
		handler.obtainMessage(3, loadedCount).sendToTarget();
	}

	/**
	 * Listens for the three incoming-message actions and the reload action ACTION_MESSAGE_GET. On
	 * API 33 and later the receiver is registered as not exported, so it only gets broadcasts sent
	 * from inside this app.
	 */
	private void registerMessageReceiver() {
		messageReceiver = new ChatMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_PRIVATE");

		filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GROUP");
		filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR");
		
		filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, filter);
		}
	}

	@Override
	protected void initData() {
		SessionDAO.getInstance(this).setUnreadToZero(sessionId);
		Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
		context.sendBroadcast(intent);

		// remainingCount starts at the total number of stored messages and counts down as pages
		// are loaded.
		this.remainingCount = MessageRecordDAO.getInstance(this).getTotalCount(
				chatType, sessionId);

		messageRecords.clear();
		adapter.notifyDataSetChanged();

		currentSession = SessionDAO.getInstance(context).getBySessionId(
				sessionId);
		loadPreviousPage();
	}

	/**
	 * 从数据库加载上一页消息插入列表头部，返回加载的条数
	 */
	protected int loadPreviousPage() {
		int offset = 0;
		int pSize = 0;

		if (this.remainingCount <= 0)
			return 0;
		if (this.remainingCount - this.pageSize < 0) {
			offset = 0;
			pSize = this.remainingCount;
		} else {
			offset = this.remainingCount - this.pageSize;
			pSize = this.pageSize;
		}

		// remainingCount moves down to the new offset before the query, so the next call reads the
		// rows just before this page.
		this.remainingCount = offset;
		ArrayList<MessageRecord> records = MessageRecordDAO.getInstance(this)
				.queryRecords(offset, pSize, chatType, sessionId);
		messageRecords.addAll(0, records);

		return pSize;

	}

	/**
	 * Session row for sessionId as loaded by initData; may be null for a session not yet saved.
	 */
	private Session currentSession;

	/**
	 * 点击事件监听器
	 */
	protected View.OnClickListener footerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			switch (v.getId()) {
			case R.id.btn_chat_footer_send:
				String content = inputEdit.getText().toString(); // 文本消息
																	// 获取输入框内容
				if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
					ToastUtils
							.showToast(context, "请输入信息！");
					return;
				}
				sendText(content);
				break;
			case R.id.btn_chat_footer_record:// 录音功能
				// Without recording permission the footer stays in text mode; otherwise it
				// switches to hold-to-talk and hides the keyboard and emoji panel.
				if(!MediaRecordManager.getMediaRecorderPermission()){
					ToastUtils.showToast(ChatActivity.this,("检测到您当前没有开放语音录制权限！"));
					return;
				}
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}
				recordingButton.setVisibility(View.VISIBLE);
				keyboardButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
				recordButton.setVisibility(View.GONE);
				inputEdit.setVisibility(View.GONE);
				UiHelper.hideSoftInput(context, v);
				break;
			case R.id.btn_chat_footer_keyboard:
				// Returning to keyboard mode brings back the send or picture button the same way
				// the text watcher does, based on the current input.
				if (TextUtils.isEmpty(inputEdit.getText().toString())) {
					picButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				} else {
					if (sendButton.getVisibility() != View.VISIBLE) {
						picButton.setVisibility(View.GONE);
						sendButton.setVisibility(View.VISIBLE);
					}
				}
				recordingButton.setVisibility(View.GONE);
				keyboardButton.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
				inputEdit.setVisibility(View.VISIBLE);
				inputEdit.requestFocus();
				UiHelper.hideSoftInput(context, inputEdit);
				break;
			case R.id.btn_chat_footer_face_layout:
				UiHelper.hideSoftInput(context, v);

				// Toggles the emoji panel. Opening it also leaves voice mode. The message sent
				// afterwards, 0xFFFFFFFD, is the int -3 and is handled by the handler's -3 case.
				if (faceLayout != null
						&& faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				} else {
					if (recordingButton.getVisibility() == View.VISIBLE) {
						recordingButton.setVisibility(View.GONE);
						keyboardButton.setVisibility(View.GONE);
						recordButton.setVisibility(View.VISIBLE);
						inputEdit.setVisibility(View.VISIBLE);
					}

					if (faceLayout.getVisibility() == View.VISIBLE) {
						faceLayout.setVisibility(View.GONE);
					} else {
						faceLayout.setVisibility(View.VISIBLE);
					}

					Message msg = handler.obtainMessage(0xFFFFFFFD);
					handler.sendMessage(msg);
				}
				break;
			case R.id.btn_chat_footer_pic_layout:
				UiHelper.hideSoftInput(context, v);
				// 照相或从图库选择图片
				if (imageCaptureHelper == null) {
					// The helper is created once and reused, so onActivityResult can read its
					// image path for camera results.
					imageCaptureHelper = new ImageCaptureHelper(ChatActivity.this, MyApplication
							.getInstance().getAccountCacheImageDir());
				}
				Bundle bundle = new Bundle();
				// Passes left_image_count 9 in the bundle given to the chooser.
				bundle.putInt("left_image_count", 9);
				imageCaptureHelper.setParams(bundle);
				imageCaptureHelper.showPhotoChooser();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns false here; a subclass can override it to return true.
	 */
	protected boolean isHideFooter() {
		return false;
	}

	/**
	 * Hook read by the scroll listener. When it returns true, pull-to-refresh depends on
	 * remainingCount and the value is also given to pullDownView when it scrolls back.
	 */
	protected boolean isNeedStartThread() {
		return true;
	}

	/**
	 * Hook for subclasses; returning true gives a text-only footer in initFooterViews.
	 */
	protected boolean isTextOnly(){
		return false;
	}

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 3:
				// 下拉加载完成后定位到原来的位置
				int pSize = (Integer) msg.obj;

				// cSize is read before notifyDataSetChanged, so it is the row count the list had
				// before this page was shown.
				int cSize = historyListView.getCount();
				if (pSize > 0) {
					adapter.notifyDataSetChanged();
					// Selecting position pSize with the header height as offset keeps the message
					// that was on top in place after pSize older rows are inserted above it.
					historyListView.setSelectionFromTop(pSize,
							pullDownView.getTopViewHeight());
				} else {
					historyListView.setSelectionFromTop(0,
							pullDownView.getTopViewHeight());
				}

				// When nothing was loaded, or the list had no rows before, later arrivals should
				// follow the end; after a real page load they should not pull the view down.
				if (cSize <= 0) {
					shouldScrollToBottom = true;
				} else if (pSize <= 0) {
					shouldScrollToBottom = true;
				} else {
					shouldScrollToBottom = false;
				}

				break;
			case -3:

				// Delayed by 100 ms so the scroll happens after the emoji panel's visibility
				// change has re-laid out the screen. Lists already at the bottom are not moved.
				historyListView.postDelayed(new Runnable() {
					@Override
					@TargetApi(8)
					public void run() {
						// smoothScrollToPosition exists only from API 8. The setSelection that
						// follows still jumps to the exact last row.
						if (Build.VERSION.SDK_INT > 7) {
							if (adapter != null && isAtBottom==false) {
								historyListView
										.smoothScrollToPosition(adapter
												.getCount() - 1);
								historyListView
										.setSelection(adapter
												.getCount() - 1);

							 }
						} else {
							if (adapter != null && isAtBottom==false) {
								historyListView
										.setSelection(adapter
												.getCount() - 1);
							}
						}
						shouldScrollToBottom = true;
					}
				}, 100L);
				break;
			
			}
		}
	};

	/**
	 * 消息到来广播接收器(接收私聊消息和群消息)
	 * 
	 */
	private class ChatMessageReceiver extends BroadcastReceiver {

		/**
		 * For message actions, a MessageRecord in the "message" extra is appended only if its
		 * session id matches the open session; the open session's unread count is reset for any
		 * such broadcast. ACTION_MESSAGE_GET instead reloads the newest page from the database and
		 * jumps to the end.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_PRIVATE", action)
					|| EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GROUP", action)
					|| EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FINDTUTOR", action)) {
				MessageRecord messageRecord = (MessageRecord) intent
						.getSerializableExtra("message");
				if (null != messageRecord) {

					// 判断消息是否属于当前会话
					if (messageRecord.getSessionId().equals(sessionId)) {
						messageRecords.add(messageRecord);
						// 刷新列表
						adapter.notifyDataSetChanged();
						// Uses the state saved when scrolling last stopped, so a user reading
						// older messages is not pulled to the bottom.
						restoreListPosition();
					}

					SessionDAO.getInstance(ChatActivity.this.context).setUnreadToZero(sessionId);
				}
			} else if (EqualUtils.isEqual("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET",action)){

				MessageRecordDAO messageRecordDAO =  MessageRecordDAO.getInstance(ChatActivity.this);

				// Recounts the stored messages because this reload can follow new rows being
				// written to the database.
				ChatActivity.this.remainingCount = messageRecordDAO.getTotalCount(chatType, sessionId);

				messageRecords.clear();
				loadPreviousPage();
				adapter.notifyDataSetChanged();

				// Posted so the jump to the last row happens after the list has laid out the
				// reloaded page.
				historyListView.post(new Runnable() {
					@Override
					public void run() {
						historyListView
								.setSelection(historyListView.getCount() - 1);
						shouldScrollToBottom = true;
					}
				});
				SessionDAO.getInstance(
						ChatActivity.this.context).setUnreadToZero(sessionId);
			}
		}
	}
	
	/** 是否需要滚动到底部 */
	private boolean shouldScrollToBottom = true;
}
