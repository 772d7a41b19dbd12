/*
 * Authenticates the user and then shows the H5 homework pages in a WebView. onCreateView inflates
 * the layout, configures the WebView and calls login; a 200 response stores the returned user info
 * and loads the homeworkItems route with token, userId and userType in the query. The
 * WebViewClient callbacks switch between the progress bar, the web content and the no-data panel,
 * and loadError keeps a failed load on the no-data panel. The fragment itself is the "android"
 * JavaScript object. Most bridge methods first check with isAppPage that the current page has the
 * same scheme, host and port as ApiConfig.h5Url before they open an activity or dialog.
 */
package com.torsalio.cn.qthomeworksdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torsalio.cn.qthomeworksdk.QTHWBaseApplication;
import com.torsalio.cn.qthomeworksdk.Res;
import com.torsalio.cn.qthomeworksdk.api.ApiCallback;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.api.HomeworkApi;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.SpecialExerciseDto;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import com.torsalio.cn.qthomeworksdk.util.PaymentDialog;
import com.torsalio.cn.qthomeworksdk.util.ProgressDialogHelper;
import com.torsalio.cn.qthomeworksdk.ui.ErrorActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWBrowserActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHomeworkReportActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTMemberCenterActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTPracticeRecordActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTSpecialExerciseActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 加载H5页面，并向页面中的JS提供名为 "android" 的调用接口
 */
public class QTBrowserFragment extends Fragment implements View.OnClickListener{

    //WebView相关
    private WebView webView;
    private WebSettings webSettings;
    //加载等待
    private ProgressBar progressbar;
    //加载无数据
    private LinearLayout ll_webView,ll_no_data;
    private TextView tv_refresh;
    /**
     * These come from the fragment arguments and are only sent to loginAuth; the H5 URL uses the
     * token and userId returned by the login response instead.
     */
    private String code,userId,token;
    /**
     * Starts as the user info cached in QTHWBaseApplication (see initModule) and is replaced by
     * the login response on code 200; toAppUserInfo reads it.
     */
    private UserInfoBean userInfoBean;
    //当前加载的页面地址
    private volatile String currentUrl;
    /**
     * Set by the error callbacks and cleared at the start of every page load, so it only describes
     * the current navigation.
     */
    private boolean loadError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a Bundle, or this throws NullPointerException; a missing key
        // just leaves the field null.
        code = getArguments().getString("code");
        userId = getArguments().getString("userId");
        token = getArguments().getString("token");

