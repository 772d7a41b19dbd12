/*
 * Shows a web page inside a WebView, taking the URL from the intent extra "detail_url" and the
 * title bar text from "title". JavaScript and zoom are enabled, and links followed inside the page
 * are routed through loadUrl, so they open in this same WebView. Before each load, loadUrl sends
 * message 1 to the handler, and the progress callback sends message 0 once progress reaches 100,
 * which is how the handler is told that a load has started and finished.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.util.AppLog;
import com.umeng.analytics.b_2;

/**
 * 加载指定URL页面的Activity
 */
public class WebActivity extends BaseActivity {

	/**************************** UI ***************/
	private WebView webView;
	
	/**************************** 参数 **************/
	private String url;
	private String title;

	/**
	 * 加载Url
	 */
	final void loadUrl(WebView view, String url) {
		getTAG();
		String message = "webview url=" + url;
		AppLog.log();
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}


	@Override
	protected String getTAG() {
		return WebActivity.class.getSimpleName();
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		// Read before setupActionbar runs, because the title bar needs the title.
		url = intent.getStringExtra("detail_url");
		title = intent.getStringExtra("title");
	}

	Handler handler = new WebProgressHandler(this);

	LoadingDialog progressDialog;
	private void setWebViewProgress(WebView view) {
		view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the value 100 is forwarded to the handler; intermediate progress values are
				// ignored.
				if (newProgress == 100) {
					// 网页加载完成
					handler.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	
	private void setupActionbar() {
		TextView titleView = (TextView) findViewById(R.id.titlebar_title_textview);
		titleView.setText(title);
		findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});
		findViewById(R.id.titlebar_right_btn).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);

		getIntentValue();
		setupActionbar();

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);// 设置可以支持缩放
		webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// 内容太宽，无法缩放时，使用滚动条
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		// 异步加载页面不跳转
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(view, url);
				return true;
			}
		});
		
		setWebViewProgress(webView);
		loadUrl(webView, url);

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
