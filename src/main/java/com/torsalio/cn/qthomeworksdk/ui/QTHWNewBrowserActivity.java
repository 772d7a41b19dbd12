/*
 * Hosts a Tencent X5 WebView that loads the URL passed in the launching Intent and exposes this
 * activity to page script under the name "android". onCreate requests a window without a title,
 * then init looks up views, configures the WebView, reads the extras, loads the page and wires
 * listeners, in that order, because the load needs both the configured WebView and the extras. The
 * WebViewClient callbacks share the loadError flag to switch between the web container, a progress
 * bar and a no-data panel. Script-callable methods open other SDK screens or payment dialogs.
 * toAppUserInfo pushes the token and member level back into the page only when its URL has the
 * same origin as ApiConfig.h5Url.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torsalio.cn.qthomeworksdk.Res.IdRes;
import com.torsalio.cn.qthomeworksdk.Res.LayoutRes;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.bean.SpecialExerciseDto;
import com.torsalio.cn.qthomeworksdk.util.Logger;
import com.torsalio.cn.qthomeworksdk.util.PaymentDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class QTHWNewBrowserActivity extends QTHWBaseActivity implements View.OnClickListener {
    private Bundle bundle;
    private String mTitle = "";
    private String url = "";
    private WebView webView;
    private TextView tvTitle;
    private ProgressBar progressbar;
    private WebSettings webSettings;
    private Button btnSure;
    /**
     * Taken from the "button" extra; initData uses it to show or hide btnSure, which calls the
     * page's clickBtn().
     */
    private boolean isShowButton;
    private LinearLayout ll_webView;
    private LinearLayout ll_no_data;
    private TextView tv_refresh;
    /**
     * Set by both error callbacks and cleared by onPageStarted. onPageFinished checks it so that a
     * failed load keeps the no-data panel instead of revealing the WebView.
     */
    private boolean loadError;

    /**
     * Extra keys read by getIntentData; openNewWebViewBrowser also uses TITLE and URL when it
     * starts a nested instance of this activity.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String ISSHOW_BUTTON = "button";
    private ImageView iv_back;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Build.VERSION.SDK is a string, and parsing it inside the try means a non-numeric
            // value only skips the hardware acceleration flag rather than failing onCreate.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        // The layout must be set before init, because initModule looks up every view in it.
        setContentView(LayoutRes.activity_browse_layout);
        init();
    }

    private void init() {
        initModule();
        initWebViewSetting();
        getIntentData();
        initData();
        addListener();
    }

    private void initModule() {
        iv_back = (ImageView) findViewById(IdRes.iv_back);
        webView = (WebView) findViewById(IdRes.webview);
        progressbar = (ProgressBar) findViewById(IdRes.progressbar);
        tvTitle = (TextView) findViewById(IdRes.tvTitle);
        btnSure = (Button) findViewById(IdRes.btn_sure);
        ll_webView = (LinearLayout) findViewById(IdRes.ll_webView);
        ll_no_data = (LinearLayout) findViewById(IdRes.ll_no_data);
        tv_refresh = (TextView) findViewById(IdRes.tv_refresh);
    }

    /**
     * Page script passes a numeric string: 0 opens the member center, 1 to 3 show the payment
     * dialog with the basics, consolidate or summary layout, and any other number does nothing. A
     * non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    @JavascriptInterface public void jumpMemberCenter(String type) {
        switch (Integer.parseInt(type)) {
            case 0:
                startActivity(new Intent(this, QTMemberCenterActivity.class));
                break;
            case 1:
                PaymentDialog.getInstance().show(this, LayoutRes.layout_dialog_basics);
                break;
            case 2:
                PaymentDialog.getInstance().show(this, LayoutRes.layout_dialog_consolidate);
                break;
            case 3:
                PaymentDialog.getInstance().show(this, LayoutRes.layout_dialog_summary);
                break;
        }
    }

    /**
     * Opens the URL in a new instance of this activity with an empty title, but only when isH5Page
     * accepts it. A page differing from h5Url only in path opens; one on another scheme, host or
     * port is ignored.
     */
    @JavascriptInterface public void openNewWebViewBrowser(String url) {
        if (!isH5Page(url)) {
            return;
        }
        Intent intent = new Intent(mContext, QTHWNewBrowserActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, "");
        startActivity(intent);
    }

    /**
     * Parses the JSON argument into a SpecialExerciseDto and forwards its fields as extras to
     * QTSpecialExerciseActivity. sourceType arrives as a string and is sent as an int, so a
     * non-numeric value throws.
     */
    @JavascriptInterface public void jumpToErrorSpeExer(String testDto) {
        SpecialExerciseDto result =
            new Gson().fromJson(testDto, SpecialExerciseDto.class);

        Intent intent = new Intent(this, QTSpecialExerciseActivity.class);
        intent.putExtra("paperId", result.getPaperId());
        intent.putExtra("subjectId", result.getSubjectId());
        intent.putExtra("sourceType",
            Integer.parseInt(result.getSourceType()));
        intent.putExtra("reportId", result.getReportId());
        startActivity(intent);
    }

    @JavascriptInterface public void jumpHomeWorkReport() {
        startActivity(new Intent(this, QTHomeworkReportActivity.class));
    }

    @JavascriptInterface public void checkExerciseRecord() {
        startActivity(new Intent(this, QTPracticeRecordActivity.class));
    }

    @JavascriptInterface public void toAppUserInfo() {
        // The work is posted to the UI thread because it reads the WebView's URL and calls loadUrl
        // on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check uses the URL currently shown, so the token is passed only to pages
                // whose origin matches ApiConfig.h5Url.
                if (webView == null || !isH5Page(webView.getUrl())) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", userInfoBean.getToken());
                    jsonObject.put("memberLevel", userInfoBean.getMemberLevel());
                    if (webView != null) {
                        // Replies by calling the page function getAppUserInfo with the JSON text
                        // placed between single quotes inside a javascript: URL.
                        webView.loadUrl("javascript:getAppUserInfo('" + jsonObject.toString() +
                            "')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isH5Page(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(ApiConfig.h5Url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri h5 = Uri.parse(ApiConfig.h5Url);
        return h5.getHost() != null && h5.getHost().equalsIgnoreCase(page.getHost())
            && h5.getScheme() != null && h5.getScheme().equalsIgnoreCase(page.getScheme())
            && h5.getPort() == page.getPort();
    }

    /**
     * Runs after initModule because webView comes from findViewById.
     */
    private void initWebViewSetting() {
        webSettings = webView.getSettings();
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);
        // 开启webView的文件权限
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 自适应屏幕，有缩放过程
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport and overview mode together lay the page out at its full width, scaled to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();
        // 启动插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 启用JS DOM Storage API
        webSettings.setDomStorageEnabled(true);
        // 页面加载，适应屏幕
        webView.setInitialScale(100);
        // Renders this view in software even though onCreate requested hardware acceleration for
        // the window.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Removes the listed script bridges before this activity's own bridge is added, so that
        // "android" is the bridge that gets registered.
        removeSearchBoxImpl();
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Page script reaches the @JavascriptInterface methods as android.methodName(...).
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.debug(QTHWNewBrowserActivity.class.getSimpleName(),
                    "shouldInterceptRequest url:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            // Always returns true, so the WebView never navigates by itself. http, https and ftp
            // URLs are loaded again in this same view, and any other scheme is not loaded. A URL
            // without a scheme makes getScheme return null, and the resulting exception is caught.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(QTHWNewBrowserActivity.class.getSimpleName(),
                    "shouldOverrideUrlLoading url:" + url);
                Uri uri = Uri.parse(url);
                try {
                    if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") ||
                        uri.getScheme().equalsIgnoreCase("ftp")) { // 加载的url是http/https/ftp协议
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Prefers the page's own title and falls back to the full, untruncated mTitle.
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(view.getTitle())) {
                    tvTitle.setText(view.getTitle());
                } else {
                    tvTitle.setText(mTitle);
                }
                if (loadError) {
                    progressbar.setVisibility(View.GONE);
                    return;
                }
                ll_webView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
            }

            // Resetting loadError here lets a reload from tv_refresh succeed after an earlier
            // error. The WebView stays hidden behind the progress bar until onPageFinished.
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadError = false;
                ll_webView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
            }

            // Hides the web container and shows the no-data panel, whose tv_refresh reloads the
            // page.
            @Override public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
                ll_webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
                // Cancels the load before marking the error, so the page is not shown.
                handler.cancel();
                loadError = true;
                ll_webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // PaymentDialog is a shared instance that jumpMemberCenter may have shown with this
        // activity.
        PaymentDialog.getInstance().dismiss();
    }

    @Override public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first loadUrl is followed by a reload
        // with the cache cleared. Every return to this screen reloads the page the same way.
        webView.clearCache(true);
        webView.reload();
        webView.resumeTimers();
    }

    private void addListener() {
        iv_back.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        // The back icon steps back through the WebView history first and finishes only when there
        // is none, as onBackPressed does.
        if (view.getId() == IdRes.iv_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (view.getId() == IdRes.btn_sure) {
            try {
                if (webView != null) {
                    webView.loadUrl("javascript:clickBtn()");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == IdRes.tv_refresh) {
            // Reloads the current URL; onPageStarted then clears loadError.
            webView.reload();
        }
    }

    private void getIntentData() {
        // Each extra is read only when its key is present, so missing keys keep the defaults: an
        // empty title, an empty URL and a hidden button.
        bundle = getIntent().getExtras();
        if (bundle.containsKey(TITLE)) {
            mTitle = bundle.getString(TITLE);
        }
        if (bundle.containsKey(URL)) {
            url = bundle.getString(URL);
        }
        if (bundle.containsKey(ISSHOW_BUTTON)) {
            isShowButton = bundle.getBoolean(ISSHOW_BUTTON, false);
        }
    }

    private void initData() {
        Logger.info("QTHWBaseApplication:", "url:" + url);
        if (!TextUtils.isEmpty(mTitle)) {
            // Titles longer than 8 characters become their first 6 characters plus "...". For
            // example, a 10-character title shows 6 characters and an ellipsis. onPageFinished
            // later replaces this text.
            tvTitle.setText(mTitle.length() > 8 ? mTitle.substring(0, 6) + "..." : mTitle);
        }
        webView.loadUrl(url);
        if (isShowButton) {
            btnSure.setVisibility(View.VISIBLE);
        } else {
            btnSure.setVisibility(View.GONE);
        }
    }

    /*
     * 移除js接口漏洞
     */
    private boolean removeSearchBoxImpl() {
        // Acts only on API 11 through 16, removing the searchBoxJavaBridge_ interface, and returns
        // whether it did so. initWebViewSetting also removes that name on every version.
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets page script close this activity.
     */
    @JavascriptInterface public void closeWindow() {
        finish();
    }
}
