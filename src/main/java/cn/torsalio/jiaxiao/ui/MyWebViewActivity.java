/*
 * Loads the page named by the "activityDetailUrl" extra, with the login token appended, into a
 * WebView that has JavaScript and zoom enabled. A Handler coordinates the loading dialog: openUrl
 * posts message 1 to show it, and the chrome client posts 0 at progress 100 to hide it. Any load
 * or SSL error posts 2, which hides the dialog and loads a bundled error page. onCreate must read
 * the intent before setupActionbar and openUrl, since the title and URL come from it.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;

public class MyWebViewActivity extends BaseActivity{
	private WebView webView;
	
	private long shareId;
	private String title;
	private String imageUrl;
	private String activityName;
	private String activityContent;
	private String detailUrl;
	
	private Context context;
	private ArrayList<Integer> ids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		context = this;
		getIntentValue();
		setupActionbar();
		setupViews();
		openUrl(webView, detailUrl);
	}

	
	@Override
	protected void setListener() {
		
	}

	@Override
	protected String getTAG() {
		return MyWebViewActivity.class.getSimpleName();
	}
	
	private void getIntentValue(){
		Intent intent = getIntent();
		// A share_id stored as an int makes getLongExtra return its default, so it is reread as an
		// int; for example, an int 5 first yields -1, then 5. If it is absent under both types, it
		// stays -1.
		shareId = intent.getLongExtra("share_id", -1);
		if(shareId == -1){
			int int_id = intent.getIntExtra("share_id", -1);
			shareId = Long.parseLong(String.valueOf(int_id));
		}
		title = intent.getStringExtra("title");
		imageUrl = intent.getStringExtra("image");
		
		activityName = intent.getStringExtra("activityName");
		activityContent = intent.getStringExtra("activityContent");
		detailUrl = intent.getStringExtra("activityDetailUrl");
	
		// The token is joined with "&", so the given URL is assumed to already carry a query
		// string.
		detailUrl += "&access_token="+ AppPreferences.getInstance().getLoginToken();
	}
	
	private void setupActionbar(){
		titleTextView.setText(activityName);
		backTextView.setText("返回");
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void setupViews(){
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		 //设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		//设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            WebView.HitTestResult hit = view.getHitTestResult();  
	            if (hit == null) {  
	            	// Only when there is no hit test result is the URL loaded through openUrl,
	            	// which also raises the loading dialog.
	            	openUrl(view, url);  
	            } else if (hit.getType() != WebView.HitTestResult.PHONE_TYPE) {  
	            	hit.getType();
	            }
	            return super.shouldOverrideUrlLoading(view, url);  
	        } 
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				showError(view);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				showError(view);
			}
		});
						
		setWebViewProgress(webView);
	}
	
	
	private void openUrl(WebView wb, String url) {
		// the access token is masked before logging
		LogUtils.log(getTAG(), "webview url="+String.valueOf(url).replaceAll("access_token=[^&]*", "access_token=***"));
		// Shown before loadUrl; the chrome client's progress 100 dismisses it.
		handler.sendEmptyMessage(1);
		wb.loadUrl(url);
	}
	
	private void showError(WebView wb) {
		wb.stopLoading();
		wb.clearView();
		// Posted rather than handled inline, so the error page loads from the handler after this
		// WebView callback returns.
		handler.obtainMessage(2).sendToTarget();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 进度条
				dismissLoading();
				break;
			case 1:// 进度条
				showLoading(MyWebViewActivity.this, true, true, "正在加载...");
				break;
			case 2:
				dismissLoading();
				// Goes through openUrl again, so the loading dialog reappears until the error page
				// reaches 100 percent.
				openUrl(webView, "file:///android_asset/error_load_url.html");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	private void setWebViewProgress(WebView wv) {
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (100 == progress) {
					handler.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	

}
