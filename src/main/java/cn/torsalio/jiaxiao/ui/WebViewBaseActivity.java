/*
 * Shows a page from the intent's URL in a WebView and lets that page upload an image. The chrome
 * client keeps the page's file callback and opens the gallery through JavascriptInterface.
 * onActivityResult then converts and crops the picked image through CropImageActivity (request 4)
 * and returns the cropped file to that callback. When DeviceUtils.getOS() returns 4.4.2, it
 * uploads the file instead and reports the response to the page via the handler. uploadCallback is
 * the state these steps share, and it is cleared after each delivery. Once the page history is
 * used up, the back button either refreshes the profile and opens HomeActivity or sends the user
 * to LoginActivity.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UploadFile;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import jx.protocol.uc.account.UserApi2;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ralretec.banbantong.R;

import java.io.File;

import retrofit.RetrofitError;

public class WebViewBaseActivity extends BaseActivity{
	    protected WebView webView;

		protected ProgressBar progressBar;

		/**
		 * Read from the detail_url extra. It is both the first page loaded and the base of the
		 * saveImg upload address.
		 */
		private String detailUrl;
		
		private String title;

		/**
		 * The page's pending file callback: set by openFileChooser, consumed once by
		 * onActivityResult, then set to null so a later result is not delivered to it again.
		 */
		private ValueCallback<Uri> uploadCallback;

		private Context context;

		/**
		 * Created with the activity, so an upload result posted here reaches the WebView on the
		 * main thread. Only what 1 is handled; it passes msg.obj to notifyUploadResult.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				    case 1:
					notifyUploadResult(msg.obj);
					break;
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_detail);
		context=WebViewBaseActivity.this;
	    // Must run before setWebView, which loads detailUrl, and before setupActionbar, which
	    // shows title. Missing extras leave both null.
	    getIntentValue();
		setWebView();
		setupActionbar();
		setListener();

	}

	private void setupActionbar() {

		titleTextView.setText(title);
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		detailUrl = intent.getStringExtra("detail_url");
		title = intent.getStringExtra("title");
		
	}

	protected void setWebView() {
		webView = (WebView) findViewById(R.id.webview_web);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		// Settings and the JS bridge are applied before loadUrl so the first page already runs
		// with them.
		setWebViewProperty(WebViewBaseActivity.this, webView);
		addJsInterface();
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(detailUrl);
	}

	protected void loadUrl(String url){
		webView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed pick still hands an empty Uri to the pending callback, which
		// onShowFileChooser's adapter turns into null, so the page's chooser completes with no
		// file.
		if(Activity.RESULT_OK != resultCode){

			Uri uri = Uri.parse("");
			if (null != uploadCallback) {
				uploadCallback.onReceiveValue(uri);
				uploadCallback = null;
				webView.clearCache(false);
			}
			return;
		}

		String tmpImagePath = null;
		switch (requestCode) {
			case 1:
				// Gallery pick from openImage. A file Uri gives its path directly, a content Uri
				// is looked up in MediaStore's DATA column, and any other scheme keeps the Uri
				// string.
				Uri originalUri = data.getData();
				String scheme = originalUri.getScheme();
				int qualityNumber = -1;
				tmpImagePath = String.valueOf(originalUri);
				if (scheme.equalsIgnoreCase("file")) {
					tmpImagePath = originalUri.getPath();
				} else if (scheme.equalsIgnoreCase("content")) {
					String[] projection = {
							MediaStore.Images.ImageColumns.DATA
					};
					CursorLoader loader = new CursorLoader(this, originalUri,
							projection, null, null, null);

					// loadInBackground runs the query synchronously on this thread, and the first
					// row's DATA value becomes the source path.
					Cursor cursor = loader.loadInBackground();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					if (cursor.moveToFirst()) {
						tmpImagePath = cursor.getString(column_index);
					}
					cursor.close();
					qualityNumber = 80;
				}
				// For example, a content Uri resolves to a path on storage, which is converted and
				// then cropped into a fresh avatar_image file; quality is 80 for content and -1
				// otherwise.
				startCropImage(WebViewBaseActivity.this, tmpImagePath, getImagePath(), qualityNumber);
				break;
			// Camera case: the shot is expected at tmp_image.jpg in the account cache dir, and it
			// is cropped with a 300 long side at quality 100, returning under request 4.
			case 2:
				tmpImagePath = new StringBuilder().append(MyApplication.getInstance().getAccountCacheImageDir()).append("tmp_image.jpg").toString();
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("src_file_path", tmpImagePath);
				intent.putExtra("dest_file_path", getImagePath());
				intent.putExtra("is_camera", true);
				intent.putExtra("long_side_length", 300);
				intent.putExtra("quality", 100);
				this.startActivityForResult(intent, 4);
				break;
			// Crop result: CropImageActivity returns the cropped file's path, and an empty path
			// ends the flow with a toast.
			case 4:
				outputFilePath = data.getStringExtra("output_file_path");
				if (TextUtils.isEmpty(outputFilePath)) {
					ToastUtils.show(this, "获取图片失败");
					return;
				} else {
					File file=null;
					try {
						// If preparing the file throws, file stays null.
						FileUtil.prepareFile(outputFilePath);
					    file = new File(outputFilePath);
					}catch (Exception e){
						e.printStackTrace();
					}

					// On 4.4.2 the image is uploaded here and the result comes back through the handler
					if ("4.4.2".equals(DeviceUtils.getOS())) {
						UploadFile uploadFile = new UploadFile();
						// The upload address is detailUrl with /topic/saveImg appended, and the
						// reply arrives later through handler rather than through uploadCallback.
						uploadFile.upload(handler, detailUrl+"/topic/saveImg", file);
					} else {
						if (null != uploadCallback) {
							Uri uri = TextUtils.isEmpty(outputFilePath) ? Uri.parse(""): Uri.parse("file://"+ outputFilePath);
							uploadCallback.onReceiveValue(uri);
							uploadCallback = null;
							// Passing false clears only the in-memory cache, not files on disk.
							webView.clearCache(false);
						}
					}
				}
				break;

		}
	}
	/**
	 * Converts the source image first and crops the converted file. On conversion failure nothing
	 * further happens, and uploadCallback stays pending.
	 */
	private void startCropImage(final Activity context, String srcImageFilePath, String convertedImagePath, int quality) {
		ImageUtils.convertImage(context, srcImageFilePath, new ImageUtils.OnConvertListener() {
			@Override
			public void onConvertSuccess(String filePath) {
				Intent intent = new Intent(context, CropImageActivity.class);
				intent.putExtra("src_file_path", filePath);
				intent.putExtra("dest_file_path", getImagePath());
				intent.putExtra("long_side_length", 300);
				context.startActivityForResult(intent, 4);
			}
			@Override
			public void onConvertFailed() {
				return;
			}
		});
	}

	/**
	 * Each call builds a new name from the current time, such as the cache dir followed by
	 * avatar_image12345.jpg, so two calls give different paths.
	 */
	private String getImagePath() {
		return new StringBuilder()
				.append(MyApplication.getInstance().getAccountCacheImageDir())
				.append("avatar_image")
				.append(System.currentTimeMillis()).append(".jpg").toString();
	}

	private String outputFilePath;

	/**
	 * Exposes a JavascriptInterface to page scripts under the global name uploadListener.
	 */
	private void addJsInterface() {
		webView.addJavascriptInterface(new JavascriptInterface(
				WebViewBaseActivity.this), "uploadListener");
	}



	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewProperty(Context context, WebView webView) {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setting.setBuiltInZoomControls(true);
		}
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setDomStorageEnabled(true);
		// Replaces the whole user agent with the DeviceUtils.getOS() value, which the page can
		// read.
		setting.setUserAgentString(DeviceUtils.getOS());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Downloads are not handled in the WebView; each one is passed as an ACTION_VIEW intent to
		// whatever app opens that URL.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
	}


	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is switched on again at the start and end of every page load.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link goes through loadUrl in this same WebView; returning true stops the
			// WebView's own handling of it.
			loadUrl(url);
			return true;
		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		// The page's file input before Android 5: keep its callback and pick an image from the gallery
		public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
			// Storing the callback replaces any earlier pending one.
			uploadCallback = callback;
			new JavascriptInterface(WebViewBaseActivity.this).openImage();
		}

		// Android 5 and later: the picked image, or none on cancel, goes on to the page's callback
		@Override
		public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Adapts the single-Uri callback to the Uri array callback, so both Android paths
			// share one pick flow.
			openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri uri) {
					filePathCallback.onReceiveValue(Uri.EMPTY.equals(uri) ? null : new Uri[]{uri});
				}
			}, null, null);
			return true;
		}

	}


	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;

		}

		/**
		 * Uses request 1, which onActivityResult handles as a gallery pick.
		 */
		public void openImage() {
			Intent i = new Intent(Intent.ACTION_PICK, null);

			i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			startActivityForResult(i, 1);

		}

		public void openShareDialog(final String name, final String content1, final String content2) {


		}

		public void clearCache() {
			// Clears the in-memory cache only.
			webView.clearCache(false);

		}
	}

	private void notifyUploadResult(Object obj) {
		// Backslashes are escaped before single quotes so the added escapes are not doubled. For
		// example, it's becomes it\'s, which fits inside the single-quoted JS string literal.
		String result = String.valueOf(obj).replace("\\", "\\\\").replace("'", "\\'");
		webView.loadUrl("javascript:uploadResult('" + result + "')");
	}


	@Override
	protected String getTAG() {
		return WebViewBaseActivity.class.getSimpleName();
	}

	@Override
	protected void setListener() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Inspects the history copy: only when it has at most one entry and the current
				// index is at most 1 does back leave the page. For example, size 2 at index 1 goes
				// back, while size 1 at index 0 leaves.
				if (webView.canGoBack()) {
					int size = 0;
					int currentIndex = 0;
					try {
						WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
						size = mWebBackForwardList.getSize();
						currentIndex = mWebBackForwardList.getCurrentIndex();
						LogUtils.debug(getTAG(), " size = "+size);
						LogUtils.debug(getTAG(), " currentIndex = "+currentIndex);

					}catch(Exception e){
						e.printStackTrace();
					}
					if (size <= 1 && currentIndex <= 1) {
						if (webView != null) {
							// The WebView is destroyed before leaving, so nothing may use it after
							// this branch.
							webView.destroy();
						}
						Intent in = new Intent();
						if (AppPreferences.getInstance().getIsLogin()) {

							getProfile();
						} else {
							in.setClass(WebViewBaseActivity.this,
									LoginActivity.class);
							startActivity(in);
							finish();
						}
					} else {
						webView.goBack();
					}

				} else {
					Intent in = new Intent();
					if (AppPreferences.getInstance().getIsLogin()) {
						getProfile();
					} else {
						in.setClass(WebViewBaseActivity.this,
								LoginActivity.class);
						startActivity(in);
						finish();
					}
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// System back runs the same logic as the title bar back button.
		backButton.performClick();
	}

	UserProfile userProfile = new UserProfile();
	/**
	 * Fetches the profile with the stored login token, showing a progress message. A network
	 * failure only finishes the activity.
	 */
	private void getProfile(){
		String token = AppPreferences.getInstance().getLoginToken();
		UserApi2 ucService = JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(
						AppEnum.EnumUrlService.UCService)).getUcService();
		ucService.getProfile(token, new RetrofitCallback<UserProfile>(
				(Activity) context, true, false,
				"正在获取个人信息，请稍后……") {
			@Override
			public void onSuccess(ResponseT<UserProfile> result) {
				// Only code 0000000 stores the new profile. Any other code shows the server
				// message, and the steps below then use the profile already kept in
				// AccountPreferences.
				if(result.getRtnCode().equals(
						"0000000")){
					LogUtils.debug("Login", "result.toString() :"+String.valueOf(result.getBizData()));
					userProfile = result.getBizData();
					AppPreferences.getInstance().setAccountId(userProfile.getAccountId());
					AccountPreferences.getInstance().setUserProfile(
							userProfile);
					
				}else{
					ToastUtils.show(context, result.getMsg());
				}
				userProfile = AccountPreferences.getInstance()
						.getUserProfile();
				String accountNum = AppPreferences.getInstance()
						.getAccountNum();
				// The history entries for name, role type and icon are all keyed by the stored
				// account number.
				AppPreferences.getInstance()
						.setHistoryAccountName(accountNum,
								userProfile.getUserName());
				AppPreferences
						.getInstance()
						.setHistoryAccountLoginRoleType(
								accountNum,
								userProfile.getUserType());
				AppPreferences
						.getInstance()
						.setHistoryAccountHeaderIcon(
								accountNum,
								userProfile.getUserIcon());
				AppPreferences.getInstance().setLoginRoleType(
						Integer.valueOf(userProfile.getUserType()));
				// The account is refreshed and initialised, and messages are requested, before
				// HomeActivity starts and this activity finishes.
				MyApplication.getInstance()
						.refreshAccount();
				MyApplication.getInstance().initAccount();
				MessageApiGet.requestMessages();
					startActivity(new Intent(context,
							HomeActivity.class));
					UserApi.getClassInfoListDTO(context);
					finish();
			}

			@Override
			public void onFailure(RetrofitError error) {
				finish();
			}
		});
	}

}
