/*
 * Screen for browsing, searching and following open-platform accounts of one account type.
 * onCreate reads the type, which defaults to 3, wires the views, and starts two requests: one for
 * already-followed accounts and one for categorised accounts. Search text goes through
 * SearchTextWatcher into searchAccount, and its results replace the normal lists until back is
 * pressed. Follow and unfollow calls are static, so adapters and callbacks can invoke them with
 * the adapter and row position. After the account detail screen returns, the followed list is
 * refreshed and follow flags are patched in place across the categorised data and all three
 * adapters.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.account.AccountApi;
import com.ralretec.banbantong.api.model.AccountInfo;
import com.ralretec.banbantong.api.model.EducationGroup;
import com.ralretec.banbantong.api.model.SearchAccount;
import com.ralretec.banbantong.storage.db.AccountDao;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.adapter.AccountSearchAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ToastUtils;
import com.ralretec.banbantong.util.ViewUtil;

import java.util.List;

/**
 * 搜索添加帐号
 *
 */
public class OpAddAccountActivity extends BaseActivity {

	static List<AccountInfo> educationAccountList = null;

	ListView accountList;
	AccountListAdapter accountAdapter;
	/**
	 * Taken from the intent and used both for every AccountApi call and to stamp each categorised
	 * account through applyAccountType.
	 */
	int accountType;

	d_2 displayImageOptions;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one openAccountInfo uses, so only results from the account detail
		// screen are handled here.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			boolean backFromChat = data.getBooleanExtra("back_from_chat", false);
			// The followed list is refreshed before the back_from_chat check. finish() does not
			// return, so the follow-state patch below still runs even when the result is
			// forwarded.
			getAttentedAccountFromServerForResult(false, appContext, accountType);
			if (backFromChat) {
				setResult(RESULT_OK, data);
				finish();
			}

