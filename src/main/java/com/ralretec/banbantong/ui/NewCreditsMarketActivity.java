/*
 * Credits shop screen with three pull-to-refresh lists (products, activities and exchange records)
 * switched by tabs, plus sharing to contacts. onCreate sets up the loading and reload views,
 * connects each list to its adapter and to listener objects, then loads the user's profile and
 * page 1 of all three lists. Each loader sends one ApiClient request, and the callback it creates
 * gets this activity. Sharing starts when a contact picker returns ids under request 10:
 * relationIds is built and submitShare posts the share, sendShare sends it to those ids and
 * saveShareMessage records it locally.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ExchangeItem;
import com.ralretec.banbantong.api.model.ShareInfo;
import com.ralretec.banbantong.storage.db.ConversationDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.model.Conversation;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.xmpp.MessageSender;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewCreditsMarketActivity extends BaseActivity {

	@Override
	protected String getTAG() {
		return NewCreditsMarketActivity.class.getSimpleName();// 重写
	}

	/**
	 * Set to this in onCreate; getMe and saveShareMessage read it, so it must be set before they
	 * run.
	 */
	Context context;

	PullToRefreshListView productList;
	
	PullToRefreshListView activityList;
	
	PullToRefreshListView logList;

	ProductAdapter productAdapter;
	
	ActivityAdapter activityAdapter;

	LogAdapter logAdapter;

	d_2 imageLoader6;

	ShareInfo shareInfo;

	List<ExchangeItem> products;
	
	private ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	RelativeLayout loadingLayout;
	private ImageView reloadButton;
	RelativeLayout loadFailLayout;

	/**
	 * Posts the share's string form; the callback gets the activity, context and shareInfo so it
	 * can carry on with them.
	 */
	final void submitShare(Context context, ShareInfo shareInfo) {
		ApiClient.postShare(context, shareInfo.toString(), new ShareCallback(
				NewCreditsMarketActivity.this, context, shareInfo));
	}

	/**
	 * Every list request uses a fixed page size of 5; page and offset are passed through as given.
	 */
	void loadMoreProducts(Context context, int page, int offset) {
		getExchageTypeJsons(context, false, page, offset, 5);
	}

	void sendShare(Context context, String relationIds, ShareInfo shareInfo) {
		ApiClient.sendShare(context, relationIds, shareInfo.toString(),
				new ShareSendCallback(this, context, relationIds, shareInfo));
	}

	/**
	 * 发送分享消息并保存到本地会话记录
	 */
	void saveShareMessage(String relationId, ShareInfo shareInfo) {
		// relationId must be a decimal number, or Long.parseLong throws NumberFormatException.
		long id = Long.parseLong(relationId);
		String content = shareInfo.toString();
		Date date = new Date();
		// Sends the share content as message type 4 through MessageSender, then stores the same
		// content as one local MessageRecord.
		MessageSender.send(context, 4,
				new Conversation(1, id, "", "", content, 0, date, null, 1, ""), "我");
		List<MessageRecord> records = new ArrayList<MessageRecord>();
		records.add(MessageRecord.getShareMessage(1, id, 1, -1L, new Date(), 1, shareInfo.toString(), -1));
		MessageRecordDao.getInstance(this).insert(records);
		// The loop runs once because only one record is added. It finds the category-1
		// conversation for this id, or creates one titled with the sender label, then sets its
		// preview text and the record's send time and saves it.
		for (int i = 0; i < records.size(); i++) {
			MessageRecord record = records.get(i);
			Conversation conversation = ConversationDao.getInstance(this).find(1, id);
			if (conversation == null) {
				conversation = new Conversation();
				conversation.setCategory(1);
				conversation.setId(id);
				conversation.setTitle("我");
			}
			conversation.setText("我" + ":分享一个链接");
			conversation.setTime(record.getSendTime());
			ConversationDao.getInstance(this).save(conversation);
		}
	}

	void loadMoreActivities(Context context, int page, int offset) {
		getActivityJsons(context, false, page, offset, 5);
	}

	void loadMoreExchangeLogs(Context context, int page, int offset) {
		getCreditExchangeLogJsons(context, false, page, offset, 5);
	}

	ArrayList<Integer> selectedIds = new ArrayList<Integer>();

	int pageIndex = 0;

	/**
	 * Comma-separated contact ids built in onActivityResult; reset to empty before each rebuild.
	 */
	String relationIds = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 is the contact picker. Its relation_id array is joined into a comma list,
		// e.g. {12, 34} gives "12,34," and the trailing comma is cut to give "12,34". Nothing is
		// posted when the array is empty or no shareInfo is set.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				int count = data.getIntExtra("count", 0);
				String[] names = data.getStringArrayExtra("name");
				int[] relation_id = data.getIntArrayExtra("relation_id");
				if (relation_id.length > 0 && shareInfo != null) {
					relationIds = "";
					for (int id : relation_id) {
						relationIds = relationIds + id + ",";
					}
					relationIds = relationIds.substring(0,
							relationIds.length() - 1);
					submitShare(context, shareInfo);
				}
				break;
			}
		}

		// This switch runs whatever the result code, so coming back from request 101 or 102 always
		// reloads the profile and page 1 of the affected lists, with isFirst false.
		switch (requestCode) {
		case 101:
			getMe();
			getCreditExchangeLogJsons(NewCreditsMarketActivity.this, false, 1, 0,
					5);
			getActivityJsons(NewCreditsMarketActivity.this, false, 1, 0, 5);
			break;
		case 102:
			getMe();
			getExchageTypeJsons(NewCreditsMarketActivity.this, false, 1, 0, 5);
			getCreditExchangeLogJsons(NewCreditsMarketActivity.this, false, 1, 0,
					5);

			break;
		}
	}

	/**
	 * 加载产品数据
	 */
	int productPage = 0;

	/**
	 * isFirst is passed on only by this loader, to ProductListCallback; the activity and log
	 * loaders accept it but do not forward it.
	 */
	final void getExchageTypeJsons(Context context, boolean isFirst,
			final int page, int offset, int limit) {

		ApiClient.getProductionJsons(context, page, offset, limit,
				new ProductListCallback(this, isFirst, page, context));

	}

	/**
	 * 加载活动数据
	 */
	int activityPage = 0;

	final void getActivityJsons(Context context, boolean isFirst,
			final int page, int offset, int limit) {

		ApiClient.getActivityJsons(context, page, offset, limit,
				new ActivityListCallback(this, page, context));

	}

	/**
	 * 加载积分兑换数据
	 */
	int logPage = 0;

	final void getCreditExchangeLogJsons(Context context, boolean isFirst,
			final int page, int offset, int limit) {
		ApiClient.getProductionExchangeLogJsons(context, page, offset, limit,
				new ExchangeLogCallback(this, page, context));

	}

	private void getMe() {
		ApiClient.getMe(context, new MeCallback2(NewCreditsMarketActivity.this));
	}

	private void setLoadDataFailView() {
		loadFailLayout = (RelativeLayout) findViewById(R.id.check_internet_layout);
		reloadButton = (ImageView) findViewById(R.id.btn_reload);
		reloadButton.setOnClickListener(new ReloadClickListener(this));

	}

	private void setupActionbar() {
		TextView titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("积分商城");

		findViewById(R.id.actionbar_back).setOnClickListener(
				new CreditsBackClickListener(this));
		findViewById(R.id.actionbar_right).setVisibility(View.GONE);

		// 加载
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		// The background is set before being read back, so the cast to AnimationDrawable depends
		// on loading_bg being an animation drawable.
		loadingImage.setBackgroundResource(R.drawable.loading_bg);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

		setLoadDataFailView();
	}

	private void setupViews() {
		findViewById(R.id.tab_product).setOnClickListener(new TabProductClickListener(this));

		findViewById(R.id.tab_activity).setOnClickListener(new TabActivityClickListener(this));
		
		findViewById(R.id.tab_redeem).setOnClickListener(new TabExchangeClickListener(this));

		findViewById(R.id.tab_record).setOnClickListener(new TabRecordClickListener(this));

		((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener(new TabCheckedListener(this));

		// Only the product and record lists get item click listeners; the activity list has none.
		productList = ((PullToRefreshListView) findViewById(R.id.plist_product));
		
		productAdapter = new ProductAdapter(NewCreditsMarketActivity.this);
		productList.setAdapter(productAdapter);
		
		productList.setOnRefreshListener(new ProductRefreshListener(this));
		productList.setOnScrollListener(new ProductScrollListener(this));
		
		productList.setOnItemClickListener(new ProductItemClickListener(this));

		
		activityList = ((PullToRefreshListView) findViewById(R.id.plist_activity));
		activityAdapter = new ActivityAdapter(NewCreditsMarketActivity.this);
		activityList.setAdapter(activityAdapter);
		
		activityList.setOnRefreshListener(new ActivityRefreshListener(this));
		activityList.setOnScrollListener(new ActivityScrollListener(this));

		logList = ((PullToRefreshListView) findViewById(R.id.plist_record));
		logAdapter = new LogAdapter(NewCreditsMarketActivity.this);
		logList.setAdapter(logAdapter);
		
		logList.setOnRefreshListener(new LogRefreshListener(this));
		logList.setOnScrollListener(new LogScrollListener(this));
		
		logList.setOnItemClickListener(new LogItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_credits_market);

		context = this;

		imageLoader6 = DisplayOptionsFactory.create(R.drawable.icon_default);

		setupActionbar();

		setupViews();

		// The four requests are sent one after another without waiting, and nothing here orders
		// their results.
		getMe();
		getExchageTypeJsons(NewCreditsMarketActivity.this, true, 1, 0, 5);
		getCreditExchangeLogJsons(NewCreditsMarketActivity.this, true, 1, 0, 5);
		getActivityJsons(NewCreditsMarketActivity.this, true, 1, 0, 5);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}

}
