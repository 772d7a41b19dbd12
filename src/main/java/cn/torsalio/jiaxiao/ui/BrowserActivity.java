/*
 * Hosts one WebView page from the intent's "url" and "title" extras and lets that page start an
 * Alipay payment and read account data through a JavaScript bridge named "android". A
 * WebViewClient routes navigation: http, https and ftp stay inside the view, and WeChat pay links
 * go to another app. It also keeps pageUrl on the page now loading, so both bridge methods can
 * check it against the start url. invokeAlipay blocks on a worker thread and posts the result to
 * payHandler, which opens the success or failure screen on the main thread. A WebChromeClient
 * swaps the WebView for a page-supplied fullscreen view and back.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.torsalio.jiaxiao.storage.db.dao.PayZfbResult;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ralretec.banbantong.R;
import com.torsalio.cn.qthomeworksdk.HomeworkLauncher;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.homeworkbean.SendH5DataBean;

public class BrowserActivity extends BaseActivity
{
    private Bundle intentExtras;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Simple class name of the launching screen; TabMeActivity changes both the goods type sent to
     * the page and whether a successful payment upgrades the homework membership level.
     */
    private String fromActivity;
    private WebSettings webSettings;
    private String title = "";
    /**
     * Start url from the intent; the bridge methods compare it with pageUrl.
     */
    private String url = "";
    // The page shown now; the bridge answers only while it is on the start page's host
    private volatile String pageUrl;
    private ImageView emptyImageView;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Fullscreen view supplied by the page; it is non-null while it replaces the WebView in the
     * layout, and onBackPressed checks it first.
     */
    private View customView = null;
    private WebChromeClient chromeClient = null;
    private Context context;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayZfbResult payResult = new PayZfbResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Skipped when launched from TabMeActivity, the same case in which sendH5Data
                    // reports goods type 0 instead of 1.
                    if (!fromActivity.equals(TabMeActivity.class.getSimpleName())) {
                        HomeworkLauncher.getInstance().upgradeMemberLevel();
                    }

                    Intent intent = new Intent(context, PaySuccessActivity.class);
                    startActivity(intent);
                    // Finishing here means back from the success screen does not return to the
                    // paid page.
                    finish();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.show(context, "订单取消");
                    } else {
                        // This activity is not finished on failure, unlike on success, so back
                        // from the failure screen returns to the page.
                        Intent intent = new Intent(context, PayFailActivity.class);
                        intent.putExtra("flag", "VideoDetialActivity");
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    protected String getTAG()
    {
        return BrowserActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before content is set; calling it after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_layout1);
        context = this;
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView()
    {
        // Order matters: the settings need the WebView found, and the title and load steps need
        // url and title read from the intent.
        initViews();
        initWebSettings();

        getIntentData();
        initTitleAndLoad();
        setListener();
        webView.loadUrl(url);
    }

    private void initViews()
    {
        webView = (WebView)findViewById(R.id.webview);
        emptyImageView = (ImageView)findViewById(R.id.img_load_empty);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebSettings()
    {
        webSettings = webView.getSettings();//获取webSeting对象
        webSettings.setJavaScriptEnabled(true); //设置webview是否支持js脚本,如果设置为是,那么系统会自动加载js
        webSettings.setAllowFileAccess(true); //设置允许webview加载本地文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //设置允许js自动打开窗口
        webSettings.setSavePassword(false); //设置不保存密码
        webSettings.setSupportZoom(false); //设置不支持缩放
        webSettings.setBlockNetworkImage(false); //设置允许此webview加载网络图片
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //设置https页面只允许加载http图片等被动内容，不加载http脚本
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置时是否可将页面宽度缩放到适合所有屏幕尺寸
        webSettings.setUseWideViewPort(true);
        //设置时是否开启概述页模式
        webSettings.setLoadWithOverviewMode(true);

        webView.requestFocus();

        webSettings.setPluginState(WebSettings.PluginState.ON);

        //设置视图渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置dom缓存
        webSettings.setDomStorageEnabled(true);
        webView.setInitialScale(100);
        webSettings.setTextZoom(110);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        removeSearchBoxBridge();
        // These removals run at every API level; the helper call above acts on API 11 to 16 alone.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Exposes this activity's two @JavascriptInterface methods, invokeAlipay and sendH5Data,
        // to page script as window.android.
        webView.addJavascriptInterface(this, "android"); //js中以android访问本对象
        //实例化WebChromeClient
        chromeClient = new MyChromeClient();
        //设置WebChromeClient客户端
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i(BrowserActivity.class.getSimpleName(), "shouldInterceptRequest url:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.i(BrowserActivity.class.getSimpleName(), "shouldOverrideUrlLoading url:" + url);
                Uri uri = Uri.parse(url);
                try {
                    /**判断是http、https或ftp协议*/
                    if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("ftp"))
                    {
                        if(url.startsWith("https://wx")){

                            Map<String,String> header = new HashMap<String, String>();
                            header.put("Referer","http://payment.example");
                            view.loadUrl(url,header);
                        }else{
                            view.loadUrl(url);
                        }
                    }
                    /**判断是微信支付协议*/
                    if(url.startsWith("weixin://wap/pay?")){
                        // ACTION_VIEW with the weixin URI lets whichever installed app handles
                        // that scheme take over; if none does, startActivity throws
                        // ActivityNotFoundException, which the catch below swallows.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Reveals the page and hides the spinner. The toolbar shows the document's own
                // title, or the intent title when the page has none, without the truncation that
                // initTitleAndLoad applies.
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(view.getTitle()))
                {
                    actionbarTitle.setText(view.getTitle());
                }
                else
                {
                    actionbarTitle.setText(title);
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated on every navigation so the bridge checks see the page being loaded, not
                // the start url.
                pageUrl = url;
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the empty image in place of the page.
                webView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves the page's fullscreen video view into the WebView's container and back, switching the
     * window to landscape fullscreen and back to portrait; the console and JS dialog overrides
     * keep the default behavior.
     */
    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view,CustomViewCallback callback) {
            setFullScreen();
            // If a callback is already held, it is told the view is hidden and cleared, and the
            // new view is not attached, although setFullScreen has already run.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The WebView is detached from its container and the custom view is added to that same
            // container, so onHideCustomView can reverse the swap through the custom view's
            // parent.
            ViewGroup contView = (ViewGroup) webView.getParent();
            contView.removeView(webView);
            contView.addView(view);
            customView = view;
            customViewCallback = callback;

        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is shown; the callback is told first, then the
            // custom view's parent gets the WebView back.
            if (customView != null) {
                exitFullScreen();

                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup contView = (ViewGroup) customView.getParent();
                contView.removeView(customView);
                contView.addView(webView);
                customView = null;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            return super.onConsoleMessage(message);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    //全屏
    private void setFullScreen(){

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    //非全屏
    private void exitFullScreen(){

        // setFlags changes only the bits in the mask, so this clears FLAG_FULLSCREEN and leaves
        // FLAG_FORCE_NOT_FULLSCREEN unset.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void setListener()
    {
        // The toolbar back steps through history or closes the activity, without the fullscreen
        // check that onBackPressed makes.
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (webView.canGoBack())
                {
                    webView.goBack();
                }
                else
                {
                    finish();
                }
            }
        });
    }

    /**
     * 获取意图数据
     */
    private void getIntentData()
    {
        intentExtras = getIntent().getExtras();
        // getExtras() is used without a null check, so the intent must carry extras; title and url
        // keep their empty defaults when their keys are absent.
        if (intentExtras.containsKey("title"))
        {
            title = intentExtras.getString("title");
        }
        if (intentExtras.containsKey("url"))
        {
            url = intentExtras.getString("url");
            // Seeds pageUrl so the bridge checks have a value before the first onPageStarted.
            pageUrl = url;
        }
        // fromActivity is later compared with equals, so callers are expected to pass this extra.
        fromActivity = intentExtras.getString("fromActivity");


    }

    private void initTitleAndLoad()
    {
        Log.i("QTHWBaseApplication:","url:"+url);
        if (!TextUtils.isEmpty(title))
        {
            // Titles over 8 characters are cut to 6 plus "...": "ABCDEFGHIJ" shows "ABCDEF...",
            // while an 8-character title is shown whole.
            actionbarTitle.setText(title.length() > 8 ? title.substring(0, 6) + "..." : title);
        }
        webView.loadUrl(url);
    }

    /**
     * Removes webView's searchBoxJavaBridge_ Java object on API 11 to 16.
     *
     * @return true if remove searchBox bridge success.
     */
    private boolean removeSearchBoxBridge()
    {
        if (isApi11OrAbove() && !isApi17OrAbove())
        {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    /**
     * if the device's Android API is 11 or above, return true, otherwise false.
     */
    private boolean isApi11OrAbove()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * if the device's Android API is 17 or above, return true, otherwise false.
     */
    private boolean isApi17OrAbove()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @JavascriptInterface
    public void invokeAlipay(final String payInfo) {

        if(!TextUtils.isEmpty(payInfo) && UiHelper.isStartPageHost(pageUrl, url)) {

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask((Activity)context);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(payInfo,true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @JavascriptInterface
    public String sendH5Data(){
        if (!UiHelper.isStartPageHost(pageUrl, url)) {
            return null;
        }
        Long accountId = AppPreferences.getInstance().getAccountId();
        int vipType = 1;
        if (fromActivity.equals(TabMeActivity.class.getSimpleName())) {
            vipType = 0;
        }
        SendH5DataBean bean = new SendH5DataBean();
        bean.setAccountId(accountId);
        bean.setGoodsType(vipType);

        return JSON.toJSONString(bean);
    }

    /**
     * 先退出全屏视频，再网页后退，最后关闭页面
     */
    @Override
    public void onBackPressed()
    {
        if (customView != null)
        {
            // Calls the client directly so the same restore path runs as when the page exits
            // fullscreen itself.
            chromeClient.onHideCustomView();
        }
        else if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