        // The empty catch ignores any failure here, such as Build.VERSION.SDK not parsing as an
        // integer or getActivity() being null, so the fragment still gets created.
        try {
            // API 11 及以上为窗口开启硬件加速
            if(Integer.parseInt(Build.VERSION.SDK)  >= 11) {
                // The same constant is passed as both value and mask, so only that bit of the
                // window flags changes and the other flags keep their values.
                getActivity().getWindow().setFlags(16777216, 16777216);
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(Res.LayoutRes.qt_browse_fragment_layout,null);
        // The order matters: initModule binds the views that the later steps use, and the WebView
        // is configured before login, whose success callback calls webView.loadUrl.
        initModule(view);
        initWebViewSetting();
        login();
        addListener();
        return view;
    }

    private void addListener() {
        tv_refresh.setOnClickListener(this);
    }

    private void initModule(View view) {
        webView = (WebView) view.findViewById(Res.IdRes.webview);
        progressbar = (ProgressBar) view.findViewById(Res.IdRes.progressbar);
        ll_webView = (LinearLayout) view.findViewById(Res.IdRes.ll_webView);
        ll_no_data = (LinearLayout) view.findViewById(Res.IdRes.ll_no_data);
        tv_refresh = (TextView) view.findViewById(Res.IdRes.tv_refresh);
        userInfoBean = QTHWBaseApplication.getUserInfo();
    }

    /**
     * 登录鉴权
     */
    private void login(){
        //请求数据
        ProgressDialogHelper.show(getActivity(),"鉴权认证中,请稍后...");
        HomeworkApi.loginAuth(code, userId, token, new ApiCallback<BaseResponse<UserInfoBean>>(getActivity()) {
            @Override
            public void onResponse(BaseResponse<UserInfoBean> response, int id) {
                    // The dialog is dismissed first so that it closes on every response code.
                    ProgressDialogHelper.dismiss();
                    Log.d("onResponse:","token的值:"+response.getData());
                    Log.d("onResponse:","code的值："+response.getCode());
                    // On 403 or 405, ErrorActivity is started with the code as the "code" extra,
                    // and nothing is loaded into the WebView.
                    if (response.getCode() == 403 || response.getCode() == 405) {
                        //跳到错误页面
                        Intent intent = new Intent(getActivity(), ErrorActivity.class);
                        intent.putExtra("code", response.getCode());
                        getActivity().startActivity(intent);
                    } else if (response.getCode() == 200) {
                        userInfoBean = response.getData();
                        QTHWBaseApplication.setUserInfoBean(userInfoBean);
                        // Values are joined without URL encoding, so the result is h5Url +
                        // "#/homeworkItems?token=T&userId=U&userType=1" for token T, userId U and
                        // userType 1.
                        String homeworkItemsUrl = ApiConfig.h5Url+ "#/homeworkItems" + "?token="
                                + userInfoBean.getToken() + "&userId=" + userInfoBean.getUserId()
                                + "&userType="+userInfoBean.getUserType();
                        webView.loadUrl(homeworkItemsUrl);
                    } else {
                        // Any other code only shows a toast, and the layout stays as it was.
                        Toast.makeText(getActivity(), "服务器异常,请稍后重试...", Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onError(Call call, Exception exception, int i) {
                // A failed request shows the no-data panel; tv_refresh then calls
                // webView.reload(), which does not run login again.
                ProgressDialogHelper.dismiss();
                Log.d("myError:","异常数据为:"+exception.getMessage());
                ll_webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        });
    }

    /** 设置WebView */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebViewSetting() {
        webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置允许访问文件的相关属性
        webSettings.setAllowFileAccess(true);
        //设置为false就不会自动执行window.open()了
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置为 false 将清掉表单数据
        webSettings.setSavePassword(false);
        //设置不支持缩放
        webSettings.setSupportZoom(false);
        //阻塞网络图片（当开启 时，WebView 不从网络加载图片，当 WebView control显示在屏幕上且不再阻塞时，自动加载图片。 默认值是false。）
        webSettings.setBlockNetworkImage(false);
        //布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //获取焦点
        webView.requestFocus();
        //启用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //优先加载可视页面web.
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //设置初始
        webView.setInitialScale(100);
        //不要将js接口加到searchBoxJavaBridge_, 会有安全问题
        removeSearchBoxImpl();

        //移除系统注入的JS接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // These names are removed on every API level, whereas removeSearchBoxImpl only acts on API
        // 11 to 16.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 添加 JavaScript接口
        webView.addJavascriptInterface(QTBrowserFragment.this,"android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Only delegates, so alerts behave as they would with no override.
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true in every case, so the WebView never navigates by itself: http,
                // https and ftp links are loaded again with loadUrl, and every other scheme is
                // ignored. If a URL has no scheme, getScheme() returns null; the resulting
                // NullPointerException is caught and printed.
                Uri uri = Uri.parse(url);
                try {
                    // 如果是http、https等协议,依然在WebView里跳转
                    if (uri.getScheme().equalsIgnoreCase("http")
                            || uri.getScheme().equalsIgnoreCase("https")
                            || uri.getScheme().equalsIgnoreCase("ftp")) {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 加载完成
                if (loadError) {
                    progressbar.setVisibility(View.GONE);
                    return;
                }
                ll_webView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at the start of each navigation, including links reloaded by
                // shouldOverrideUrlLoading, so the bridge guards check the page that is currently
                // loading.
                currentUrl = url;
                loadError = false;
                // 开始加载
                ll_webView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                // The WebView stays hidden while the page loads and is shown again in
                // onPageFinished, so a half-rendered page is never visible.
                webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Setting the flag here stops the onPageFinished that follows from showing the
                // WebView again.
                loadError = true;
                ll_webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // handler.cancel() stops the load, so any certificate error ends on the no-data
                // panel, the same as a network error.
                handler.cancel();
                loadError = true;
                ll_webView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    private boolean removeSearchBoxImpl() {
        // Acts only when the API level is at least 11 and below 17; on other levels it does
        // nothing and returns false.
        if(hasHoneycomb() && !this.hasJellyBeanMR1()) {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }

        return false;
    }

    private boolean isAppPage(String url) {
        // isAppPage compares the origin only. For example, a page on the same host but on port
        // 8080, while the base URL has no port (getPort() gives -1), fails the port test and
        // returns false. A page with no scheme also fails, because equalsIgnoreCase(null) is
        // false.
        if (url == null || ApiConfig.h5Url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(ApiConfig.h5Url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= 17;
    }

    // ***** JS调用Android中的方法 *****

    /**
     * 在新的浏览器页面中打开链接
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void openNewWebViewBrowser(String url) {
        if (!isAppPage(currentUrl)) return;
        // The URL from JavaScript is passed on unchanged, with an empty title.
        Intent intent = new Intent(getActivity(), QTHWBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    /**
     * 跳转专项练习详情
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void jumpToErrorSpeExer(String result) {
        if (!isAppPage(currentUrl)) return;
        // result must be JSON that matches SpecialExerciseDto. A null or non-numeric sourceType
        // makes Integer.parseInt throw NumberFormatException, and then no activity is started.
        SpecialExerciseDto speciaExerciseDto = (new Gson()).fromJson(result, SpecialExerciseDto.class);
        Intent intent = new Intent(getActivity(), QTSpecialExerciseActivity.class);
        intent.putExtra("paperId", speciaExerciseDto.getPaperId());
        intent.putExtra("subjectId", speciaExerciseDto.getSubjectId());
        intent.putExtra("sourceType", Integer.parseInt(speciaExerciseDto.getSourceType()));
        intent.putExtra("reportId",speciaExerciseDto.getReportId());
        startActivity(intent);
    }

    /**
     * [会员中心、开通会员] 跳转到会员中心或弹出开通会员窗口
     * 0 会员中心  1 基础类  2 巩固类  3 总结类
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void jumpMemberCenter(String type) {
        if (!isAppPage(currentUrl)) return;
        // A non-numeric type throws NumberFormatException; numbers other than 0 to 3 match no case
        // and do nothing.
        switch (Integer.parseInt(type)) {
            case 0:
                startActivity(new Intent(getActivity(), QTMemberCenterActivity.class));
                break;
            case 1:
                // 基础类
                PaymentDialog.getInstance().show(getActivity(),Res.LayoutRes.layout_dialog_basics);
                break;
            case 2:
                // 巩固类
                PaymentDialog.getInstance().show(getActivity(),Res.LayoutRes.layout_dialog_consolidate);
                break;
            case 3:
                // 总结类
                PaymentDialog.getInstance().show(getActivity(),Res.LayoutRes.layout_dialog_summary);
                break;
        }

    }

    /**
     * 布置作业
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void publishHomeWork(String url) {
        if (!isAppPage(currentUrl)) return;
        // Same as openNewWebViewBrowser except for the fixed title.
        Intent intent = new Intent(getActivity(), QTHWBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "布置作业");
        startActivity(intent);
    }

    /**
     * 跳转作业报告页面
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void jumpHomeWorkReport() {
        if (!isAppPage(currentUrl)) return;
        // Starts the report screen with no extras.
        startActivity(new Intent(getActivity(), QTHomeworkReportActivity.class));
    }

    /**
     * 跳转练习记录
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void checkExerciseRecord() {
        if (!isAppPage(currentUrl)) return;
        // Starts the practice-record screen with no extras.
        startActivity(new Intent(getActivity(), QTPracticeRecordActivity.class));
    }

    /**
     * H5向APP请求用户信息
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void toAppUserInfo() {
        // The work is posted to the UI thread because it reads webView.getUrl() and calls loadUrl.
        // This method checks the WebView's own URL rather than currentUrl.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", userInfoBean.getToken());
                    jsonObject.put("memberLevel", userInfoBean.getMemberLevel());
                    if (webView != null && isAppPage(webView.getUrl())) {
                        // The JSON goes inside a single-quoted JavaScript call; for token T and
                        // memberLevel 2 it runs getAppUserInfo('{"token":"T","memberLevel":2}').
                        webView.loadUrl("javascript:getAppUserInfo('" + jsonObject.toString() + "')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回关闭窗口
     */
    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void closeWindow() {
        if (!isAppPage(currentUrl)) return;
        // Finishing the host activity also destroys this fragment, which triggers onDestroy.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭弹窗
        PaymentDialog.getInstance().dismiss();
    }

    /**
     * pauseTimers 与 resumeTimers 在 onPause / onResume 中成对调用
     */

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's JavaScript timers; onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the cache, including disk files, and reloads the page. So even with
        // LOAD_CACHE_ELSE_NETWORK, a page shown after returning to the foreground comes from the
        // network.
        webView.clearCache(true);
        //重新加载页面
        webView.reload();
        webView.resumeTimers();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == Res.IdRes.tv_refresh) {
            // Reloads only the current page; it does not repeat authentication.
            webView.reload();
        }
    }
}
