/*
 * Shows a web page in an in-app WebView, taking the address and an optional title from the
 * launching Intent. onCreate reads the extras, binds the views, configures and loads the WebView,
 * then wires back navigation, and each step needs fields set by the one before. The shared client
 * shows the progress bar while a page loads and settles the title when it finishes. It also takes
 * over every navigation: one payment scheme goes to another app, and everything else reloads here
 * with a fixed Referer header.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.Map;

public class InnerLinkWebActivity extends Activity {

    private String url, navName;
    private WebView webView;
    private WebSettings webSettings;
    private LinearLayout backView;
    private TextView titleView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link_inner);
        getBundleData();
        initViews();
        initWebView();
        setListener();
    }

    /**
     * Either extra may be absent, which leaves the field null; a null navName shows an empty title
     * until the first page finishes.
     */
    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            navName = intent.getStringExtra("nName");
        }
    }

    protected void initViews() {

        webView = (WebView) findViewById(R.id.wv_content);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        backView = (LinearLayout) findViewById(R.id.backView1);
        titleView = (TextView) findViewById(R.id.actionbar_title1);
        // Must run after getBundleData, or the title is set from a still-null navName.
        titleView.setText(navName);
    }

    private void initWebView() {

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
        webSettings.supportMultipleWindows();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A title passed by the caller always wins; the page's own title is shown only when
            // navName is null or empty.
            if (!TextUtils.isEmpty(navName))
                titleView.setText(navName);
            else
                titleView.setText(webView.getTitle());
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links with this payment scheme are not web pages, so they are handed to whatever app
            // handles the URI through ACTION_VIEW; startActivity throws ActivityNotFoundException
            // when none does.
            if (url.startsWith("weixin://wap/pay?")) {// 如果开始地址是weixin://wap/pay?,则解析
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                InnerLinkWebActivity.this.startActivity(intent);
                return true;
            } else {// 否则带上Referer头加载
                // Every other link is loaded by this WebView itself with the header added, which
                // is why both branches return true: returning false would let the WebView load the
                // link without the header.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Referer", "http://payment.example");
                view.loadUrl(url, map);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);

        }

    };

    protected void setListener() {

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page while history exists; the activity closes only from the first
                // page.
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        if (webView.canGoBack())
            webView.goBack();
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
