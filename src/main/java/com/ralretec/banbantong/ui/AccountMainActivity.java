/*
 * Shows an education-platform account's profile: avatar, name, introduction, signature, a
 * follow/unfollow button and, when allowed, a chat button. initContent builds an Account from the
 * intent extras. From source 2 it swaps in the stored copy when one exists and shows it at once.
 * It then always asks the server for fresh details through AccountInfoCallback. Unfollowing shows
 * a confirmation dialog handled by ConfirmCancelAttentionListener; cancelAttention sends the
 * request and reports to CancelAttentionCallback. A receiver for the chat-finished broadcast is
 * registered on the first resume and unregistered in onDestroy.
 */
package com.ralretec.banbantong.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.AccountApi;
import com.ralretec.banbantong.bean.Account;
import com.ralretec.banbantong.bean.AccountType;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.db.AccountDao;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.DialogBuilder;

/**
 * 账号首页
 * 
 * <li> 从 Intent 获取参数时的 key：
 * <br/>account_id : long
 * <br/>account_type : int
 * <br/>account_name : String
 * <br/>account_avatar : String
 * <br/>from : 从哪个页面进入账号首页
 * 
 */
public class AccountMainActivity extends HeaderBaseActivity {
	/**
	 * 账号头像
	 */
	private ImageView avatarView;
	
	/**
	 * 账号名称
	 */
	private TextView nameView;
	
	/**
	 * 账号简介
	 */
	private TextView introView;
	
	/**
	 * 签名显示
	 */
	private TextView signatureView;
	
	/**
	 * 个人资料区域
	 */
	private View profileContainer;
	
	/**
	 * 聊天按钮
	 */
	Button chatButton;
	
	/**
	 * 关注按钮
	 */
	Button attentionButton;
	/**
	 * 从哪个页面进入账号首页
	 */
	int fromSource;
	
	/**
	 * 该账号的信息
	 */
	Account account;
	
	/**
	 * 账号图像加载
	 */
	private com.b.a.b.f imageLoader;
	
	/**
	 * 配置账号图像的显示
	 */
	private d_2 displayOptions;
	
	/**
	 * 用于接收聊天界面关闭的广播；
	 */
	private BroadcastReceiver finishReceiver;
	
