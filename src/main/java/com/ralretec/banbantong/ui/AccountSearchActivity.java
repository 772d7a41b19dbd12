/*
 * Searches education-platform accounts of the type given by the account_type extra and lists the
 * matches. The search box accepts at most 10 chars and reports searches to SearchListener.
 * searchAccount sends the keyword to the server, and SearchAccountCallback receives both the
 * activity and the keyword. showSearchResult uses that keyword in its empty message. As on the
 * other account screens, a chat result flagged back_from_chat closes this screen and forwards the
 * data.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.AccountSearchAdapter;
import com.ralretec.banbantong.api.AccountApi;
import com.ralretec.banbantong.bean.AccountType;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.SearchEditText;

import java.util.List;

/**
 * 教育平台账号搜索、关键字；
 * 
 * 使用搜索的关键字搜索账号，
 * If A : 账号不存在，显示提示；
 * If B : 搜索到账号，以列表显示出来；
 * 
 * 从 Intent 中可以获取的参数名：
 *   account_type : 搜索教育平台账号的类型；
 * 
 */
public class AccountSearchActivity extends HeaderBaseActivity {
	/**
	 * 搜索关键字
	 */
	private SearchEditText searchEdit;
	
	/**
	 * 列表，用于显示搜索结果；
	 */
	ListView listView;
	
	/**
	 * 教育平台账号类型
	 */
	int accountType;
	
	/**
	 * 列表适配器
	 */
	AccountSearchAdapter adapter;
	
	/**
	 * 图片加载
	 */
	com.b.a.b.f imageLoader;
	
	/**
	 * 图片加载的显示配置
	 */
	d_2 displayOptions;
	
	/**
	 * 当列表为空时，显示的提示视图
	 */
	TextView emptyView;
	
	/**
	 * 按关键字向服务器搜索账号
	 */
	static void searchAccount(AccountSearchActivity activity, String keyword) {
		// The type comes from accountType, which setHeaderTitle fills from the intent.
		new AccountApi(activity).searchAccount(activity.accountType, keyword, new SearchAccountCallback(activity, keyword));
	}
	
	/**
	 * 显示搜索结果，没有结果时显示提示
	 */
	static void showSearchResult(AccountSearchActivity activity, String keyword, List list) {
		// A null or empty result hides the list and shows a message saying no account related to
		// the keyword was found. A later non-empty result reuses the adapter created on the first
		// hit.
		if (list != null && !list.isEmpty()) {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			if (activity.adapter == null) {
				activity.adapter = new AccountSearchAdapter(activity, activity.imageLoader, activity.displayOptions, list, R.drawable.ic_default_adapter);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.setData(list);
			}
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setText("没有找到与" + keyword + "相关的账号");
		}
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		searchEdit = (SearchEditText) findViewById(R.id.search_edit_text);
		searchEdit.setHint("请输入关键字搜索账号");
		// The length filter blocks typing or pasting beyond 10 chars.
		searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		searchEdit.setOnSearchListener(new SearchListener(this));
		listView = (ListView) findViewById(R.id.search_result_list);
		listView.setOnItemClickListener(new SearchItemClickListener(this));
		emptyView = (TextView) findViewById(R.id.search_empty_view);
		imageLoader = ImageLoaderFactory.getImageLoader(this,
				ImageLoaderFactory.IMAGE_CACHE_DIR);
		displayOptions = ImageLoaderFactory.getDisplayOptions(
				R.drawable.ic_default_adapter,
						ImageLoaderFactory.DISPLAY_CACHE_DIR);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_search_content;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(Activity.RESULT_OK == resultCode){ //	如果有数据交换；
			switch (requestCode) {
			case 5: //	如果是选择聊天消息后退出的，则直接退出；
				// Only a result carrying back_from_chat true finishes this screen, returning the
				// same intent to its caller.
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
	protected void setHeaderTitle(TextView headerView) {
		Intent intent = getIntent();
		if(null != intent){
			// A missing extra yields 0, which is then used as the search type.
			accountType = intent.getIntExtra("account_type", 0);
			headerView.setText(AccountType.getTypeDescription(accountType, true));
		}
	}
}
