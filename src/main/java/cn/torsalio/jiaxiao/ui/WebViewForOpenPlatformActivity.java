/*
 * Shows a web page whose URL comes from the launching intent, with the account id and a source tag
 * added, and lets the user share that page to WeChat, WeChat Moments or the in-app moments
 * composer. onCreate reads the intent extras, builds the action bar with a share button,
 * configures the WebView and its clients, wires the back button, and then loads the page. The
 * loading dialog is driven through one Handler: loadPage posts 1 to show it, full progress posts 0
 * to hide it, and load or SSL failures post 2. Message 2 hides the dialog and retries the page
 * once, guarded by reloadedAfterError. Both the action-bar back view and the system back key run
 * the same path, which either steps back in the WebView history or closes the screen.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.SharePopuWindow;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.HashMap;

public class WebViewForOpenPlatformActivity extends BaseActivity {
    private WebView webView;
    private SharePopuWindow sharePopupWindow;

    /**
     * Share image URL
     */
    private String imageUrl;
    /**
     * Title, body and detail URL of the shared item, all read from intent extras in
     * getIntentValue.
     */
    private String activityName;
    private String activityContent;
    private String activityDetailUrl;
    /**
     * Link used only by the two WeChat share methods; the moments composer gets activityDetailUrl
     * instead.
     */
    private String weixinUrl;
    /**
     * Stays -1 when the intent carries no share_id as either a long or an int.
     */
    private long shareId;
    /**
     * Set on the first retry and never cleared, so each activity instance reloads after an error
     * at most once.
     */
    private boolean reloadedAfterError;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getIntentValue();
        setupActionbar();
        setupViews();
        setListener();
        // Must run after setupViews, because webView is assigned there and loadPage dereferences
        // it.
        loadPage(webView, activityDetailUrl);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
    @Override
    protected String getTAG() {
        return WebViewForOpenPlatformActivity.class.getSimpleName();
    }
    private void getIntentValue() {
        Intent intent = this.getIntent();
        // The extra may have been stored as an int. Bundle returns the default for a type
        // mismatch, so an int 42 reads here as -1, and the next line turns it into 42L.
        shareId=intent.getLongExtra("share_id",-1);
        if(shareId==-1){
            shareId=Long.parseLong(String.valueOf(intent.getIntExtra("share_id",-1)));
        }
        activityName = intent.getStringExtra("activityName");
        imageUrl = intent.getStringExtra("image");
        activityContent = intent.getStringExtra("activityContent");
        activityDetailUrl = intent.getStringExtra("activityDetailUrl");
        activityDetailUrl += "&userId="+ AccountPreferences.getInstance().getUserProfile().getAccountId()+"&resource=rrt";
        // Built from the already extended activityDetailUrl, so with account 7 it ends
        // "&resource=rrt&userId=7&resource=weixin".
        weixinUrl = activityDetailUrl + "&userId="+ AccountPreferences.getInstance().getUserProfile().getAccountId()+"&resource=weixin";
        // ShareSDK is set up here, before the share button can be tapped and reach getPlatform.
        ShareSDK.initSDK(this);
     }
    private void setupActionbar() {
        actionbarTitle.setText(activityName);
        backTitle.setText("返回");
        actionbarRightButton.setImageResource(R.drawable.share_icon);
        actionbarRightButton.setVisibility(View.VISIBLE);
        actionbarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is created on the first tap and reused afterwards, keeping
                // shareClickListener as its click handler.
                if(sharePopupWindow == null){
                    sharePopupWindow = new SharePopuWindow(WebViewForOpenPlatformActivity.this,shareClickListener);
                }
                // Shown centred, anchored to the linearlayout_share view from the activity layout.
                sharePopupWindow.showAtLocation(WebViewForOpenPlatformActivity.this.findViewById(R.id.linearlayout_share), Gravity.CENTER, 0, 0);
            }
        });
    }
    @SuppressLint("WrongConstant")
    private void setupViews() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        //解决手机端不能放大
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link followed after back loads from the network again, not from cache only.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                // A null hit test result sends the URL through loadPage so the loading dialog
                // appears. Returning the superclass result lets the WebView handle the navigation
                // itself.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult == null) {
                    loadPage(view, url);
                } else if (hitTestResult.getType() != WebView.HitTestResult.PHONE_TYPE) {
                    hitTestResult.getType();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error ends in message 2. That message dismisses the dialog and reloads
                // the page URL, with the userId and resource parameters added in getIntentValue,
                // at most once.
                onLoadFailed(view);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error takes the same route as any other load error, through onLoadFailed
                // and message 2.
                onLoadFailed(view);
            }
        });
        setWebViewProgress(webView);
    }
    /**
     * Each call posts message 1 before loadUrl. The dialog then stays up until progress reaches
     * 100 (message 0) or a failure posts message 2.
     */
    private void loadPage(WebView view, String url) {
        LogUtils.d(getTAG(), "webview url=" + url);
        handler.sendEmptyMessage(1);
        view.loadUrl(url);
    }
    /**
     * The page is stopped and blanked first. The retry is queued through the handler, so it runs
     * after this WebView callback returns.
     */
    private void onLoadFailed(WebView webView) {
        webView.stopLoading();
        webView.clearView();
        handler.obtainMessage(2).sendToTarget();
    }
    private void setWebViewProgress(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Once the page reports a title, it replaces the activityName title set in
                // setupActionbar.
                actionbarTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress hides the dialog; intermediate values change nothing.
                if (100 == newProgress) {
                    handler.sendEmptyMessage(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }
    @Override
    public void onDetachedFromWindow() {
        // An IllegalArgumentException thrown while detaching is ignored, so it does not propagate.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException ignored) {

        }
    }
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before any branch runs, including unknown ids.
            sharePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.share_friend:
                    // WeChat sharing runs only when the com.tencent.mm package is installed;
                    // otherwise the user gets a toast and nothing is shared.
                    if(!FileUtil.isPackageInstalled(WebViewForOpenPlatformActivity.this,"com.tencent.mm")){
                        ToastUtils.showToast(WebViewForOpenPlatformActivity.this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT);
                        break;
                    }
                    shareToWeChatMoments();
                    break;
                case R.id.share_weixin:
                    if(!FileUtil.isPackageInstalled(WebViewForOpenPlatformActivity.this, "com.tencent.mm")){
                        ToastUtils.showToast(WebViewForOpenPlatformActivity.this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT);
                        break;
                    }
                    shareToWeChat();
                    break;
                case R.id.share_contact:
                    // This option only shows a toast with its label.
                    Toast.makeText(WebViewForOpenPlatformActivity.this,"通讯录", Toast.LENGTH_LONG).show();
                    break;
                case R.id.share_banjicircle:
                    Intent intent = new Intent(WebViewForOpenPlatformActivity.this,
                            WriteMomentsActivity.class);
                    // The composer gets the rrt-tagged activityDetailUrl, not weixinUrl, and
                    // learns its caller from the openFrom extra.
                    intent.putExtra("flag", "share");
                    intent.putExtra("activityName", activityName);
                    intent.putExtra("image", imageUrl);
                    intent.putExtra("activityDetailUrl", activityDetailUrl);
                    intent.putExtra("activityContent", activityContent);
                    intent.putExtra("openFrom", "WebViewForOpenPlatformActivity");
                    startActivity(intent);
                    break;
                case R.id.share_banjigroup:
                    Toast.makeText(WebViewForOpenPlatformActivity.this,"班级群", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * The handler's codes are: 0 hides the loading dialog, 1 shows it, and 2 hides it and reloads
     * the page URL once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showLoading(WebViewForOpenPlatformActivity.this,true,true,"正在加载...");
                    break;
                case 2:
                    dismissLoading();
                    // After one retry, later failures only hide the dialog and leave the blanked
                    // page in place.
                    String urlStr= activityDetailUrl;
                    if (!reloadedAfterError) {
                        reloadedAfterError = true;
                        loadPage(webView, urlStr);
                    }
                    break;
                case 0:
                    dismissLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void setListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page has enough history, back steps back within the page; otherwise
                // this screen is closed.
                if(webView.canGoBack()){
                    // Start at 0 so that an exception from copyBackForwardList leads to the finish
                    // branch.
                    int size=0;
                    int currentIndex = 0;
                    try {
                        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                        size = webBackForwardList.getSize();
                       currentIndex = webBackForwardList.getCurrentIndex();
                       LogUtils.i(getTAG(), " size = " + size);
                        LogUtils.i(getTAG(), " currentIndex = " + currentIndex);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The history is stepped back from cache only. If
                    // copyBackForwardList throws, size and index stay 0 and the plain close path
                    // runs.
                    if(size>1||currentIndex>1){
                        // The cache-only mode stays in force for later loads until a followed link
                        // sets it back to LOAD_DEFAULT in shouldOverrideUrlLoading.
                        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                        webView.goBack();
                    }else{
                        if (webView != null) {
                            webView.stopLoading();
                        }
                        finish();
                    }
                }else{
                    if (webView != null) {
                        webView.stopLoading();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Share to WeChat
     */
    private void shareToWeChat() {
        // Sends the page as a WeChat web-page card: the content as text, the name as title,
        // weixinUrl as the link and imageUrl as the thumbnail. The listener only toasts the
        // outcome.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setText(activityContent);// 内容
        sp.setTitle(activityName);// 标题
        sp.setShareType(Wechat.SHARE_WEBPAGE);
        sp.setUrl(weixinUrl);// 链接
        sp.setImageUrl(imageUrl);
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(WebViewForOpenPlatformActivity.this, "error",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                Toast.makeText(WebViewForOpenPlatformActivity.this, "Complete",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(WebViewForOpenPlatformActivity.this, "cancle",
                        Toast.LENGTH_SHORT).show();
            }
        });
        plat.share(sp);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeChatMoments() {
        // Uses the same parameters as shareToWeChat; only the target platform differs.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setText(activityContent);// 内容
        sp.setTitle(activityName);// 标题
        sp.setImageUrl(imageUrl);
        sp.setShareType(Wechat.SHARE_WEBPAGE);
        sp.setUrl(weixinUrl);// 链接
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(WebViewForOpenPlatformActivity.this, "error",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                Toast.makeText(WebViewForOpenPlatformActivity.this, "Complete",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(WebViewForOpenPlatformActivity.this, "cancle",
                        Toast.LENGTH_SHORT).show();
            }
        });
        plat.share(sp);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key reuses the back view's click handler, so history stepping and
        // closing behave the same for both.
        backView.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Passing true also removes the WebView's cached disk files before it is destroyed.
            webView.clearCache(true);
            webView.destroy();
        }
    }
    @Override
    public void finish() {
        ((ViewGroup) this.getWindow().getDecorView())
                .removeAllViews();
        super.finish();
    }
}
