/*
 * Lets the user search accounts by keyword and open one of the results. onCreate reads the account
 * type, attaches one click listener to both the back and search buttons, and sets up the result
 * list with an inflated empty view. searchAccounts rejects an empty keyword with a toast;
 * otherwise it calls AccountApi with a callback that keeps the keyword. showSearchResult then
 * fills or refreshes the adapter and words the empty hint with that keyword. Choosing a result
 * starts the account info screen with request code 1, and a result flagged as coming back from
 * chat is passed upward and closes this screen.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.OpenPlatformAccount;
import com.ralretec.banbantong.api.request.AccountApi;
import com.ralretec.banbantong.ui.adapter.AccountSearchAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 添加账号界面，用于按关键字搜索账号
 * 
 * 
 */
public class OpenPlatformSearchActivity extends BaseActivity {

	/** 账号类型 */
	int accountType;
	/** 搜索用的适配器 */
	AccountSearchAdapter accountAdapter;
	/** 输入框 */
	EditText searchInput;
	/** 输入后的结果列表框，显示查找结果 */
	ListView resultListView;
	TextView emptyHintView;
	DisplayImageOptions displayOptions;

	private void getIntentValue() {
		Intent intent = getIntent();
		// Defaults to 0 without an "account_type" extra, and is later forwarded to the account
		// info screen.
		accountType = intent.getIntExtra("account_type", 0);
	}

	/**
	 * 返回按钮和搜索按钮的事件
	 */
	private View.OnClickListener clickListener = new SearchClickListener(this);

	/** 打开账号详情界面 */
	static void openAccountInfo(OpenPlatformSearchActivity activity, OpenPlatformAccount account) {
		Intent intent = new Intent(activity, OpenPlatformAccountInfoActivity.class);
		// Request code 1 here is the one onActivityResult checks before forwarding a chat result.
		intent.putExtra("from", 1);
		intent.putExtra("account_id", account.getAccountId());
		intent.putExtra("account_type", activity.accountType);
		intent.putExtra("account_name", account.getName());
		intent.putExtra("account_avatar", account.getAvatar());
		activity.startActivityForResult(intent, 1);
	}

	/** 按关键字搜索账号，关键字为空时提示输入 */
	static void searchAccounts(OpenPlatformSearchActivity activity, String keyword, int searchType) {
		// TextUtils.isEmpty treats both null and "" as empty, so neither sends a request;
		// whitespace-only text still does.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.show(activity, "请先输入关键字");
		} else {
			AccountApi.searchAccounts(activity, searchType, keyword, new AccountSearchCallback(activity, keyword));
		}
	}

	/** 显示搜索结果 */
	static void showSearchResult(OpenPlatformSearchActivity activity, String keyword, List list) {
		// The hint is only rewritten when nothing came back, e.g. keyword "abc" gives
		// 没有找到与abc相关的账号; otherwise it keeps its previous text.
		if (list == null || list.isEmpty()) {
			activity.emptyHintView.setText("没有找到与" + keyword + "相关的账号");
		}
		// The adapter is built on the first result and only refreshed afterwards, even when the
		// list is null.
		if (activity.accountAdapter == null) {
			activity.accountAdapter = new AccountSearchAdapter(activity, activity.imageLoader, activity.displayOptions, list);
			activity.resultListView.setAdapter(activity.accountAdapter);
		} else {
			activity.accountAdapter.setData(list);
		}
	}

	@Override
	protected String getTAG() {
		return OpenPlatformSearchActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从聊天界面返回时，将结果传回上一界面并关闭本界面
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					boolean isBackFromChat = data.getBooleanExtra("back_from_chat", false);
					if (isBackFromChat) {
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_chat_layout);

		displayOptions = DisplayOptionsFactory.create(R.drawable.defalut_friends_head, 10);

		getIntentValue();
		findViewById(R.id.backBtn).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.titleTextView)).setText("添加账号");
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setHint("请输入关键字搜索账号");
		findViewById(R.id.account_search_button).setOnClickListener(clickListener);
		resultListView = (ListView) findViewById(R.id.account_search_result_list);
		resultListView.setOnItemClickListener(new SearchItemClickListener(this));
		// The inflated empty view holds the hint TextView that showSearchResult rewrites.
		View emptyView = View.inflate(this, R.layout.custom_empty_view, null);
		emptyHintView = (TextView) emptyView.findViewById(R.id.talk_ask_custom_persons_empty_view);
		resultListView.setEmptyView(emptyView);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}
}
