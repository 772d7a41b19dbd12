/*
 * Shows one reward product priced in points (积分), passed in the launching Intent, and runs the
 * exchange flow for it. onCreate binds the product straight from the Intent, then onResume
 * requests the detail again with a ProductionDetailCallback, and bindProduction redraws from the
 * production field. A tap on the exchange button branches on productionType: types 1 and 4 go
 * straight to ApiClient.checkExchange, and types 2 and 3 ask for confirmation first.
 * submitExchange and shareToUser send a ShareInfo's text through sendGroupShare and sendUserShare,
 * and saveShareMessage records a share as a local message and conversation.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.CreditsMarketProduction;
import com.ralretec.banbantong.api.model.ExchangeItem;
import com.ralretec.banbantong.api.model.ShareInfo;
import com.ralretec.banbantong.storage.db.ConversationDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.model.Conversation;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.util.AppUtils;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.xmpp.ChatMessageNotifier;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewCreditsMarketExchangeActivity extends BaseActivity implements
View.OnClickListener {

	/** 商品图片 */
	private ImageView productImage;
	/**
	 * Static, so every instance shares one options object; each onCreate rebuilds it before
	 * bindProduction uses it.
	 */
	private static DisplayImageOptions productImageOptions;
	/** 积分 */
	private TextView scoreView;
	/** 兑换 */
	private TextView exchangeButton;
	/** 商品名字 */
	private TextView nameView;
	/** 剩余兑换数量 */
	private TextView remainingView;
	/** 限制 */
	private TextView restrictView;
	/** 商品简介 */
	private TextView commentView;
	/** The production. */
	CreditsMarketProduction production;
	/** 商品id */
	int productionId, selectedCount = 0;
	/** productionType */
	int productionType;
	/** 关联选择的ids */
	String relationIdsJoined = "";
	ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	List<ExchangeItem> exchangeItems;

	private void getIntentValue() {
	}

	Context context;
	/**
	 * onActivityResult submits a share only while this is non-null.
	 */
	ShareInfo exchangeRequest;

	Intent resultIntent = null;

	private void getMe(){
		ApiClient.getMe(context, new ExchangeGetMeCallback(this));
	}
	final void getProductionDetail() {
		ApiClient.getProductionDetail(context, productionId, new ProductionDetailCallback(this));
	}

	final void bindProduction() {
		// Does nothing while production is null, as when the Intent carried no product; otherwise
		// it copies the id and type used by later requests and redraws each view.
		if (production != null) {
			productionId = production.getProductionId();
			productionType = production.getProductionType();
			scoreView.setText(String.format("%1$d积分", production.getScore()));
			// type only sets the button: 1 enables it with this activity as click listener, 2 to 4
			// disable it as 未开始 (not started), 已过期 (expired) or 已抢光 (sold out), and other values
			// leave it untouched.
			switch (production.getType()) {
			case 1:// 用于判断兑换状态
				exchangeButton.setEnabled(true);
				exchangeButton.setText("立即兑换");
				exchangeButton.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.exchange_button_background));
				exchangeButton.setOnClickListener(this);
				break;
			case 2:
				exchangeButton.setEnabled(false);
				exchangeButton.setText("未开始");
				exchangeButton.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.exchange_button_background_gray));
				break;
			case 3:
				exchangeButton.setEnabled(false);
				exchangeButton.setText("已过期");
				exchangeButton.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.exchange_button_background_red));
				break;
			case 4:
				exchangeButton.setEnabled(false);
				exchangeButton.setText("已抢光");
				exchangeButton.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.exchange_button_background_red));
				break;
			}
			nameView.setText(production.getProductionName());
			// Remaining is the total count minus the exchanged count, e.g. 50 and 12 show 38.
			int remaining = production.getCount() - production.getExchangeCount();
			remainingView.setText(String.valueOf(remaining));
			restrictView.setText(production.getRestrict());
			commentView.setText(production.getComment());

			int width = AppUtils.getScreenWidth(this);
			// Keeps a 300:170 width-to-height ratio at full screen width; a 1080-pixel screen
			// gives 1080 / 300 * 170 = 612 pixels, truncated to int.
			int height = (int) (width * 1.0f / 300.0f * 1.0f * 170.0f);
			LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			productImage.setLayoutParams(clp);

			imageLoader.displayImage(production.getImage(), productImage,
					productImageOptions);
		}

	}

	private void setupActionbar() {
		((TextView) findViewById(R.id.tv_title)).setText("礼品详情");
		findViewById(R.id.iv_back).setOnClickListener(new ExchangeBackClickListener(this));
		productImage = (ImageView) findViewById(R.id.iv_product_image);
		scoreView = (TextView) findViewById(R.id.tv_score);
		exchangeButton = (TextView) findViewById(R.id.tv_exchange);
		nameView = (TextView) findViewById(R.id.tv_product_name);
		remainingView = (TextView) findViewById(R.id.tv_exchange_remaining);
		restrictView = (TextView) findViewById(R.id.tv_restrict);
		commentView = (TextView) findViewById(R.id.tv_product_comment);
		// Binding here needs production already read from the Intent, which onCreate does before
		// calling setupActionbar.
		bindProduction();
	}

	private void setupViews() {
		findViewById(R.id.rLayout_1).setOnClickListener(new ExchangeFirstItemClickListener(this));
		findViewById(R.id.rLayout_2).setOnClickListener(new ExchangeSecondItemClickListener(this));
		findViewById(R.id.rLayout_3).setOnClickListener(new ExchangeThirdItemClickListener(this));
	}
	
	/**
	 * Sends nothing itself; exchangeType is handed to ExchangeConfirmListener, and cancelling goes
	 * to ExchangeCancelListener.
	 */
	private void showExchangeConfirm(final int exchangeType){
		new ConfirmDialogBuilder(this)
	    .setTitle("友情提示")
	    .setMessage("您确定要兑换此商品吗?")
	    .setPositiveButton("确定", new ExchangeConfirmListener(this, exchangeType))
	    .setNegativeButton("取消", new ExchangeCancelListener(this)).create().show();
	}
	
	private void exchangeProduction(Context context, int productionType) {
		// Only the production id is sent to checkExchange; productionType is carried by
		// ExchangeCheckCallback for the next step.
		ApiClient.checkExchange(context, String.valueOf(productionId), new ExchangeCheckCallback(this, context, productionType));
	}
	
	public final void showExchangeSuccess(String message){
		new ConfirmDialogBuilder(this)
		.setTitle("兑换成功").setMessage(message)
		.setPositiveButton("确定", new ExchangeSuccessConfirmListener(this)).create().show();
	}
	
	private void submitExchange(Context context, ShareInfo shareInfo){
		// The share is sent as its toString text, and the ShareInfo itself is also passed to
		// ExchangeGroupShareCallback.
		ApiClient.sendGroupShare(context, shareInfo.toString(), new ExchangeGroupShareCallback(this, context, shareInfo));
	}
	
	void requestExchange(Context context, String userId) {
		// Type and id are sent as strings, with two empty strings for the other parameters; userId
		// goes only to the callback.
		ApiClient.exchangeProduction(context, String.valueOf(productionType), String.valueOf(productionId), "", "",
				new ExchangeProductionCallback(this, context, userId));
	}
	
	void shareToUser(Context context, String userId, ShareInfo shareInfo) {
		ApiClient.sendUserShare(context, userId, shareInfo.toString(),
				new ExchangeUserShareCallback(this, context, userId, shareInfo));
	}
	
	/** 将分享的链接保存为本地消息和会话 */
	void saveShareMessage(String userId, ShareInfo shareInfo) {
		// userId must be a decimal number, since Long.parseLong throws NumberFormatException
		// otherwise.
		long id = Long.parseLong(userId);
		String content = shareInfo.toString();
		Date date = new Date();
		// The notification is raised with a Conversation built from the share text before anything
		// is stored.
		ChatMessageNotifier.notifyNewMessage(context, 4,
				new Conversation(1, id, "", "", content, 0, date, null, 1, ""), "我");
		List<MessageRecord> records = new ArrayList<>();
		records.add(MessageRecord.getShareMessage(1, id, 1, -1L, new Date(), 1, shareInfo.toString(), -1));
		MessageRecordDao.getInstance(this).insertAll(records);
		// The list holds one record, so the loop runs once: it loads the conversation found by (1,
		// id) or makes one with category 1, this id and title 我, then sets its preview to 我:分享一个链接
		// and its time to the record's send time before saving.
		for (int index = 0; index < records.size(); index++) {
			MessageRecord record = records.get(index);
			Conversation conversation = ConversationDao.getInstance(this).find(1, id);
			if (conversation == null) {
				conversation = new Conversation();
				conversation.setCategory(1);
				conversation.setId(id);
				conversation.setTitle("我");
			}
			conversation.setText(new StringBuilder(String.valueOf("我")).append(":分享一个链接").toString());
			conversation.setTime(record.getSendTime());
			ConversationDao.getInstance(this).save(conversation);
		}
	}
	
	@Override
	protected String getTAG() {
		return NewCreditsMarketExchangeActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (android.app.Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 10:
				// Request code 10 returns a count, names and relation ids; only the ids are used
				// below.
				int selectedCount = data.getIntExtra("count", 0);
				String[] selectedNames = data.getStringArrayExtra("name");
				int[] selectedRelationIds = data.getIntArrayExtra("relation_id");

				//选择了联系人并且不为空，进行兑换
				if (selectedRelationIds.length > 0 && exchangeRequest != null) {
					relationIdsJoined = "";
					// Builds relationIdsJoined by adding each id plus a comma and then cutting the
					// last comma: ids 3 and 7 give "3," then "3,7," then "3,7". The length check
					// above keeps the cut from running on an empty string.
					for (int id : selectedRelationIds) {
						relationIdsJoined = new StringBuilder(relationIdsJoined).append(id).append(",").toString();
					}
					relationIdsJoined = relationIdsJoined.substring(0, relationIdsJoined.length()-1);
					this.submitExchange(context, this.exchangeRequest);
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_exchange:
				// Branches on productionType, not on the type used in bindProduction; any value
				// outside 1 to 4 makes the tap do nothing.
				switch (production.getProductionType()) {
					case 1:
						exchangeProduction(NewCreditsMarketExchangeActivity.this, production.getProductionType());
						break;
					case 2:
						this.showExchangeConfirm(production.getProductionType());
						break;
					case 3:
						this.showExchangeConfirm(production.getProductionType());
						break;
					case 4:
						exchangeProduction(NewCreditsMarketExchangeActivity.this, production.getProductionType());
						break;
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_market_exchange);
		context = this;

		productImageOptions = DisplayOptionsFactory
				.createOptions(R.drawable.production_exchange);
		// getSerializableExtra returns null when the extra is missing, in which case
		// bindProduction changes no view.
		production = (CreditsMarketProduction) getIntent().getSerializableExtra("CreditsMarketProductionJson");

		setupActionbar();
		setupViews();
		getMe();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 友盟 */
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟 */
		MobclickAgent.onPageStart(getTAG());
		// Runs on every resume, including the first one right after onCreate, so the detail is
		// requested again each time the screen comes back to the front.
		getProductionDetail();
	}
}
