package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (com.zhy.http.okhttp, not served by Maven Central), over the served OkHttp 3.
 * One built request, ready to be sent.
 */
public class RequestCall {

    private final Request request;

    private final int id;

    private long readTimeOut;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0) {
            client = client.newBuilder().readTimeout(readTimeOut, TimeUnit.MILLISECONDS).build();
        }
        final Call call = client.newCall(request);
        // onBefore is posted to the main thread here, so it runs only after execute returns, while
        // the library calls it directly before sending.
        if (callback != null) {
            OkHttpUtils.getInstance().post(new Runnable() {
                public void run() {
                    callback.onBefore(request, id);
                }
            });
        }
        call.enqueue(new okhttp3.Callback() {
            public void onFailure(Call call, IOException e) {
                sendFailure(call, e, callback);
            }

            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailure(call, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    if (!callback.validateReponse(response, id)) {
                        sendFailure(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.getInstance().post(new Runnable() {
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private <T> void sendFailure(final Call call, final Exception e, final Callback<T> callback) {
        if (callback == null) {
            return;
        }
        OkHttpUtils.getInstance().post(new Runnable() {
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
