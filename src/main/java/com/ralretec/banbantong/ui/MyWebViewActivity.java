/*
 * Shows an activity's detail page in a WebView and lets the user share it. onCreate reads the
 * intent into fields and a ShareInfo, sets up the action bar and views, loads the page with the
 * user's access token appended, and requests the current user. Choosing relations returns through
 * onActivityResult, which rebuilds the comma-separated relationIds and submits the share. Static
 * helpers send a share to one target and record it locally as a sent chat message with an updated
 * session. The handler gets message 1 when a load starts and message 2 when loading is stopped.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ExchangeItem;
import com.ralretec.banbantong.api.model.ShareInfo;
import com.ralretec.banbantong.storage.db.ChatSessionDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.model.ChatSession;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.xmpp.XmppNotifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyWebViewActivity extends BaseActivity {
	Context context;

	private long shareId;
	private String title;
	private String imageUrl;
	private String activityName;
	private String activityContent;
	private String detailUrl;

	WebView webView;
	ShareInfo shareInfo;
	List<ExchangeItem> relatedItems;
	private ImageView loadingImage;

	AnimationDrawable loadingAnimation;
	RelativeLayout loadingLayout;

	/**
	 * relationIds holds the chosen relation ids joined by commas; it starts empty and is rebuilt
	 * on each matching result.
	 */
	ArrayList<Integer> selectedRelationIds = new ArrayList<Integer>();
	int relationCount = 0;
	String relationIds = "";

	/**
	 * Created during field initialisation, so it exists before loadPage posts its first message.
	 */
	Handler handler = new ProgressHandler(this);

	private void submitShare(Context context, ShareInfo shareInfo) {
		ApiClient.addShare(context, shareInfo.toString(),
				new ShareResponseCallback(this, context, shareInfo));
	}

	private void loadPage(WebView webView, String pageUrl) {
		getTAG();
		new StringBuilder("webview url=").append(pageUrl);
		AppLog.log();
		// Message 1 is sent before loadUrl, so the handler learns of the load before the page
		// starts arriving.
		handler.sendEmptyMessage(1);
		webView.loadUrl(pageUrl);
	}

	static void sendShareToTarget(MyWebViewActivity activity, Context context,
			String targetId, ShareInfo shareInfo) {
		ApiClient.sendShareMessage(context, targetId, shareInfo.toString(),
				new ShareSendCallback(activity, context, targetId, shareInfo));
	}

	static void stopPage(MyWebViewActivity activity, WebView webView) {
		webView.stopLoading();
		webView.clearView();
		// Message 2 follows stopLoading and clearView, so the handler acts after the page is
		// already halted.
		activity.handler.obtainMessage(2).sendToTarget();
	}

	// Stores the shared link as a sent message and updates the chat session
	static void saveShareMessage(MyWebViewActivity activity, String targetId,
			ShareInfo shareInfo) {
		// targetId must be a decimal number; Long.parseLong throws NumberFormatException on
		// anything else.
		long sessionId = Long.parseLong(targetId);
		String content = shareInfo.toString();
		Date date = new Date();
		XmppNotifier.notifyMessage(activity.context, 4, new ChatSession(1,
				sessionId, "", "", content, 0, date, null, 1, ""), "我");
		List<MessageRecord> records = new ArrayList<MessageRecord>();
		records.add(MessageRecord.getShareMessage(1, sessionId, 1, -1L,
				new Date(), 1, shareInfo.toString(), -1));
		// The records are inserted before the loop, which then reads each record's send time for
		// the session.
		MessageRecordDao.getInstance(activity).insertAll(records);
		for (int i = 0; i < records.size(); i++) {
			MessageRecord record = records.get(i);
			// Looks up the category-1 session for this target. If there is none, a new one is
			// built with that id and title. Either way it is saved with the share text and the
			// record's send time.
			ChatSession session = ChatSessionDao.getInstance(activity).find(1,
					sessionId);
			if (session == null) {
				session = new ChatSession();
				session.setCategory(1);
				session.setId(sessionId);
				session.setTitle("我");
			}
			session.setText("我" + ":分享一个链接");
			session.setTime(record.getSendTime());
			ChatSessionDao.getInstance(activity).save(session);
		}
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		shareId = intent.getLongExtra("share_id", -1);
		// share_id may arrive as a long or an int. When the long read returns the -1 default, it
		// is read again as an int, which also yields -1 if the extra is absent.
		if (shareId == -1) {
			shareId = Long.parseLong(String.valueOf(intent.getIntExtra(
					"share_id", -1)));
		}
		title = intent.getStringExtra("title");
		imageUrl = intent.getStringExtra("image");
		activityName = intent.getStringExtra("activityName");
		activityContent = intent.getStringExtra("activityContent");
		detailUrl = intent.getStringExtra("activityDetailUrl");
		// String.valueOf turns a null URL into "null" before the token is added. The token is
		// joined with "&", so the URL is treated as already having a query string. The ShareInfo
		// keeps the URL as passed, without the token.
		StringBuilder urlBuilder = new StringBuilder(String.valueOf(detailUrl));
		urlBuilder.append("&access_token=");
		String accessToken = UserPreferences.getInstance().getAccessToken();
		detailUrl = urlBuilder.append(accessToken).toString();
		shareInfo = new ShareInfo();
		shareInfo.setSubject(activityName);
		shareInfo.setContent(activityContent);
		shareInfo.setImage(imageUrl);
		shareInfo.setUrl(intent.getStringExtra("activityDetailUrl"));
		shareInfo.setShareId(shareId);
		shareInfo.setShareType(1);
	}

	private void getMe() {
		ApiClient.getMe(context, new MeCallback(this));
	}

	private void setWebViewProgress(WebView webView) {
		webView.setWebChromeClient(new ProgressChromeClient(this));
	}

	private void setupActionbar() {

		((TextView) findViewById(R.id.text_title)).setText(title);

		findViewById(R.id.button_back).setOnClickListener(
				new ActionbarBackListener(this));

		findViewById(R.id.image_published).setVisibility(View.GONE);
		ImageView image_published = (ImageView) findViewById(R.id.image_published);
		image_published.setVisibility(View.VISIBLE);
		image_published.setImageResource(R.drawable.chat_share_icon);
		image_published.setOnClickListener(new ActionbarShareListener(this));
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		loadingImage.setBackgroundResource(R.drawable.loading_anim);
		// The cast holds because loading_anim was set as the background on the line above.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
	}

	private void setupViews() {

		findViewById(R.id.ll_channel).setOnClickListener(
				new ShareChannelClickListener(this));
		findViewById(R.id.ll_friend).setOnClickListener(
				new ShareFriendClickListener(this));
		findViewById(R.id.ll_group).setOnClickListener(
				new ShareGroupClickListener(this));
		webView = (WebView) findViewById(R.id.wv_simple);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(0);
		// The WebViewClient and chrome client both receive this activity, so they can drive the
		// handler and loading views.
		webView.setWebViewClient(new SharePageWebViewClient(this));
		setWebViewProgress(webView);
	}

	@Override
	protected String getTAG() {
		return MyWebViewActivity.class.getSimpleName();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -1) {
			switch (requestCode) {
			case 10:
				data.getIntExtra("count", 0);
				data.getStringArrayExtra("name");
				int[] relationIdsExtra = data.getIntArrayExtra("relation_id");
				// A result with no ids, or arriving before shareInfo exists, leaves relationIds as
				// it was and submits nothing.
				if (relationIdsExtra.length > 0 && shareInfo != null) {
					relationIds = "";
					for (int i : relationIdsExtra) {
						StringBuilder sb = new StringBuilder(relationIds);
						// For ids {3, 7} the loop builds "3,7,", and the substring below drops the
						// trailing comma, leaving "3,7".
						relationIds = sb.append(i) + ",";
					}
					relationIds = relationIds.substring(0,
							relationIds.length() - 1);
					submitShare(context, shareInfo);
				}
				break;
			default:
				break;
			}

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_share_activity);
		context = this;
		// The intent is read before the action bar is set up, because the title comes from it.
		// setupViews must run before loadPage, since it creates webView.
		getIntentValue();
		setupActionbar();

		setupViews();
		loadPage(webView, detailUrl);
		getMe();
	}

	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}

	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}
}