			boolean follow = data.getBooleanExtra("follow", false);
			// A value of -1 means no account id came back, and then no follow state is changed.
			long accountId = data.getLongExtra("account_id", -1);
			if (accountId != -1) {
				setFollowState(classifyAdapter, accountId, follow);
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
				if (accountAdapter != null) {
					accountAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getTAG() {
		return OpAddAccountActivity.class.getSimpleName();
	}

	// 为分类下的帐号设置帐号类型
	List applyAccountType(List groups) {
		for (EducationGroup educationGroup : (List<EducationGroup>) groups) {
			List<AccountInfo> accountInfos = educationGroup.getEducationAccounts();
			if (accountInfos != null && !accountInfos.isEmpty()) {
				for (AccountInfo accountInfo : accountInfos) {
					accountInfo.setAccountType(accountType);
				}
			}
		}
		return groups;
	}

	/**
	 * Only type 3 stores a count. Example: 4 locally stored accounts of type 3 store 4, and a null
	 * query result stores 0. Other types are queried, but nothing is stored.
	 */
	public static void updateServiceCount(Context context, int accountType) {
		List<AccountInfo> accountInfos = AccountDao.getInstance(context).queryByType(accountType);
		int size = accountInfos == null ? 0 : accountInfos.size();
		switch (accountType) {
		case 3:
			AppPreferences.getInstance().setContactServiceCount(size);
			break;

		default:
			break;
		}
	}

	// 按关键字搜索帐号
	void searchAccount(Context context, String keyword, int accountType) {
		// A null or empty keyword only shows a toast and sends no request.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show(context, "请先输入关键字");
		} else {
			AccountApi.searchAccount(context, accountType, keyword, new SearchCallback(this, keyword, context));
		}
	}

	/**
	 * The result comes back to onActivityResult under request code 1 and can carry the follow,
	 * account_id and back_from_chat extras.
	 */
	void openAccountInfo(SearchAccount account) {
		Intent intent = new Intent(this, OpenPlatformAccountInfoActivity.class);
		intent.putExtra("from", 1);
		intent.putExtra("account_id", account.getAccountId());
		intent.putExtra("account_type", accountType);
		intent.putExtra("account_name", account.getName());
		intent.putExtra("account_avatar", account.getAvatar());
		startActivityForResult(intent, 1);
	}

	/**
	 * For an empty or null result, only the message text is set. The ListView shows the empty view
	 * attached in onCreate when it has no rows.
	 */
	void showSearchResult(String keyword, List list) {
		searchHintView.setVisibility(View.GONE);
		searchResultList.setVisibility(View.VISIBLE);
		if (list == null || list.isEmpty()) {
			emptyTextView.setText("没有找到与\"" + keyword + "\"相关的账号");
		}
		if (searchAdapter == null) {
			searchAdapter = new AccountSearchAdapter(this, imageLoader, displayImageOptions, list);
			searchResultList.setAdapter(searchAdapter);
			searchResultList.setOnItemClickListener(new SearchResultItemClickListener(this));
		} else {
			searchAdapter.setData(list);
		}
	}

	/**
	 * Static, so adapters can call it without an activity. The callback gets the adapter and row
	 * position so that it can update that row.
	 */
	static void cancelAttention(AccountListAdapter adapter, int position, AccountInfo accountInfo, Context context, int accountType) {
		AccountApi.cancelAttention(context, accountInfo.getAccountId(), new CancelAttentionCallback(accountInfo, context, adapter, position, accountType));
	}

	static void refreshAttentedAccount(Context context, int accountType) {
		getAttentedAccountFromServer(false, context, accountType);
	}

	/**
	 * The adapter is created once, and the first category is selected only on that first load.
	 * Later loads only replace the data.
	 */
	void showClassifiedAccounts(List list) {
		if (classifyAdapter == null) {
			classifyAdapter = new ClassifyAdapter(this, list);
			classifyAdapter.setOnSelectClassifiedListener(new ClassifySelectListener(this));
			classifyList.setAdapter(classifyAdapter);
			classifyAdapter.selectItem(0);
		} else {
			classifyAdapter.setData(list);
		}
	}

	static void addAttention(AccountListAdapter adapter, int position, AccountInfo accountInfo, Context context, int accountType) {
		AccountApi.addAttention(context, accountInfo.getAccountId(), new AddAttentionCallback(accountInfo, context, adapter, position, accountType));
	}

	// 修改关注状态
	static void setFollowState(ClassifyAdapter adapter, long accountId, boolean follow) {
		if (adapter != null) {
			List<EducationGroup> educationGroups = adapter.getData();
			if (educationGroups != null && !educationGroups.isEmpty()) {
				for (EducationGroup educationGroup : educationGroups) {
					List<AccountInfo> accountInfos = educationGroup.getEducationAccounts();
					if (accountInfos != null && !accountInfos.isEmpty()) {
						for (AccountInfo accountInfo : accountInfos) {
							if (accountInfo.getAccountId() == accountId) {
								accountInfo.setIsAttention(follow ? 1 : 0);
								break;
							}
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	void showAccounts(List list) {
		if (accountAdapter == null) {
			accountAdapter = new AccountListAdapter(this, accountType, imageLoader, displayImageOptions, list);
			// The followed-accounts adapter keeps a reference to the categorised adapter, which is
			// captured at creation time.
			accountAdapter.setClassifyAdapter(classifyAdapter);
			accountList.setAdapter(accountAdapter);
			accountList.setOnItemClickListener(new AttentedItemClickListener(this));
		} else {
			accountAdapter.setData(list);
		}
	}

	/**
	 * 获取已关注的帐号
	 */
	static void getAttentedAccountFromServer(boolean isHiddenLoading, Context context, int accountType) {
		AttentedCallback callback = new AttentedCallback(context, accountType, isHiddenLoading);
		AccountApi.getAttentedAccount(context, accountType, isHiddenLoading, callback);
	}

	/**
	 * Unlike the static variant, the callback here gets the activity so that it can update this
	 * screen's views after returning from the detail screen.
	 */
	private void getAttentedAccountFromServerForResult(boolean isHiddenLoading, Context context, int accountType) {
		AttentedResultCallback callback = new AttentedResultCallback(this, context, accountType, isHiddenLoading);
		AccountApi.getAttentedAccount(context, accountType, isHiddenLoading, callback);
	}

	// 获取分类的开放帐号
	final void getClassifiedOpAccount(Context context) {
		ClassifiedCallback callback = new ClassifiedCallback(this, context);
		// The shared loading animation and layout are passed so that the request can show progress
		// while it runs.
		AccountApi.getClassfiedOpAccount(context, accountType, true, loadingAnimation, loadingLayout, callback);
	}

	boolean hasLoaded = false;

	Context appContext;
	/**
	 * The loading views are static, so each new instance's onCreate overwrites them, and the
	 * static request helpers reach the latest ones.
	 */
	private static RelativeLayout loadingLayout;
	private static AnimationDrawable loadingAnimation;
	private ImageView loadingImage;
	private ImageView reloadImage;
	View searchHintView;
	ClassifyAdapter classifyAdapter;
	ListView classifyList;
	ListView searchResultList;
	EditText searchEdit;
	AccountSearchAdapter searchAdapter;
	TextView emptyTextView;

	/**
	 * One shared listener handles both the back button and the search cancel button.
	 */
	private View.OnClickListener clickListener = new ActionClickListener(this);

	private void getIntentValues() {
		Intent intent = getIntent();
		accountType = intent.getIntExtra("account_type", 3);
	}

	void setHasLoaded() {
		hasLoaded = true;
	}

	RelativeLayout loadFailLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_op_add_account);

		appContext = this;

		displayImageOptions = DisplayOptionsFactory.create(R.drawable.avatar_default, 15);

		getIntentValues();

		View backView = findViewById(R.id.title_action_bar_btn_back);
		backView.setOnClickListener(clickListener);

		TextView actionbarTitleView = (TextView) findViewById(R.id.title_action_bar_title);
		actionbarTitleView.setText("教育开放平台");

		searchHintView = findViewById(R.id.op_add_account_search_hint);
		// The search hint starts hidden and becomes visible when a search-results view is closed
		// by onBackPressed.
		searchHintView.setVisibility(View.GONE);

		classifyList = (ListView) findViewById(R.id.op_add_account_classify_account);
		accountList = (ListView) findViewById(R.id.op_add_account_attented_account);

		searchEdit = (EditText) findViewById(R.id.action_bar_search_edit);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		View searchCancelView = findViewById(R.id.action_bar_search_cancel);
		searchCancelView.setOnClickListener(clickListener);

		searchResultList = (ListView) findViewById(R.id.op_account_search_result_list);

		// A separate empty view is inflated, added next to the result list and registered as its
		// empty view. It starts blank, and showSearchResult fills in its text.
		View searchEmptyView = View.inflate(OpAddAccountActivity.this, R.layout.empty_view, null);
		emptyTextView = (TextView) searchEmptyView.findViewById(R.id.empty_view);
		emptyTextView.setText("");
		searchEmptyView.setVisibility(View.GONE);
		((ViewGroup) searchResultList.getParent()).addView(searchEmptyView);
		searchResultList.setEmptyView(searchEmptyView);

		// 动画
		loadingImage = (ImageView) findViewById(R.id.banban_loading_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.banban_loading_layout);
		loadingImage.setBackgroundResource(R.drawable.ban_anim_loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

		setLoadDataFailView();

		// Both loads start together. Neither waits for the other.
		getAttentedAccountFromServer(false, appContext, accountType);
		getClassifiedOpAccount(appContext);// 获取教育开放平台列表
	}

	/**
	 * 数据获取失败时的效果
	 */
	private void setLoadDataFailView() {
		loadFailLayout = (RelativeLayout) findViewById(R.id.op_account_load_data_fail_layout);
		reloadImage = (ImageView) findViewById(R.id.op_account_load_data_image);
		reloadImage.setOnClickListener(new ReloadClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// While search results are visible, back closes them and restores the hint instead of
		// leaving the screen.
		if (searchResultList.getVisibility() == View.GONE) {
			finish();
		} else {
			searchResultList.setVisibility(View.GONE);
			searchHintView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}

	@Override
	public void onPause() {
		super.onPause();
		// The soft keyboard is hidden when the screen pauses, so it does not stay open over the
		// next screen.
		ViewUtil.hideSoftInput(this, searchEdit);

		com.umeng.analytics.b_2.b(getTAG());
	}
}
