/*
 * Lists the followed accounts of one account type in a ViewPager, with an empty-state hint and an
 * add button in the header. setHeaderTitle reads the type from the intent. initContent uses it for
 * the hint after super.initContent, so the field is right there only if setHeaderTitle has already
 * run. The first resume shows database rows and starts a full or partial server sync; later
 * resumes resubmit the database rows through AccountListTask. A chat result flagged back_from_chat
 * closes this screen and forwards the data.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.AccountApi;
import com.ralretec.banbantong.bean.Account;
import com.ralretec.banbantong.bean.AccountType;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.db.AccountDao;
import com.ralretec.banbantong.task.sync.ProfileSync;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

import java.util.List;

/**
 * 账号列表，显示该类型账号下已关注的账号，在顶部显示账号类型；
 * 
 * <li>通过 Intent.putExtra 启动 Activity 时，传递 1 个整数参数：
 * account_type：账号类型；
 * 
 * <li>从 Intent 获取该参数时的 key 为 "account_type"；
 * 
 */
public class AccountAttentedActivity extends HeaderBaseActivity {
	ViewPager viewPager;
	/**
	 * 列表为空时，显示的提示
	 */
	View emptyView;
	
	/**
	 * 列表为空时，显示的提示语
	 */
	private TextView emptyText;
	
	/**
	 * 教育平台账号类型
	 */
	int accountType;
	
	/**
	 * 显示账号列表
	 */
	AccountAttentedAdapter adapter;
	
	/**
	 * 账号图像加载
	 */
	private com.b.a.b.f imageLoader;
	
	/**
	 * 配置账号图像的显示
	 */
	private d_2 displayOptions;
	
	/**
	 * 是否第一次加载
	 */
	private boolean firstLoad = true;
	
	/**
	 * 加载数据的回调事件；
	 */
	Handler handler = new AccountAttentedHandler(this);
	
	/**
	 * 刷新本地列表；
	 * 
	 * @param accounts #{@link List} #{@link Account}
	 */
	private void refreshAccounts(List<Account> accounts){
		// The list is not shown directly; it is handed to AccountListTask on the ProfileSync
		// executor.
		ProfileSync.getInstance().submit(new AccountListTask(this, accounts));
	}

	/**
	 * 显示账号列表
	 * 
	 * @param accounts
	 *            账号列表
	 */
	final void showAccounts(List<Account> accounts) {
		// accounts must not be null, since size is called on it. The views are swapped only while
		// the pager is hidden, and the adapter is built once and afterwards only receives new
		// data.
		if (accounts.size() > 0) {
			if(viewPager.getVisibility() == View.GONE || viewPager.getVisibility() == View.INVISIBLE){
				emptyView.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
			}
			if(adapter == null){
				adapter = new AccountAttentedAdapter(this, imageLoader,
						displayOptions, accounts);
				viewPager.setAdapter(adapter);
			} else{
				adapter.setData(accounts);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 从本地数据库查询关注的账号列表
	 */
	private List<Account> getAccountByTypeFromDb() {
		AccountDao accountDao = AccountDao.getInstance(this);
		return accountDao.queryByType(accountType);
	}
	
	/**
	 * 从服务器获取已关注的账号；
	 * 
	 * @param fullList 为 true 时请求参数为 "2"，否则为 "1"
	 */
	private void getAttentedAccountFromServer(boolean fullList) {
		// fullList is true when the database returned a list, and the request then uses "2". When
		// the database gave null it uses "1". AttentedAccountCallback receives the same flag.
		String syncMode = "2";
		if(!fullList){
			 syncMode = "1";
		}
		AccountApi accountApi = new AccountApi(this);
		accountApi.getAttentedAccount(accountType, syncMode, new AttentedAccountCallback(this, fullList));
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		/**
		 * 账号图像加载
		 */
		imageLoader = ImageLoaderFactory.getImageLoader(this,
				ImageLoaderFactory.IMAGE_CACHE_DIR);
		
		/**
		 * 配置账号图像的显示
		 */
		displayOptions = ImageLoaderFactory
				.getDisplayOptions(
						ImageLoaderFactory.DISPLAY_CACHE_DIR);
		viewPager = (ViewPager) findViewById(R.id.account_vp_basic);
		// Keeps one page on each side of the current page alive off screen.
		viewPager.setOffscreenPageLimit(1);
		emptyView = findViewById(R.id.account_empty_view);
		// Stays hidden until showAccounts finds an empty list.
		emptyView.setVisibility(View.GONE);
		emptyText = (TextView) findViewById(R.id.account_empty_view_text);
		// The hint names the account type, so accountType must already be set here; if it is not,
		// type 0 is described.
		emptyText.setText("您还没有关注任何" + AccountType.getTypeDescription(accountType, true) + "哦，您可以点击右上角的按钮进行查找添加~");
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_attented_list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 is the chat path. Only a result carrying back_from_chat true finishes
		// this screen, returning the same intent to its caller.
		if(Activity.RESULT_OK == resultCode){ //	如果有数据交换；
			switch (requestCode) {
			case 5: //	如果是选择聊天消息后退出的，则直接退出；
				if(null != data && data.getBooleanExtra("back_from_chat", false)){
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		imageLoader.b();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.c();
		/**
		 * 如果是第一次加载，先从本地查询数据，如果有数据，则显示，再从服务器加载；
		 */
		if(firstLoad){
			List<Account> accounts = getAccountByTypeFromDb();
			if(null != accounts){
				showAccounts(accounts);
				getAttentedAccountFromServer(true);
			} else{
				getAttentedAccountFromServer(false);
			}
			firstLoad = false;
		} else{ //	如果不是第一次加载，用本地数据刷新列表；
			List<Account> accounts = getAccountByTypeFromDb();
			refreshAccounts(accounts);
		}
	}

	@Override
	protected void setHeaderTitle(TextView headerView) {
		Intent intent = getIntent();
		if(null != intent){
			// A missing extra gives type 0.
			accountType = intent.getIntExtra("account_type", 0);
			headerView.setText(AccountType.getTypeDescription(accountType, true));
		}
	}
	
	@Override
	  protected void setRight1Event(ImageButton right1Button) {
		right1Button.setVisibility(View.VISIBLE);
		right1Button.setBackgroundResource(R.drawable.btn_add_member_selector);
		right1Button.setOnClickListener(new AddAccountClickListener(this));
	}
	
}
