/*
 * Hosts one web page in a WebView and lets the user share it or send feedback from the action bar.
 * onCreate reads the intent extras and then runs a fixed chain of steps: set up the action bar,
 * configure the WebView, load the page, then attach listeners. While a page loads, messageHandler
 * swaps the content for a looping three-circle animation and later swaps it back. The
 * WebChromeClient moves fullscreen video into the root layout, and the back button walks the page
 * history before it closes the activity. The activity itself is exposed to page scripts, and
 * sendH5Data hands them the account id only while pageUrl stays on the start page's host.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.MyWebView;
import cn.torsalio.jiaxiao.ui.widget.SharePopuWindow;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;

/**
 * Acts as the click listener for both the back view and the feedback text; the share button and
 * the share popup have their own listeners.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private MyWebView webView;

    //分享内容的参数
    private String title,  detailUrl, imageUrl, content;
    // The page shown now; sendH5Data answers only while it is on the start page's host
    private volatile String pageUrl;
    /**
     * Comes from the "isShowRightBt" extra and defaults to false; it only decides whether the
     * feedback text is shown.
     */
    private boolean showRightButton;
    /**
     * Stays null when the "RightButtonValue" extra is not a valid ordinal, because the lookup that
     * sets it throws and the exception is caught.
     */
    private RightButtonValue rightButtonValue;
    private TextView feedbackText;
    private SharePopuWindow sharePopup;


    /*帮助与反馈*/
    public enum RightButtonValue {
        /**
         * Has a single constant, so only ordinal 0 maps to a value.
         */
        feedback
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_web);
        getIntentValue();
    }

    @Override
    protected String getTAG() {
        return WebActivity.class.getSimpleName();
    }


    /**
     * Runs first in a chain that ends in setListener: this calls setupActionbar, which calls
     * initView, which calls loadPage. The order matters, because setListener uses feedbackText,
     * and feedbackText is only looked up in setupActionbar.
     */
    private void getIntentValue() {
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        detailUrl = intent.getStringExtra("detail_url");
        pageUrl = detailUrl;
        imageUrl = intent.getStringExtra("image_url");
        content = intent.getStringExtra("content");
        showRightButton = intent.getBooleanExtra("isShowRightBt", false);
        try {
            // A missing extra gives ordinal 0, which is feedback. Any other number, such as 1,
            // goes past the end of values() and throws, and the catch below leaves
            // rightButtonValue unchanged.
            int rightButtonOrdinal = intent.getIntExtra("RightButtonValue", 0);
            rightButtonValue = RightButtonValue.values()[rightButtonOrdinal];
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupActionbar();
    }

    /**
     * Fills in the title and shows the back view; the feedback text is hidden with GONE, so it
     * takes no space when showRightButton is false.
     */
    private void setupActionbar() {
        TextView tvTitle = (TextView) findViewById(R.id.actionbar_title);
        tvTitle.setText(title);
        backView.setVisibility(View.VISIBLE);
        feedbackText = (TextView) findViewById(R.id.tv_feedback);
        if (showRightButton) {
            feedbackText.setVisibility(View.VISIBLE);
        } else {
            feedbackText.setVisibility(View.GONE);
        }
        initView();
    }

    @SuppressLint({"NewApi", "WrongConstant", "JavascriptInterface"})
    @Override
    protected void initView() {
        actionbarRightButton.setImageResource(R.drawable.share_icon);
        // The share button is hidden only for these three exact titles; any other title, including
        // null, shows it.
        if ("消息".equals(title) || "帮助与反馈".equals(title) || "幸运教师节".equals(title)) {
            actionbarRightButton.setVisibility(View.GONE);
        } else {
            actionbarRightButton.setVisibility(View.VISIBLE);
        }
        parentRootLayout = (FrameLayout) findViewById(R.id.fl_parent_root);
        headerContainer = (LinearLayout) findViewById(R.id.ll_containHeaderView);
        webView = (MyWebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);// 显示缩放工具
        // Serves cached copies even when they are stale and only goes to the network when nothing
        // is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);// 允许js代码
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持js
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); //设置可以缩放
        webSettings.setDomStorageEnabled(true);
        // Images stay off during the first load so the text can lay out sooner; onPageFinished
        // turns them back on.
        webSettings.setLoadsImagesAutomatically(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(true); //设置显示缩放工具
        }
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setScrollBarStyle(0);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The value is a percentage, so pages start at 10% scale until the overview and wide
        // viewport settings take over.
        webView.setInitialScale(10);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // These three named bridges are removed before the activity adds its own bridge, so pages
        // can only reach the one added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Page scripts see this activity as the object "android"; on API 17 and above they can
        // call only methods marked @JavascriptInterface, which here is just sendH5Data.
        webView.addJavascriptInterface(this, "android");
        loadPage(webView, detailUrl);
    }

    /**
     * Sends message 1 before the load so the loading overlay is up before any progress callback
     * can send message 0. It also calls setListener again on every load, which only replaces the
     * same listeners.
     */
    private void loadPage(WebView webView, String path) {
        LogUtils.log(getTAG(), "webview url=" + path);
        messageHandler.sendEmptyMessage(1);
        webView.loadUrl(path);
        setListener();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        actionbarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示窗口
                if (sharePopup == null) {
                    // The popup is built once, on the first tap, and then reused for each later
                    // tap.
                    sharePopup = new SharePopuWindow(WebActivity.this, shareMenuListener);
                }
                sharePopup.showAtLocation(findViewById(R.id.linearlayout_share01),
                        Gravity.CENTER, 0, 0);

            }
        });
    }

    /**
     * Dismisses the popup before acting, so every choice closes it, even one that only shows a
     * toast.
     */
    private View.OnClickListener shareMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            sharePopup.dismiss();
            switch (v.getId()) {
                //微信
                case R.id.share_weixin:
                    // WeChat sharing is tried only when the WeChat package is installed; otherwise
                    // the user just gets a toast.
                    if (FileUtil.isPackageInstalled(WebActivity.this, "com.tencent.mm")) {
                        shareToWechatFriends();
                    } else {
                        ToastUtils.showToast(activity, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                    }
                    break;
                //朋友圈
                case R.id.share_friend:
                    if (FileUtil.isPackageInstalled(WebActivity.this, "com.tencent.mm")) {
                        shareToWechatMoments();
                    } else {
                        ToastUtils.showToast(activity, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                    }
                    break;
                //班级圈
                case R.id.share_banjicircle:
                    // Passes the page title, URL and image to WriteMomentsActivity in "share"
                    // mode, with an empty content extra.
                    Intent intent_share = new Intent(activity, WriteMomentsActivity.class);
                    intent_share.putExtra("flag","share");
                    intent_share.putExtra("activityName", title);
                    intent_share.putExtra("activityDetailUrl", detailUrl);
                    intent_share.putExtra("image", imageUrl);
                    intent_share.putExtra("activityContent", "");
                    startActivity(intent_share);
                    break;
                //班级群
                case R.id.share_banjigroup:
                    ToastUtils.showToast(activity, "班级群");
                    break;
            }
        }
    };

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When the WebView has no hit-test result, the URL goes through loadPage so the
            // loading overlay shows. Returning the superclass result leaves the navigation itself
            // to the WebView.
            if (view.getHitTestResult() == null) {      //防止重定向
                loadPage(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updates pageUrl at the start of every navigation, redirects included; sendH5Data
            // reads it from the script bridge's thread, so the field is volatile.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns images back on once the first page finishes; the check stops later pages from
            // setting it again.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

    };

    /**
     * Holds the fullscreen video view while it is shown; null means no video is fullscreen.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set in initView, before any video can be shown; the video view replaces the header container
     * inside this layout.
     */
    private FrameLayout parentRootLayout = null;
    private LinearLayout headerContainer = null;
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress can reach 100 more than once for a page, and each time it queues another
            // hide message. The one-second delay keeps the animation on screen a little after
            // loading ends.
            if (100 == newProgress) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 0;
                messageHandler.sendMessageDelayed(msg, 1000);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty full-size frame in place of any default loading view for video.
            super.getVideoLoadingProgressView();

            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Switches to landscape and fullscreen before the duplicate check, so a second request
            // still changes the orientation and flags before it is turned away.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //全屏状态
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //进行影藏 标题
            if (customView != null) {
                // A second request is refused right away through its own callback, so the first
                // video keeps its slot.
                callback.onCustomViewHidden();
                return;
            }
            // Removes the header container while the video is shown; onHideCustomView adds it
            // back.
            parentRootLayout.removeView(headerContainer);
            parentRootLayout.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no video is showing, so an extra hide call cannot add
            // headerContainer a second time.
            if (customView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //复原影藏 标题 进行显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            parentRootLayout.removeView(customView);
            customView = null;
            parentRootLayout.addView(headerContainer);
            // Tells the WebView the video has left fullscreen, and only after the views have been
            // restored.
            customViewCallback.onCustomViewHidden();
        }

    };
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    baseContent.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    baseContent.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    // Three animations are loaded from the same resource and chained in a ring:
                    // red ends and starts blue, blue ends and starts orange, orange ends and
                    // starts red. The ring keeps running until something stops it.
                    redCycleAnimation = AnimationUtils.loadAnimation(
                            WebActivity.this, R.anim.loading_data_scale_anim);
                    redCycleAnimation
                            .setAnimationListener(new Animation.AnimationListener() {

                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    blueCycleImage.startAnimation(fadeOutAnimation);
                                }
                            });
                    fadeOutAnimation = AnimationUtils.loadAnimation(WebActivity.this,
                            R.anim.loading_data_scale_anim);
                    fadeOutAnimation
                            .setAnimationListener(new Animation.AnimationListener() {

                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    orangeCycleImage.startAnimation(slideAnimation);
                                }
                            });
                    slideAnimation = AnimationUtils.loadAnimation(WebActivity.this,
                            R.anim.loading_data_scale_anim);
                    slideAnimation
                            .setAnimationListener(new Animation.AnimationListener() {

                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    redCycleImage.startAnimation(redCycleAnimation);
                                }
                            });
                    // Only the red circle is started here; the listeners above start the other two
                    // in turn.
                    redCycleImage.startAnimation(redCycleAnimation);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shares to a single WeChat chat as a webpage card with title, URL, image and text. The result
     * comes back only as a short toast.
     */
    private void shareToWechatFriends() {
        cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new Wechat.ShareParams();
        //消息提示
        sp.setTitle(title);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(detailUrl);
        sp.setImageUrl(imageUrl);
        sp.setText(content);
        //~~实例化一个第三方~~
        Platform baby = ShareSDK.getPlatform(Wechat.NAME);
        baby.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(WebActivity.this, "error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                Toast.makeText(WebActivity.this, "Complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(WebActivity.this, "cancle", Toast.LENGTH_SHORT).show();
            }
        });
        // The call returns right away; the outcome arrives later through the listener set just
        // above.
        baby.share(sp);

    }

    /**
     * Shares to WeChat Moments with the same title, URL and image as a chat share, but content is
     * not set as the text here.
     */
    private void shareToWechatMoments() {
        cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new Wechat.ShareParams();
        //消息提示
        sp.setTitle(title);
        sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
        sp.setUrl(detailUrl);
        sp.setImageUrl(imageUrl);
        //~~实例化一个第三方~~
        Platform momentBaby = ShareSDK.getPlatform(WechatMoments.NAME);
        //绑定监听,显示提示消息
        momentBaby.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(WebActivity.this, "error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                Toast.makeText(WebActivity.this, "Complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(WebActivity.this, "cancle", Toast.LENGTH_SHORT).show();
            }
        });
        momentBaby.share(sp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDetachedFromWindow() {
        // Ignore IllegalArgumentException thrown while detaching
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the back view's click, so both follow the same
        // history logic.
        backView.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                // The receiver is unregistered and then set to null, so a later back press does
                // not unregister it a second time.
                if (null != homeKeyReceiver) {
                    unregisterReceiver(homeKeyReceiver);
                    homeKeyReceiver = null;
                }
                if (webView.canGoBack()) {
                    int size = 0;
                    int currentIndex = 0;
                    try {
                        // If copying the history throws, size and currentIndex both stay 0, and
                        // the check below then closes the activity.
                        WebBackForwardList history = webView.copyBackForwardList();
                        size = history.getSize();
                        currentIndex = history.getCurrentIndex();
                        LogUtils.print(getTAG(), " size = " + size);
                        LogUtils.print(getTAG(), " currentIndex = " + currentIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For example, with two entries and index 1, size is greater than 1, so the
                    // WebView goes back. Only a list of at most one entry whose index is also at
                    // most 1 leads to finishing.
                    if (size > 1 || currentIndex > 1) {
                        webView.goBack();
                    } else {
                        if (webView != null) {
                            webView.stopLoading();
                        }
                        finish();
                    }
                    break;
                } else {
                    if (webView != null) {
                        webView.stopLoading();
                    }
                }
                // Reached only when the WebView has no page to go back to.
                activity.finish();
                break;
            case R.id.tv_feedback:
                // A null rightButtonValue reaches this switch whenever the extra held an invalid
                // ordinal.
                switch (rightButtonValue) {
                    case feedback:
                        Intent feedback = new Intent(activity, FeedbackActivity.class);
                        startActivity(feedback);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache, disk files included, before destroying the WebView.
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
    }

    @Override
    public void finish() {
        // Removes every view from the decor view before the activity closes.
        ViewGroup v = (ViewGroup) this.getWindow().getDecorView();
        v.removeAllViews();
        super.finish();
    }

    /*提供给h5的方法*/
    @JavascriptInterface
    public String sendH5Data () {
        // WebView calls this on its own background thread. It returns null unless
        // UiHelper.isStartPageHost accepts the current pageUrl against the starting detailUrl, and
        // otherwise returns the account id as a decimal string.
        if (!UiHelper.isStartPageHost(pageUrl, detailUrl)) {
            return null;
        }
        return String.valueOf(AppPreferences.getInstance().getAccountId());
    }
}
