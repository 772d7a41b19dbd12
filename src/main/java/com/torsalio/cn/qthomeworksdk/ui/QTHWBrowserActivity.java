/*
 * Shows one web page in an embedded WebView, chosen by the intent extras "url", "title" and
 * "button", and exposes the activity to page scripts as "android". onCreate calls init, which
 * finds the views, configures the WebView and its clients, reads the extras, starts the load and
 * then attaches click listeners. initModule must run first because every later step uses the views
 * it finds. The WebViewClient switches between the page area and the error area through the shared
 * loadError flag: onPageStarted clears it, the two error callbacks set it, and onPageFinished
 * checks it. The script-callable methods open other activities, show payment dialogs, close the
 * screen, or send user data back into the page through javascript: URLs.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.bean.SpecialExerciseDto;
import com.torsalio.cn.qthomeworksdk.util.Logger;
import com.torsalio.cn.qthomeworksdk.util.PaymentDialog;

import cn.torsalio.jiaxiao.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QTHWBrowserActivity extends QTHWBaseActivity implements View.OnClickListener{
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String ISSHOW_BUTTON = "button";
    private ImageView iv_back;
    private WebView webView;
    private Button btnSure;
    private WebSettings webSettings;
    private ProgressBar progressbar;
    private LinearLayout ll_webView;
    /**
     * Fallback title from the extras, read by onReceivedTitle whenever the page has no title of
     * its own.
     */
    private String mTitle = "";
    private String url = "";
    private TextView tvTitle,tv_refresh;
    private boolean isShowButton;
    private LinearLayout ll_no_data;
    private Bundle bundle;
    /**
     * Set by onReceivedError and onReceivedSslError and cleared by onPageStarted, so that
     * onPageFinished does not hide the error area after a failed load.
     */
    private boolean loadError;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to be called before setContentView adds
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // If parsing the SDK string throws, the catch below skips the hardware acceleration
            // flag and the activity carries on.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(Res.LayoutRes.activity_browse_layout);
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
        iv_back = (ImageView) this.findViewById(Res.IdRes.iv_back);
        webView = (WebView) this.findViewById(Res.IdRes.webview);
        progressbar = (ProgressBar) this.findViewById(Res.IdRes.progressbar);
        tvTitle = (TextView) this.findViewById(Res.IdRes.tvTitle);
        btnSure = (Button) this.findViewById(Res.IdRes.btn_sure);
        ll_webView = (LinearLayout) findViewById(Res.IdRes.ll_webView);
        ll_no_data = (LinearLayout) findViewById(Res.IdRes.ll_no_data);
        tv_refresh = (TextView) findViewById(Res.IdRes.tv_refresh);
    }









    private void initWebViewSetting() {

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        //解决图片不显示问题,设为false
        webSettings.setBlockNetworkImage(false);
        //设置适应Html5 重点是这个设置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);
        // An initial scale of 100 means 100 percent, so the page starts unscaled.
        webView.setInitialScale(100);

        removeSearchBoxImpl();
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Every method marked @JavascriptInterface becomes callable from page scripts as
        // android.methodName, for example android.closeWindow().
        webView.addJavascriptInterface(this,"android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String mtitle) {
                super.onReceivedTitle(view, mtitle);
                // A page title is shown in full here. The extras title shown by initData is
                // shortened instead.
                if(!TextUtils.isEmpty(mtitle)){
                    tvTitle.setText(mtitle);
                }else {
                    tvTitle.setText(mTitle);
                }

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.info(QTHWBrowserActivity.class.getSimpleName(),"shouldInterceptRequest url:"+url);

                return super.shouldInterceptRequest(view, url);
            }

            /**
             * 覆盖默认的链接跳转方式
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info(QTHWBrowserActivity.class.getSimpleName(),"shouldOverrideUrlLoading url:"+url);
                Uri uri = Uri.parse(url);
                try {
                    // A URL with no scheme makes getScheme() return null, so the call throws and
                    // the catch swallows it. Other schemes such as mailto: match none of the three
                    // and load nothing.
                    if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("ftp")) {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This always returns true, so the WebView never navigates by itself; only the
                // loadUrl call above moves this view to a new page.
                return true;
            }

            /**
             * 页面加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After an error only the spinner is hidden, so the error area shown by the error
                // callbacks stays on screen.
                if (loadError) {
                    progressbar.setVisibility(View.GONE);
                    return;
                }
                ll_webView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
            }

            /**
             * 页面加载开始
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load, including one started by tv_refresh, clears the previous error
                // and hides the WebView until onPageFinished shows it.
                loadError = false;
                ll_webView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
            }

            //  错误处理
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
                ll_webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }

            // ssl 错误
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler,
                    SslError error) {
                // The load is cancelled instead of proceeding, and the page is replaced by the
                // same error area that onReceivedError shows.
                handler.cancel();
                loadError = true;
                ll_webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                super.onReceivedSslError(view, handler, error);
            }
        });
    }




    private void addListener() {
        iv_back.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == Res.IdRes.iv_back) {
            // The back icon steps back through the page history first and closes the activity only
            // when there is no history left, as onBackPressed does.
            if (webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }
        } else if (v.getId() == Res.IdRes.btn_sure) {
            try {
                if(webView != null){
                    // This runs the page's own clickBtn function. Nothing happens if the page does
                    // not define it.
                    webView.loadUrl("javascript:clickBtn()");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(v.getId() == Res.IdRes.tv_refresh){
            webView.reload();
        }
    }

    private void getIntentData() {
        bundle = getIntent().getExtras();
        // Each key is read only when present, so the field defaults ("" for the title and url,
        // false for the button) remain otherwise.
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
        Logger.debug("QTHWBaseApplication:","url:"+url);
        if(!TextUtils.isEmpty(mTitle)){
            // A title longer than 8 characters keeps its first 6 and gets "..." added, so
            // "Homework Report" (15 characters) becomes "Homewo...". Titles of 7 or 8 characters
            // are shown in full.
            tvTitle.setText(mTitle.length() > 8 ? mTitle.substring(0, 6) + "..." : mTitle);
        }

        // This first load is followed right away by onResume, which clears the cache and reloads
        // the page.
        webView.loadUrl(url);
        if (isShowButton) {
            btnSure.setVisibility(View.VISIBLE);
        } else {
            btnSure.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean removeSearchBoxImpl() {
        // This is true only on API levels 11 through 16 inclusive, and the return value tells
        // whether the interface was removed.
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

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // The hardware back key walks back through the WebView history before it falls back to the
        // default behaviour, which closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void jumpToErrorSpeExer(String json){
        Gson gson = new Gson();
        // The page passes a JSON string in the fields of SpecialExerciseDto. sourceType arrives as
        // a string and is parsed to an int below, so a non-numeric value throws
        // NumberFormatException out of this call.
        SpecialExerciseDto speExerDto = gson.fromJson(json,SpecialExerciseDto.class);
        Intent i = new Intent(this,QTSpecialExerciseActivity.class);
        i.putExtra("paperId", speExerDto.getPaperId());
        i.putExtra("subjectId", speExerDto.getSubjectId());
        int sourceType = Integer.parseInt(speExerDto.getSourceType());
        i.putExtra("sourceType", sourceType);
        i.putExtra("reportId", speExerDto.getReportId());
        startActivity(i);
    }

    @JavascriptInterface
    public void jumpMemberCenter(String level) {
        // Level 0 opens the member centre, levels 1, 2 and 3 each show the shared PaymentDialog
        // with a different layout, and any other number does nothing. For example, "2" shows
        // layout_dialog_consolidate. A non-numeric string throws NumberFormatException.
        int memberLevel = Integer.parseInt(level);
        switch (memberLevel) {
            case 0:
                Intent i = new Intent(this, QTMemberCenterActivity.class);
                startActivity(i);
                break;
            case 1:
                PaymentDialog.getInstance().show(this, Res.LayoutRes.layout_dialog_basics);
                break;
            case 2:
                PaymentDialog.getInstance().show(this, Res.LayoutRes.layout_dialog_consolidate);
                break;
            case 3:
                PaymentDialog.getInstance().show(this, Res.LayoutRes.layout_dialog_summary);
                break;
            default:
                break;
        }
    }
    @JavascriptInterface
    public void openNewWebViewBrowser(String url){
        // A new browser opens only when UiHelper.isStartPageHost accepts the requested url against
        // the url this activity started with. Otherwise the request is ignored.
        if (!UiHelper.isStartPageHost(url, this.url)) {
            return;
        }
        // The child browser gets an empty title, so its heading comes only from the page it loads.
        Intent i = new Intent(mContext, QTHWNewBrowserActivity.class);
        i.putExtra("url",url);
        i.putExtra("title","");
        startActivity(i);
    }
    @JavascriptInterface
    public void jumpHomeWorkReport() {
        Intent i = new Intent(this, QTHomeworkReportActivity.class);
        startActivity(i);
    }

    @JavascriptInterface
    public void checkExerciseRecord() {
        Intent i = new Intent(this, QTPracticeRecordActivity.class);
        startActivity(i);
    }
    @JavascriptInterface
    public void toAppUserInfo(){
        // The checks and the loadUrl below run on the UI thread through runOnUiThread, whatever
        // thread the script call arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // User data is sent back only while the current page still passes isStartPageHost
                // against the start url.
                if (QTHWBrowserActivity.this.webView == null
                        || !UiHelper.isStartPageHost(QTHWBrowserActivity.this.webView.getUrl(), url)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", QTHWBrowserActivity.this.userInfoBean.getToken());
                    jsonObject.put("memberLevel", QTHWBrowserActivity.this.userInfoBean.getMemberLevel());
                    if (QTHWBrowserActivity.this.webView != null) {
                        // The JSON is placed inside single quotes and passed to the page's
                        // getAppUserInfo. A token "t" with level 1 gives
                        // javascript:getAppUserInfo('{"token":"t","memberLevel":1}').
                        QTHWBrowserActivity.this.webView.loadUrl("javascript:getAppUserInfo('" + jsonObject
                                .toString() + "')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void closeWindow(){
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PaymentDialog is a shared instance that jumpMemberCenter may have shown on this
        // activity, so it is dismissed when the activity is destroyed.
        PaymentDialog.getInstance().dismiss();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's JavaScript timers while the activity is in the background. onResume
        // starts them again.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The true argument also clears disk-cached files, so every return to this screen reloads
        // the page from the network and fires onPageStarted and onPageFinished again.
        webView.clearCache(true);
        webView.reload();
        webView.resumeTimers();
    }

}
