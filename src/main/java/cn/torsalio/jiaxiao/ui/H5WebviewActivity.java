/*
 * Displays the web page given by the detail_url extra in a JavaScript-enabled WebView and lets the
 * user share it. onCreate hands off to getIntentValues, which stores the activity, starts ShareSDK
 * and reads the title, image and content extras. It then calls initView, which builds the WebView
 * and in turn calls setListener. The share button in the action bar opens a SharePopuWindow whose
 * choices either share to WeChat through share or pass the same four values to
 * WriteMomentsActivity. The WebView is paused, resumed and destroyed along with the activity.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.SharePopuWindow;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.HashMap;

/**
 * H5页面
 */
public  class H5WebviewActivity extends BaseActivity {
    private String detailUrl ;
    private String title;
    private String imageUrl;
    private String content;
    private WebView webView;
    private SharePopuWindow sharePopup;

    /**
     * The activity itself, stored before ShareSDK is set up so that listeners, toasts and the
     * popup all have a context.
     */
    private Activity activity;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_h5);
        getIntentValues();

    }

    private void getIntentValues(){

        activity = this;
        // ShareSDK is started here, before any share can be triggered from the action bar.
        ShareSDK.initSDK(activity);
        Intent intent = getIntent();
        detailUrl = intent.getStringExtra("detail_url");
        title = intent.getStringExtra("title");
        imageUrl = intent.getStringExtra("image_url");
        content = intent.getStringExtra("content");

        // initView must run after the extras are read, because it uses title and detailUrl right
        // away.
        initView();
    }


    @Override
    protected void initView() {
        actionbarTitle.setText(title);
        actionbarRightButton.setImageResource(R.drawable.share_icon);
        actionbarRightButton.setVisibility(View.VISIBLE);
        webView = (WebView)findViewById(R.id.webview_h5);
        webView.getSettings().setJavaScriptEnabled(true);
        // Makes JsInteration's annotated methods callable by page scripts under the name control,
        // for example control.toastMessage('hi').
        webView.addJavascriptInterface(new JsInteration(), "control");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every finished page load, including pages reached by following links,
                // and calls the page's sumToJava function with 1 and 2.
                callJavascript(webView);

            }
        });
        webView.loadUrl(detailUrl);

        setListener();
    }

    /**
     * 分享
     */
    protected void share(int i) {
        // Checks that the WeChat package is installed before building share parameters; if it is
        // not, a tip is shown and nothing is shared.
        if (!FileUtil.isPackageInstalled(activity, "com.tencent.mm")) {
            ToastUtils.showTip(activity, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
            return;
        }
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setShareType(Wechat.SHARE_WEBPAGE);
        sp.setImageUrl(imageUrl);
        sp.setText(content);
        Platform wechat;
        // 1 selects a WeChat chat and 2 selects WeChat Moments; any other value falls back to a
        // chat.
        switch (i){
            case 1:
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 2:
                wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            default:
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                break;
        }

        // The listener only reports the share outcome as a short toast.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                Toast.makeText(activity, "Complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(activity, "cancle", Toast.LENGTH_SHORT).show();
            }
        });
        // 执行图文分享
        wechat.share(sp);
    }

    @Override
    protected void setListener() {
        actionbarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused afterwards; each choice dismisses
                // it before acting.
                if(sharePopup == null) {
                    sharePopup = new SharePopuWindow(activity, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            sharePopup.dismiss();
                            switch (v.getId()){
                                case R.id.share_weixin:// 微信朋友
                                    share(1);
                                    break;
                                case R.id.share_friend://微信朋友圈
                                    share(2);
                                    break;
                                // Sends the page's title, URL, image and content to
                                // WriteMomentsActivity, with the flag set to share.
                                case R.id.share_banjicircle://发布到班级圈
                                    Intent intent = new Intent(activity, WriteMomentsActivity.class);
                                    intent.putExtra("flag", "share");
                                    intent.putExtra("activityName", title);
                                    intent.putExtra("activityDetailUrl", detailUrl);
                                    intent.putExtra("image",imageUrl);
                                    intent.putExtra("activityContent", content);
                                    startActivity(intent);
                                    break;
                                case R.id.share_banjigroup://发布到班级群
                                    ToastUtils.showTip(activity,"班级群");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                sharePopup.showAtLocation(findViewById(R.id.linearlayout_share01), Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    protected String getTAG() {
        return H5WebviewActivity.class.getSimpleName();
    }

    public class JsInteration {

        @JavascriptInterface
        public void toastMessage(String message) {
            Toast.makeText(activity, message,Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void onSumResult(int result) {
            Log.i(getTAG(), "onSumResult result=" + result);
        }
    }


    private void callJavascript(WebView mWebView) {
        mWebView.loadUrl("javascript:sumToJava(1,2)");
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // clearCache(true) also removes disk-cached files before the WebView is destroyed.
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
    }

    @Override
    public void finish() {
        // Removes every view from the window, so the WebView is detached before the later
        // onDestroy destroys it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void initData() {

    }
}
