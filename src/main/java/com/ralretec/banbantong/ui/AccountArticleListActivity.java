/*
 * Shows the article list of an education-platform account, reloading it in the background each
 * time the screen resumes. onResume wraps a LoadArticlesCallable in a FutureTask, submits it to
 * ProfileSync and posts a loadWhat message to ArticleListHandler. The static helpers take the
 * activity as a parameter and update its loading dialog, list and empty view.
 */
package com.ralretec.banbantong.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.AccountArticleAdapter;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.task.sync.ProfileSync;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * 公众账号文章列表；
 */
public class AccountArticleListActivity extends HeaderBaseActivity{
			
	ListView listView;
	
	View emptyView;
	
	/**
	 * 列表的适配器
	 */
	AccountArticleAdapter adapter;
	
	/**
	 * 加载数据的任务
	 */
	FutureTask<?> loadTask;
	
	/**
	 * 加载中的提示框
	 */
	Dialog dialog;
	
	/**
	 * 加载数据
	 */
	private final int loadWhat = 0xee01;
	
	/**
	 * 加载出错
	 */
	private final int errorWhat = 0xee02;
	
	/**
	 * 加载被取消
	 */
	private final int cancelWhat = 0xee03;
	
	private final int retryWhat = 0xee04;
	
	/**
	 * 图片缓存
	 */
	com.b.a.b.f imageLoader;
	
	d_2 displayOptions;
	
	/**
	 * 异步任务返回到调用线程的回调对象；
	 */
	Handler handler = new ArticleListHandler(this);
	
	/**
	 * 显示提示框，提示内容为 message；
	 */
	static void showLoadingDialog(AccountArticleListActivity activity, String message) {
		String state = "isFinishing ? " + activity.isFinishing();
		// Nothing is shown once the activity is finishing. The previous dialog reference is
		// replaced, not dismissed.
		if (!activity.isFinishing()) {
			activity.dialog = new AlertDialog.Builder(activity).create();
			// Cancelling goes to LoadingDialogCancelListener. Outside touches cannot cancel the
			// dialog, though the back key still can.
			activity.dialog.setOnCancelListener(new LoadingDialogCancelListener(activity));
			activity.dialog.setCanceledOnTouchOutside(false);
			activity.dialog.show();
			// The layout is set after show, because an AlertDialog installs its own content when
			// first shown. The message view is then looked up inside this layout.
			activity.dialog.setContentView(2130903111);
			((TextView) activity.dialog.findViewById(2131296546)).setText(message);
		}
	}
	
	/**
	 * 显示文章列表，列表为空时显示空视图；
	 */
	static void showArticles(AccountArticleListActivity activity, List list) {
		// A null or empty list shows the empty view. The adapter is created once, and later loads
		// only replace its data.
		if (list != null && !list.isEmpty()) {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			if (activity.adapter == null) {
				activity.adapter = new AccountArticleAdapter(activity, list, activity.imageLoader, activity.displayOptions);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.setData(list);
			}
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		listView = (ListView) findViewById(R.id.account_article_list);
		listView.setOnItemClickListener(new ArticleItemClickListener(this));
		emptyView = findViewById(R.id.account_article_empty_view);
		imageLoader = ImageLoaderFactory.getImageLoader(this,
				ImageLoaderFactory.IMAGE_CACHE_DIR);
		displayOptions = ImageLoaderFactory
				.getDisplayOptions(
						R.drawable.ic_default_adapter,
						ImageLoaderFactory.DISPLAY_CACHE_DIR);
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_article_list;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//	submit load data task
		loadTask = new FutureTask<Void>(new LoadArticlesCallable(this), null);
		ProfileSync.getInstance().submit(loadTask);
		handler.sendEmptyMessageDelayed(loadWhat, 10);
	}

	
	@Override
	protected void setHeaderTitle(TextView headerView) {
		headerView.setText("教育平台账号");
	}
}
