/*
 * Shows the teacher's notice board tab: a pull-to-refresh list of notices with an optional
 * advertisement banner as a list header. Notices come from the notice service in pages of eight.
 * Each successful load is saved as JSON in AccountPreferences under the account id, and that cache
 * is reread on resume and whenever a request fails. A broadcast receiver shows the unread-count
 * tip and applies read confirmations to the loaded notices, but only after a seven-second delay or
 * right away when arriving from the send screen. Banner rotation runs on a self-rescheduling
 * handler, and pressing back twice within two seconds exits the app.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.ClassInfos;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardTeacherAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.NoticeData;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoLetterListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.RetrofitError;

public class TabBlackboardOfTeacherActivity extends BaseNoHeadActivity {
	

	/**
	 * Both this field and activity are set to this activity in onCreate and are used as the
	 * context for views, intents, broadcasts and the request callback.
	 */
	private Context context;
	private Activity activity;
	
	private PullToRefreshListView refreshListView;
	private ListView contentListView;
	private BlackboardTeacherAdapter adapter;
	private ImageView sendButton;
	private TextView newMsgTip;
	
	/**
	 * Backing list handed to the adapter in initView. getIntentValues may replace it with the
	 * cached list first, so the adapter can start out showing cached notices.
	 */
	private List<QueryNoticeDto> noticeList = new ArrayList<QueryNoticeDto>();

	private String accountId;
	private View bannerView;
	private CustomGallery bannerGallery;
    private List<AdvertisementDto> adList = null;
	private RadioGroup bannerRadioGroup = null;
	/**
	 * Holds the id of the dot that matches the banner image currently selected in the gallery.
	 */
	private int checkedRadioId = R.id.radioButton0;         //当前选中的广告位ID
	private FaceToFaceBannerAdapter bannerAdapter;			//banner

	/**
	 * Set in onCreate so that the onResume which follows creation does not reload the cache a
	 * second time; every onResume clears it.
	 */
	private boolean skipNextResume = false;
	/**
	 * Read from the "isFromSendView" intent extra. It decides whether the receiver waits seven
	 * seconds before handling broadcasts.
	 */
	boolean fromSendView = false;
	@Override
	protected void initData() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		activity = this;
		// Must be set before the first onResume, which runs right after onCreate returns.
		skipNextResume = true;
		activity = this;
		// String key for the per-account notice cache; concatenating with "" turns the returned id
		// into a String.
		accountId = "" + AppPreferences.getInstance().getAccountId();
		// Has to run after accountId is set, because it reads the cache by that key, and before
		// initView, which hands noticeList to the adapter.
		getIntentValues();
		setContentView(R.layout.tab_blackboard_teacher_layout);
		initView();
		setListener();
		// On a normal launch, broadcasts are ignored until the delayed message flips receiverReady
		// after 7000 ms.
		if (!fromSendView){
            if(!receiverReady) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        receiverReady = true;
                        super.handleMessage(msg);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 7000);              //注册接收器之后, 等待7秒后才开始接收
            }
        }else{
            receiverReady = true;      //从发送界面返回时, 立即开始接收
        }

		// Only when the adapter already holds data, as after a return from the send screen, is the
		// cache reapplied. An empty adapter waits for the network load below.
		if (adapter.getData() != null && adapter.getData().size()>0){
			String cacheContent = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(accountId);
			if (!TextUtils.isEmpty(cacheContent)){
				List<QueryNoticeDto> list = JSON.parseArray(cacheContent,QueryNoticeDto.class);
				adapter.setData(false,list,-1,0);
			}else{
				adapter.setData(false,null,-1,0);
			}
		}
			// Time 0 with type 3 asks for the newest notices. The same call serves pull-down
			// refresh and taps on the new-message tip.
			loadNotices(0, 3);

		getADList();

		//重置未读消息提示数量
		refreshMessageTip(false);
        // Both actions are handled in noticeReceiver; the matching unregisterReceiver call is in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
		filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT");
        filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_CONFRIM");
        context.registerReceiver(noticeReceiver,filter);
	}

	/**
	 * 重新设置 TabMessage 上的未读信息提示总条数
	 * isnew如果为 true just send message to refresh tip   如果是 false - recalculate , reset AccountPreferences , tip recalculate
	 */
	public void refreshMessageTip(boolean isnew){
        //重新计算 未读消息数
        if (!isnew){
            // Zeroes the stored count, the on-screen tip and the in-memory unreadCount together,
            // so all three stay in step.
            AccountPreferences.getInstance().setBlackboardOfTeacherMessageCount(0);
            newMsgTip.setVisibility(View.GONE);
			unreadCount = 0;
        }
        //刷新 TabeMessage 上的提示
        Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_NOTICE");
        // Tells the message tab to recount its badge. It is sent for both values of isnew.
        context.sendBroadcast(intent);

        // Resets the scroll offset of the pull-to-refresh view itself, not the position of the
        // list inside it.
        refreshListView.scrollTo(0, 0);
	}

	/**
	 * If the cached JSON fails to parse, the exception is caught and noticeList keeps its previous
	 * value.
	 */
	public  void getIntentValues(){
		Intent intent = getIntent();
		fromSendView = intent.getBooleanExtra("isFromSendView", false);
		if (fromSendView){
			try {
				String str = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(accountId);
				noticeList = JSON.parseArray(str, QueryNoticeDto.class);
			}catch (Exception e){e.printStackTrace();}
		}
	}
	
	@Override
	protected void initView() {

		sendButton = (ImageView)findViewById(R.id.iv_send_black_msg);

		refreshListView = (PullToRefreshListView)findViewById(R.id.listview_blackboard);
		contentListView = refreshListView.getRefreshableView();
		adapter = new BlackboardTeacherAdapter(this,noticeList);
		refreshListView.setAdapter(adapter);
		
		newMsgTip = (TextView)findViewById(R.id.tv_newMsgTip);

		// The banner is inflated but not attached here. setupBanner adds it as a list header only
		// once advertisements arrive.
		bannerView = LayoutInflater.from(activity).inflate(R.layout.activity_banner_layout, null);
		initBannerViews(bannerView);
	}

    /**
     * 初始化广告位的View
     * @param rootView
     */
    private void initBannerViews(View rootView){
        bannerGallery = (CustomGallery) rootView.findViewById(R.id.galleryBanner);
        bannerRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupBanner);
    }

    /**
     * With no advertisements, the banner header is removed. Otherwise a gallery adapter of 480x180
     * items is built, the dots are synced, and auto-rotation is started.
     */
    private void setupBanner(){
		if(adList != null && adList.size() > 0){
			bannerAdapter = new FaceToFaceBannerAdapter(activity, adList, 480, 180, 0);
			bannerGallery.setAdapter(bannerAdapter);

			// The row of dots appears only for two or more ads.
			if(adList != null && adList.size() >= 2){
				bannerRadioGroup.setVisibility(View.VISIBLE);
				addRadioGroupChild(adList.size());
			}

			try{
				// The selected position can be negative before any item is selected, so it is
				// clamped to 0.
				int pos = bannerGallery.getSelectedItemPosition();
				if(pos < 0){
					pos = 0;
				}
				bannerGallery.setSelection(pos, true);
				int childCount = adList.size();
		    	// The gallery position is mapped to a dot by modulo, for example position 7 with 3
		    	// ads gives dot 1. Failures while syncing are caught and logged.
		    	checkedRadioId = bannerRadioGroup.getChildAt((pos % childCount)).getId();
				bannerRadioGroup.check(checkedRadioId);
			}catch(Exception e){
				e.printStackTrace();
			}
			// The list counts the pull-to-refresh header as one header view, so fewer than two
			// means the banner is not attached yet. Setting the adapter again after addHeaderView
			// lets the list include the new header.
			if(contentListView.getHeaderViewsCount() < 2) {
				contentListView.addHeaderView(bannerView);
				refreshListView.setAdapter(adapter);
			}
        	// Message 1000 is bannerHandler's advance tick.
        	bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
		}else{
			// More than one header view means the banner is still attached from an earlier load.
			if(contentListView.getHeaderViewsCount() > 1) { //清空广告位
				contentListView.removeHeaderView(bannerView);
			}
		}
    }

	/**
	 * 广告位轮播圆点的索引 -- 动态生成View
     */
	private void addRadioGroupChild(int count){
		// Without an activity, no RadioButton can be built.
		if(activity == null){
			return;
		}
		bannerRadioGroup.clearCheck();

		// The first child comes from the layout and serves as the template for layout parameters,
		// so only the later dots are removed. For example, count 4 keeps one dot and adds three,
		// giving four.
		int childCount = bannerRadioGroup.getChildCount();
		//先将除第一个外的其它View释放掉
		for(int i = childCount - 1; i > 0; i --){
			bannerRadioGroup.removeViewAt(i);
		}

		for(int i = 1; i < count; i ++){
			LogUtils.log(getTAG(), "addRadioGroupChild   context = " + activity);
			RadioButton radioButton = new RadioButton(activity);
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setBackgroundResource(R.drawable.selector_banner_point);
			radioButton.setLayoutParams(bannerRadioGroup.getChildAt(0).getLayoutParams());
			radioButton.setPadding(10, 10, 10, 10);
			// The tag records the dot's index within the group.
			radioButton.setTag(i);// 添加tag
			radioButton.setText("");
			radioButton.setTextColor(activity.getResources().getColor(R.color.black));
			radioButton.setGravity(Gravity.CENTER);
			bannerRadioGroup.addView(radioButton);
		}
	}

	/**
	 * Read by onReceive. It is set by the delayed handler in onCreate, or right away when
	 * returning from the send screen.
	 */
	boolean receiverReady = false;
	/**
	 * These fields keep the parts of the most recent broadcast.
	 */
	String receivedAction       = null;
	String receivedState        = null;
	String receivedType         = null;
	String receivedJsonData     = null;
	NoticeData noticeData ;
	/**
	 * 通知消息 广播接收器
	 */
	BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive during the startup delay are dropped, not queued.
            if(!receiverReady){
                return;      //延迟期结束前不处理广播
            }
			receivedAction = intent.getAction();
			receivedState = intent.getStringExtra("state");
			receivedType = intent.getStringExtra("type");
			receivedJsonData = intent.getStringExtra("jsonData");

			// The payload is in the "jsonData" extra. A broadcast that parses to null is ignored
			// for both actions.
			noticeData = JSON.parseObject(receivedJsonData, NoticeData.class);

			if (noticeData == null)
				return;

			// The count is taken from the payload rather than added to the current value, so each
			// broadcast replaces the tip text.
			if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT".equals(receivedAction)) {
				unreadCount = noticeData.getUnReadCounter();
				newMsgTip.setVisibility(View.VISIBLE);
				newMsgTip.setText("您收到" + unreadCount + "条新的信息");
			}

			if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_CONFRIM".equals(receivedAction)) {
				// Works on the adapter's live list, so the changes made below show up after
				// notifyDataSetChanged.
				noticeList = adapter.getData();
				// For the matching notice, read count goes up by one and unread count down by one.
				// If it already lists four or more receivers, no icon is added, but the adapter is
				// still notified and the cache saved.
				for (QueryNoticeDto queryNoticeDto : noticeList) {
					// Matching is by notice id. Notices with a null id are skipped.
					if (queryNoticeDto.getNoticeInfo().getId() !=null && queryNoticeDto.getNoticeInfo().getId().equals(noticeData.getNoticeId())) {
						queryNoticeDto.setReadCount(queryNoticeDto.getReadCount() + 1);
						queryNoticeDto.setUnreadCount(queryNoticeDto.getUnreadCount() - 1);

						List<ReceiverInfoDto> infoList = queryNoticeDto.getReceiverInfo();
						// Fullness is checked before the null list is replaced with an empty one,
						// so a notice with no receiver list always gets its first icon.
						boolean receiverListFull = infoList != null && infoList.size() >= 4;

						if (infoList == null) {
							infoList = new ArrayList<ReceiverInfoDto>();
							queryNoticeDto.setReceiverInfo(infoList);
						}

						ReceiverInfoDto receiverInfoDto = new ReceiverInfoDto();
						if (noticeData.getConfrimUser() != null) {
							receiverInfoDto.setUserIcon(noticeData.getConfrimUser().getIcon());
						}
						if (!receiverListFull)
							infoList.add(receiverInfoDto);
						adapter.notifyDataSetChanged();
						// Saving the cache here keeps the change when onResume later reloads the
						// list from the cache.
						AccountPreferences.getInstance().setTeacherBlackboardListviewContent(JSON.toJSONString(adapter.getData()), accountId);
						// Only the first notice with a matching id is updated.
						return;
					}
				}
			}
		}
	};

	@Override
	protected void setListener() {
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChooseSendObject();
			}
		});
		
		// BOTH enables pull-down for the newest notices and pull-up for older ones.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNotices(0, 3);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter!= null && adapter.getCount() > 0) {
					// The last visible position also counts header rows, so it can pass the
					// adapter's range. It is clamped to the last item; for example, with 8 items
					// and a visible position of 9, item 7 is used.
					int index = refreshListView.getRefreshableView().getLastVisiblePosition();
					final int listViewCount = adapter.getCount();
					if (index >= listViewCount) {
						index = listViewCount - 1;
					}
					QueryNoticeDto data = adapter.getItem(index);
					// The send time of that item is the paging cursor, and type 1 means load more.
					loadNotices(data.getNoticeInfo().getSendTime(), 1);
				}else {
					loadNotices(0, 3);
				}
			}
		});

		//刷新新消息提示
		newMsgTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful load with time 0 also clears the tip through
				// refreshMessageTip(false).
				loadNotices(0, 3);
            }
        });

		//列表项长按事件
		refreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CustomMenuListDialog dialog = new CustomMenuListDialog(TabBlackboardOfTeacherActivity.this);
				// List positions include header rows. One is subtracted for the refresh header and
				// one more when the banner is attached; for example, with the banner, position 2
				// is adapter item 0.
				int position2 = -1; //减去pull-to-refresh listview 头View的数量
				if(contentListView.getHeaderViewsCount() > 1){
					position2 = position - 2;
				}else{
					position2 = position - 1;
				}
				if(position2 != -1){
					final NoticeInfoDto noticeInfoDto= adapter.getItem(position2).getNoticeInfo();

					//内容为空时, 不允许弹出
					if(TextUtils.isEmpty(noticeInfoDto.getContent()) || noticeInfoDto.getContent().equalsIgnoreCase("null")){
						return false;
					}
					// Notice type 1 gets the homework title string; every other type gets the
					// notice title.
					if(noticeInfoDto.getNoticeType() == 1){
						dialog.setMenuTitle(context.getResources().getString(R.string.string_notice_homework_2));
					}else{
						dialog.setMenuTitle(context.getResources().getString(R.string.string_notice_2));
					}

					// The menu has a single entry, so only which == 0 does anything: it copies the
					// notice content to the clipboard.
					dialog.setMenuItems(new String[]{"复制正文内容"},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									switch (which) {
										case 0://复制正文
											ClipboardManagerUtils.setClipboardText(TabBlackboardOfTeacherActivity.this, noticeInfoDto.getContent());
											ToastUtils.showToast(TabBlackboardOfTeacherActivity.this,"复制成功!");
											break;
										default:
											break;
									}
								}
							});
					dialog.show();
					return true;
				}
				return false;
			}
		});
		
		//列表项点击事件
		refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int position2 = -1; //减去pull-to-refresh listview 头View的数量

				// Without a network connection, the tap only shows a toast, before any position is
				// checked.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					ToastUtils.showToastById(MyApplication.getInstance().getApplicationContext(), R.string.string_no_network);
					return;
				}

				if(contentListView.getHeaderViewsCount() > 1){
					position2 = position - 2;
				}else{
					position2 = position - 1;
				}
				if(position2 != -1){
					QueryNoticeDto dto = adapter.getItem(position2);
					NoticeInfoDto noticeInfoDto= dto.getNoticeInfo();
					// Only types 0 and 1 open the detail screen, and only for notices whose sender
					// id equals the logged-in account id.
					if(noticeInfoDto.getNoticeType() == 1 || noticeInfoDto.getNoticeType() == 0){ //通知, 作业
												 /**过滤掉 不是我发布的通知*/
						if (!dto.getSenderInfo().getId().equals(AppPreferences.getInstance().getAccountId()))
							return;

						// The detail screen gets the notice id, its adapter index and the whole
						// notice as JSON.
						Intent intent = new Intent(context, BlackboardOfTeacherDetailActivity.class);
						intent.putExtra("noticeId", noticeInfoDto.getId());
						intent.putExtra("position", position2);
						intent.putExtra("queryNoticeDtoStr", JSON.toJSONString(dto));
						context.startActivity(intent);
					}
				}
			}
		});
		
		bannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// If the number of dots differs from the number of ads, for example after adList
				// has been replaced, the dots are rebuilt before one is checked. In both branches,
				// position modulo the ad count picks the dot.
				if(adList != null && bannerRadioGroup != null && bannerRadioGroup.getChildCount() != adList.size() && adList.size() > 0){
					addRadioGroupChild(adList.size());
					checkedRadioId = bannerRadioGroup.getChildAt(position % adList.size()).getId();
					bannerRadioGroup.check(checkedRadioId);
				}else if(adList != null && bannerRadioGroup != null){
					checkedRadioId = bannerRadioGroup.getChildAt(position % adList.size()).getId();
					bannerRadioGroup.check(checkedRadioId);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Items whose image URL equals "noImage" do not react to taps.
					if ("noImage".equals(adList.get(position % adList.size()).getImageUrl()))
						return;

					SystemCommonFunction.handleAdvertisementClick(TabBlackboardOfTeacherActivity.this, adList.get(position % adList.size()));
			}
		});

		bannerGallery.setHandlerMsgListener(new CustomGallery.HandlerMsgListener() {
			@Override
			public void onFlinged() {
				// After a manual fling, the pending tick is dropped and a new one is scheduled, so
				// the next automatic advance waits a full interval.
				if (bannerHandler.hasMessages(1000)) {
					bannerHandler.removeMessages(1000);
				}
				bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
			}
		});
	}

	/**
	 * Defaults to 6000 ms. getADList replaces it with the server's loop time in seconds times
	 * 1000, for example 5 becomes 5000.
	 */
	private int bannerIntervalMs = 6000; //Banner 切换间隔

	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1000 moves the gallery one item forward and schedules the next tick, but
			// only while there are at least two ads. Message -1000 removes pending ticks of both
			// kinds, which stops rotation.
			switch (msg.what) {
				case -1000:
					if(bannerHandler.hasMessages(1000)) {
						bannerHandler.removeMessages(1000);
					}
					if(bannerHandler.hasMessages(-1000)) {
						bannerHandler.removeMessages(-1000);
					}
					break;
				case 1000:
					try{
						if(bannerGallery != null && adList != null
							&& bannerGallery.getSelectedItemPosition() > -1
							&& adList != null && adList.size() > 1){
							bannerGallery.setSelection(bannerGallery.getSelectedItemPosition() + 1, true);
						}
						// Pending ticks are removed before sending a new one, so at most one tick
						// is ever queued.
						if(bannerHandler.hasMessages(1000)) {
							bannerHandler.removeMessages(1000);
						}
						if(adList != null && adList.size() > 1)
							bannerHandler.sendEmptyMessageDelayed(1000, bannerIntervalMs);
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
			}
		}
	};

	
	/**
	 * Returns without action when no class list is cached. Otherwise it builds one entry per
	 * class, flattens each class's letter-grouped child lists into a single list, and passes the
	 * result as JSON in the "classinfo" extra.
	 */
	private void openChooseSendObject(){
		ClassInfoListDTO listDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
		if(listDTO==null) return;
		List<ClassInfos> classInfos = new ArrayList<ClassInfos>();
		List<ClassInfoDTO> classInfoDTOs = listDTO.getClassInfoDTOList();
		// Iterates the cached class DTOs; each child list below comes from the same DTO.
		for (ClassInfoDTO dto : classInfoDTOs) {
			ClassInfos info = new ClassInfos();
			info.setClassBaseInfoDTO(dto.getClassBaseInfoDTO());
			
			List<ChildrenBaseInfoDTO> child = new ArrayList<ChildrenBaseInfoDTO>();
			List<ChildrenBaseInfoLetterListDTO> children = dto.getChildrenList();
			for (ChildrenBaseInfoLetterListDTO childrenBaseInfoLetterListDTO : children) {
				child.addAll(childrenBaseInfoLetterListDTO.getFirstChildrenList());
			}
			
			info.setParentList(child);
			classInfos.add(info);
		}
		Intent intent = new Intent();
		intent.setClass(this, ChooseSendObjectMainActivity.class);
		intent.putExtra("classinfo", JSON.toJSONString(classInfos));
		startActivity(intent);
	}

	/**是否有消息请求正在发送*/
	private boolean requestInProgress = false;
	/**
	 * 获取通知
	 * @param time
	 * @param type : 3获取所有最新数据, 1加载更多
	 */
	private void loadNotices(final long time, final int type){
		// Only one notice request runs at a time; calls made while one is in flight are dropped.
		// Both callbacks clear the flag.
		if (requestInProgress)
			return;
		requestInProgress = true;
        final HttpRequestT httpRequestT = HttpRequestT.getInstance();
        // The request body carries the time cursor, a fixed page size of 8, and the type. The type
        // is 3 for the newest notices and 1 for loading more.
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("time", time);//发布时间
        data.put("count", 8);//数量
		data.put("type", type);//类型
        httpRequestT.setData(data);

		String token = AppPreferences.getInstance().getLoginToken();
		JxServiceManager instance = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE));
		instance.getNoticeService().queryNotices(token, httpRequestT, new RetrofitCallback<QueryNoticeListDto>((Activity) context,false,false,"") {
			@Override
			public void onResponse(ResponseT<QueryNoticeListDto> t) {
				// Both "0000000" and "success" count as success. Any other code shows the server
				// message and restores the list from the cache.
				if (t.getRtnCode().equals("0000000") || t.getRtnCode().equals("success")) {
					if (t.getBizData() != null) {
						QueryNoticeListDto queryNoticeListDto = t.getBizData();
						// An empty or missing list leaves the adapter and the cache unchanged.
						if (queryNoticeListDto != null && queryNoticeListDto.getQueryNoticeDtoList()!=null && queryNoticeListDto.getQueryNoticeDtoList().size() > 0) {
							List<QueryNoticeDto> noticeList = queryNoticeListDto.getQueryNoticeDtoList();
							// The adapter receives the paging type and time so it can tell a fresh
							// list from an appended page.
							adapter.setData(true, noticeList, type, time);
							
							//将列表数据保存
							AccountPreferences.getInstance().setTeacherBlackboardListviewContent(JSON.toJSONString(adapter.getData()),accountId);

							// Every call in this class uses either time 0 or type 1, so every
							// non-empty successful load resets the tip.
							if (type == 1 || time == 0) {
								refreshMessageTip(false);
							}

						}
					}
				} else {
					ToastUtils.showToast(context, t.getMsg());
					//将列表数据从本地取出
					try{
						String str = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(accountId);
						List<QueryNoticeDto> list = JSON.parseArray(str, QueryNoticeDto.class);
						adapter.setData(false,list,type,0);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Clearing the flag and ending the refresh animation happen for every response,
				// successful or not.
				requestInProgress = false;
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onError(RetrofitError error) {
				//将列表数据从本地取出
				try{
					// On a network error, the cached list is shown instead, with time 0.
					String str = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(accountId);
					List<QueryNoticeDto> list = JSON.parseArray(str, QueryNoticeDto.class);
					adapter.setData(false,list,type,0);
				}catch(Exception e){
					e.printStackTrace();
				}
				refreshListView.onRefreshComplete();
				requestInProgress = false;
			}
		});
    }

	/**
	 * 未读通知信息总数
	 */
	int unreadCount = 0;

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call made in onCreate.
		if (noticeReceiver != null) {
			context.unregisterReceiver(noticeReceiver);
		}
		// Drops pending banner ticks so the handler does not move the gallery after the activity
		// is destroyed.
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Except for the first resume after creation, cached content is reapplied whenever the
		// adapter holds data. This picks up changes saved while the screen was away, such as
		// confirmations written by the receiver.
		if(!skipNextResume){
			if (adapter.getData() != null && adapter.getData().size()>0){
				String cacheContent = AccountPreferences.getInstance().getTeacherBlackboard_listview_content(accountId);
				if (!TextUtils.isEmpty(cacheContent)){
					List<QueryNoticeDto> list = JSON.parseArray(cacheContent,QueryNoticeDto.class);
					adapter.setData(false,list,-1,0);
				}else{
					adapter.setData(false,null,-1,0);
				}
			}
		}
		skipNextResume = false;
		super.onResume();
	}
	
	@Override
	protected String getTAG() {
		return TabBlackboardOfTeacherActivity.class.getSimpleName();
	}

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**是否需要执行退出动作*/
    private boolean exitPending = false;
	
    /**
	 * 点击两次返回退出程序
	 */
	private void handleBackPress(){
		// The first press shows a toast and arms exitPending for 2000 ms. A second press inside
		// that window exits the app through AppManager.
		if(!exitPending) {
			exitPending = true;
            ToastUtils.showToastRes(this, R.string.app_exit);
            exitHandler.sendEmptyMessageDelayed(-1000, 2000);
		} else {
			AppManager.getInstance().exitApp(this);
		}
	}
	
	Handler exitHandler  = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only the -1000 message sent by handleBackPress disarms the pending exit.
			if(msg.what == -1000){
				exitPending = false;
			}
		}
	};

	private void getADList(){
		final String authToken = AppPreferences.getInstance().getLoginToken();
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		AdvertisementNewQuery advertisementNewQuery = new AdvertisementNewQuery();
		// The request asks for advertisement code "hb" and passes the login role type as the user
		// type.
		advertisementNewQuery.setCode("hb");
		//查询的角色
		advertisementNewQuery.setUserType(AppPreferences.getInstance().getLoginRoleType());
		//地区的CityId
		advertisementNewQuery.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());

		httpRequestT.setData(advertisementNewQuery);
		JxServiceManager instance = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl));
		instance.getAdvertisementService().queryAdvertisements(authToken, httpRequestT, new RetrofitCallback<AdvertisementTypeDto>(this, true, false, "") {
			@Override
			public void onResponse(ResponseT<AdvertisementTypeDto> t) {
				// Only "0000000" counts as success here.
				if (t.getRtnCode().equals("0000000")) {
					LogUtils.log("onSuccess", "ResponseT.toString() :" + t.getBizData());
					adList = t.getBizData().getAdvertisements();
					if (t.getBizData().getLoopTime() != null){
						// The banner is built only when the response includes a loop time.
						// Otherwise adList is stored but no banner is shown.
						bannerIntervalMs = t.getBizData().getLoopTime()*1000;
						setupBanner();
					}

				} else {
					ToastUtils.showToast(TabBlackboardOfTeacherActivity.this, t.getMsg());
				}
			}

			// Errors are ignored, so the banner stays as it was.
			@Override
			public void onError(RetrofitError error) {

			}
		});

	}
}
