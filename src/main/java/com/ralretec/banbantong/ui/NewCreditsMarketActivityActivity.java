/*
 * Detail page for one credits activity: it shows the activity's web page in a WebView and lets the
 * user join it for points or share it with contacts. getIntentValue must run first because it
 * fills the id, score, URL and ShareInfo that setupViews and the later requests read. onCreate
 * then wires the toolbar buttons and WebView clients, fetches the share record by id, reloads the
 * user's profile and loads the detail URL. Joining goes through a confirm dialog that states the
 * point cost; sharing uses the contact-picker result on request 10 to build relationIds before
 * posting.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ExchangeItem;
import com.ralretec.banbantong.api.model.ShareInfo;
import com.ralretec.banbantong.storage.db.ConversationDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.model.Conversation;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CustomDialog;
import com.ralretec.banbantong.ui.widget.CustomDialogBuilder;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.xmpp.MessageSender;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewCreditsMarketActivityActivity extends BaseActivity {

	@Override
	protected String getTAG() {
		return NewCreditsMarketActivityActivity.class.getSimpleName();// 重写
	}

	private WebView webView;

	long shareId;

	int score;

	private String image;

	private String activityName;

	private String activityContent;

	private String activityDetailUrl;

	int activityType;

	/**
	 * Assigned in onCreate, before any dialog, request or getMe uses it.
	 */
	Context context;

	LoadingDialog loadingDialog;

	ShareInfo shareInfo;

	private void submitShare(Context context, ShareInfo shareInfo) {
		ApiClient.postShare(context, shareInfo.toString(),
				new ActivityShareCallback(this, context, shareInfo));
	}

	int pageIndex = 0;

	String relationIds = "";

	ArrayList<Integer> selectedIds = new ArrayList<Integer>();

	/**
	 * Created when the field is initialised, so it exists before loadWebUrl posts message 1 to it.
	 */
	Handler handler = new JoinHandler(this);

	List<ExchangeItem> products;

	/**
	 * Posts empty message 1 to the handler before the load starts; JoinHandler decides how to
	 * react to it.
	 */
	private void loadWebUrl(WebView webView, String url) {
		getTAG();
		String temp = "webview url=" + url;
		AppLog.init();
		handler.sendEmptyMessage(1);
		webView.loadUrl(url);
	}

	/**
	 * The id is sent as a decimal string, e.g. 42 becomes "42".
	 */
	void joinActivity(Context context, long shareId) {
		ApiClient.joinActivity(context, shareId + "",
				new JoinActivityCallback(this, context));
	}

	void startShare(Context context, ShareInfo shareInfo) {
		submitShare(context, shareInfo);
	}

	void sendShare(Context context, String relationIds, ShareInfo shareInfo) {
		ApiClient.sendShare(context, relationIds, shareInfo.toString(),
				new ActivityShareSendCallback(this, context, relationIds, shareInfo));
	}

	void openWebUrl(WebView webView, String url) {
		loadWebUrl(webView, url);
	}

	/**
	 * 发送分享消息并保存到本地会话记录
	 */
	void saveShareMessage(String relationId, ShareInfo shareInfo) {
		// Works like the credits market's version: relationId must parse as a long or
		// NumberFormatException is thrown, the message goes out as type 4, and one share record is
		// stored.
		long id = Long.parseLong(relationId);
		String content = shareInfo.toString();
		Date date = new Date();
		MessageSender.send(context, 4,
				new Conversation(1, id, "", "", content, 0, date, null, 1, ""), "我");
		List<MessageRecord> records = new ArrayList<MessageRecord>();
		records.add(MessageRecord.getShareMessage(1, id, 1, -1L, new Date(), 1, shareInfo.toString(), -1));
		MessageRecordDao.getInstance(this).insert(records);
		// For each stored record, reuse or create the category-1 conversation for this id, then
		// set its preview text and the record's send time and save it.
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

	void showJoinConfirmDialog() {
		// %d takes score, which is -1 when the intent carried none; a score of 20 gives a message
		// stating a cost of 20 points.
		String message = String.format("此活动需消耗%d积分，您是否确认参与？", score);
		CustomDialog dialog = new CustomDialogBuilder(context).setMessage(message)
				.setPositiveButton("确认", new JoinConfirmClickListener(this))
				.setNegativeButton("取消", new JoinCancelClickListener(this))
				.create();
		// Touching outside the dialog or pressing back cancels it and runs JoinCancelListener,
		// which is separate from the negative button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new JoinCancelListener(this));
		dialog.show();
	}

	private void getIntentValue() {
		Intent intent = getIntent();

		// The id may come as a long or an int extra. getLongExtra returns the default -1 when the
		// key is absent or holds an int, so the int lookup is tried next, e.g. int 7 becomes 7L.
		// If neither exists, it stays -1.
		shareId = intent.getLongExtra("share_id", -1);
		if (shareId == -1) {
			shareId = Long.parseLong(String.valueOf(intent.getIntExtra(
					"share_id", -1)));
		}
		score = intent.getIntExtra("score", -1);
		image = intent.getStringExtra("image");
		activityName = intent.getStringExtra("activityName");
		activityContent = intent.getStringExtra("activityContent");
		activityDetailUrl = intent.getStringExtra("activityDetailUrl");
		// The token is appended with "&", so the passed URL is expected to have a query part
		// already. Only the WebView gets this form; the ShareInfo below keeps the URL without the
		// token.
		activityDetailUrl += "&access_token="
				+ UserPreferences.getInstance().getAccessToken();
		activityType = intent.getIntExtra("activityType", 0);

		shareInfo = new ShareInfo();
		shareInfo.setSubject(activityName);
		shareInfo.setContent(activityContent);
		shareInfo.setImage(image);
		shareInfo.setScore(score);
		shareInfo.setUrl(intent.getStringExtra("activityDetailUrl"));
		shareInfo.setActivityType(activityType);
		shareInfo.setShareId(shareId);
		// Share type 0 and the activity fields set above make up what submitShare posts through
		// toString.
		shareInfo.setShareType(0);

	}

	private void getMe() {
		ApiClient.getMe(context, new JoinMeCallback(this));
	}

	void showJoinedDialog() {
		String message = String.format("您已成功参与！", "");
		CustomDialog dialog = new CustomDialogBuilder(context).setMessage(message)
				.setNegativeButton("取消", new JoinedCloseClickListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new JoinedCancelListener(this));
		dialog.show();
	}

	private void setWebViewProgress(WebView webView) {
		webView.setWebChromeClient(new ActivityWebChromeClient(this));
	}

	private void setupActionbar() {
		TextView titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("活动详情");

		findViewById(R.id.actionbar_back).setOnClickListener(
				new ActivityBackClickListener(this));
	}

	private void setupViews() {
		// Activities of type 1 hide the join button; all other types show it.
		if (activityType == 1) {
			findViewById(R.id.btn_activity).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.lbl_credit)).setText(String.format(
				"需要%d积分", score));

		findViewById(R.id.btn_share).setOnClickListener(
				new ShareButtonClickListener(this));

		findViewById(R.id.tab_activity).setOnClickListener(
				new ToolbarClickListener(this));
		
		findViewById(R.id.tab_redeem).setOnClickListener(
				new ToolbarClickListener2(this));
		
		findViewById(R.id.tab_record).setOnClickListener(
				new OpenWebClickListener(this));

		webView = (WebView) findViewById(R.id.webView);

		// Turns on JavaScript and built-in zoom for the detail page; page events go to
		// ActivityWebViewClient and progress to ActivityWebChromeClient.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new ActivityWebViewClient(this));
		setWebViewProgress(webView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the credits market screen, only request 10 is handled here and nothing is
		// reloaded; the picked ids are joined, e.g. into "12,34", before submitShare.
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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_credits_market_activity);

		context = this;

		getIntentValue();

		setupActionbar();

		setupViews();

		// The share record is requested by id as a string; its result arrives in
		// ActivityDetailLoadCallback, apart from the profile and page loads that follow.
		long shareId2 = shareId;

		ApiClient.getShareById(this, shareId2 + "",
				new ActivityDetailLoadCallback(
						NewCreditsMarketActivityActivity.this, this));
		getMe();
		loadWebUrl(webView, activityDetailUrl);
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