	/**
	 * 显示账号资料
	 */
	final void bindAccount(){
		// An empty avatar URL falls back to the bundled default avatar.
		if(!TextUtils.isEmpty(account.getAvatar())){
			imageLoader.a(account.getAvatar(), avatarView, displayOptions);
		} else{
			avatarView.setImageResource(R.drawable.ic_account_avatar);
		}
		ViewUtils.setTextView(nameView, account.getName(), "");
		if(TextUtils.isEmpty(account.getBriefIntroduction())){
			introView.setText("");
		}
		// getBirefInduction already turns a null or empty introduction into "" and shortens long
		// ones, so this call sets the final text.
		introView.setText(getBirefInduction());
		ViewUtils.setTextView(signatureView, account.getSignature(), "无");
		// Chat starts hidden and shows only when isAttention and canTalk are both 1. isAttention 1
		// also switches the button text from follow to unfollow.
		chatButton.setVisibility(View.GONE);
		attentionButton.setVisibility(View.VISIBLE);
		if(account.getIsAttention() == 1){
			ViewUtils.setTextView(attentionButton, "取消关注", "");
			if(account.getCanTalk() == 1){
				chatButton.setVisibility(View.VISIBLE);
			} else{
				chatButton.setVisibility(View.GONE);
			}
		} else{
			ViewUtils.setTextView(attentionButton, "关注", "");
			chatButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 弹出取消关注的确认框
	 */
	static void showCancelAttentionDialog(AccountMainActivity activity) {
		new DialogBuilder(activity)
				.setMessage("取消关注后不再接收该账号发的消息")
				.setPositiveButton("确定", new ConfirmCancelAttentionListener(activity)).setNegativeButton("取消", new DismissDialogListener(activity))
				.create().show();
	}
	
	/**
	 * 向服务器发起取消关注
	 */
	static void cancelAttention(AccountMainActivity activity) {
		// Uses the id that getIntentValues put into account, or the one from the stored or server
		// copy that replaced it.
		new AccountApi(activity).cancelAttention(activity.account.getAccountId(), new CancelAttentionCallback(activity));
	}
	
	/**
	 * 从服务器查询账号信息；
	 */
	private void getAccountInfo() {
		// Source 1 requests with "1"; any other source, including a missing extra (0), requests
		// with "2".
		final String syncMode;
		if(fromSource == 1){
			syncMode = "1";
		} else{
			syncMode = "2";
		}
		new AccountApi(this).getAccountInfo(account.getAccountId(), syncMode, new AccountInfoCallback(this));
	}
	
	/**
	 * 获取简介字符串，超过 70 个字符时截断
	 */
	private String getBirefInduction(){
		String result;
		if(null == account){
			result = "";
		} else{
			result = account.getBriefIntroduction();
			if(TextUtils.isEmpty(result)){
				result = "";
			} else if(result.length() > 70){
				result = new StringBuilder(result.substring(0, 70)).append("...").toString();
			}
		}
		return result;
	}
	
	/**
	 * 获取 Intent 传过来的值；
	 */
	private void getIntentValues() {
		// Only id, type, name and avatar come from the intent. Missing extras give id 0, type 0
		// and null strings, and the remaining fields are filled by the database or the server.
		Intent intent = getIntent();
		if(null != intent){
			account = new Account();
			account.setAccountId(intent.getLongExtra("account_id", 0l));
			account.setAccountType(intent.getIntExtra("account_type", 0));
			account.setName(intent.getStringExtra("account_name"));
			account.setAvatar(intent.getStringExtra("account_avatar"));
			fromSource = intent.getIntExtra("from", 0);
		}
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) {
		// Read before super.initContent so that account is already set if the base class calls
		// setHeaderTitle during its setup, since that method dereferences account.
		getIntentValues();
		super.initContent(savedInstanceState);
		avatarView = (ImageView) findViewById(R.id.account_avatar);
		nameView = (TextView) findViewById(R.id.account_summary);
		nameView.setText("");
		introView = (TextView) findViewById(R.id.account_intro);
		introView.setText("");
		signatureView = (TextView) findViewById(R.id.account_sign);
		signatureView.setText("");
		profileContainer = findViewById(R.id.account_firstname_wrapper);
		profileContainer.setOnClickListener(new ProfileClickListener(this));
		chatButton = (Button) findViewById(R.id.account_chat_button);
		chatButton.setVisibility(View.GONE);
		chatButton.setOnClickListener(new ChatClickListener(this));
		attentionButton = (Button) findViewById(R.id.account_attention_button);
		attentionButton.setOnClickListener(new AttentionClickListener(this));
		imageLoader = ImageLoaderFactory.getImageLoader(this,
				ImageLoaderFactory.IMAGE_CACHE_DIR);
		displayOptions = ImageLoaderFactory.getDisplayOptions(ImageLoaderFactory.DISPLAY_CACHE_DIR);
		/**
		 * 来源为 2 时，先显示本地数据库中的账号信息；
		 */
		if(fromSource == 2){
			Account account4Db = AccountDao.getInstance(this).queryAccount(account.getAccountId(), account.getAccountType());
			// A returned account with no sqlite id counts as not stored, so the intent-built
			// account is kept and shown instead.
			if(account4Db.getSqliteId() != null){
				account = account4Db;
			}
			bindAccount();
		}
		// The server is queried for every source, so the local data shown above is later
		// refreshed.
		getAccountInfo();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_main;
	}
	
	@Override
	protected void onDestroy() {
		// The null check mirrors the lazy registration in onResume, so unregistering happens only
		// if registering did.
		if(finishReceiver != null){
			unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		imageLoader.b();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		imageLoader.c();
		// Created and registered once per instance however often the screen resumes, listening
		// only for the chat-finished action.
		if(finishReceiver == null){
			finishReceiver = new ParentInfoActivity.ChatActivityFinishReceiver();
	        // Create a new IntentFilter for relevant actions
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.ralretec.banbantong.ui.ACTION_CHAT_ACTIVITY_FINISHED");
	        // Register the receiver using your non-local receiver
	        registerReceiver(finishReceiver, filter);
		}
		super.onResume();
	}
	
	@Override
	protected void setHeaderTitle(TextView headerView) {
		headerView.setText(AccountType.getTypeDescription(account.getAccountType(), true));
	}
}
