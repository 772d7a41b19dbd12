package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by Maven Central).
 * Sends requests and downloads over HttpURLConnection on a background thread; the callback is
 * told on the main thread.
 */
public class HttpUtils {

    public static final HttpCache sHttpCache = new HttpCache();

    private int timeout = 15 * 1000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, false, callBack, timeout);
        handler.start();
        return handler;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        return download(url, target, null, autoResume, autoRename, callBack);
    }

    /**
     * autoRename is ignored, so the file keeps its target name, whereas xUtils renames a finished
     * download to the name that the server's answer gives.
     */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, params, target, autoResume, callBack, timeout);
        handler.start();
        return handler;
    }
}
