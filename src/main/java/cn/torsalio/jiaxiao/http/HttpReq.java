/*
 * Static wrapper over one shared xUtils HttpUtils client with a 60-second timeout, offering GET,
 * JSON POST, plain POST and resumable download. Each call passes the callback straight to xUtils
 * and returns the handler it gets back.
 */
package cn.torsalio.jiaxiao.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpReq {

    private static final String TAG = "HttpReq";

    /**
     * Shared by all calls; the static block creates it and sets the timeout to 60 * 1000 = 60000
     * ms.
     */
    private static HttpUtils httpUtils;
    /**
     * Holds only the handler of the most recent request, since each call overwrites it.
     */
    private static HttpHandler requestHandler;
    private static HttpHandler<File> downloadHandler;

    static {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.configTimeout(60 * 1000);
    }



    private static HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    /**
     * GET请求
     */
    public static <T> HttpHandler<T> get(String url, RequestParams params,
                                         RequestCallBack<T> callBack) {
        // params must be non-null here and in post, because its content type is set before
        // sending.
        params.setContentType("application/json; charset=utf-8");
        //设置不使用缓存
        HttpUtils.sHttpCache.clear();
        // sHttpCache is static, so the clear above drops cached responses for every URL in the
        // process, not only this one.
        requestHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, callBack);
        return requestHandler;
    }

    /**
     * POST请求
     */
    public static <T> HttpHandler<T> post(String url, RequestParams params,
                                          RequestCallBack<T> callBack) {
        params.setContentType("application/json; charset=utf-8");
        requestHandler = getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
        return requestHandler;
    }

    /**
     * POST请求
     */
    public static <T> HttpHandler<T> postWithoutContentType(String url, RequestParams params,
                                          RequestCallBack<T> callBack) {
        // Leaves params' content type as the caller set it, for bodies that are not JSON.
        requestHandler =  getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
        return requestHandler;
    }

    /**
     * 下载文件 断点下载
     */
    public static HttpHandler<File> download(String url, String target, RequestParams params,
                                              RequestCallBack<File> callBack) {
        // In xUtils the two true flags turn on auto-resume of a partial file at target and
        // auto-rename of the saved file.
        downloadHandler = getHttpUtils().download(url, target, params,  true, true, callBack);
        return downloadHandler;
    }
}
