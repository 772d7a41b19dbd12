/*
 * Base callback for OkHttpUtils requests. It turns the response body into the subclass's type
 * argument with Gson, can show a blocking progress dialog between onBefore and onAfter, and sends
 * errors to an overridable onFailure. Each subclass needs a concrete generic type, as in new
 * ApiCallback<BaseResponse<UserInfoBean>>(activity){...}, because the constructor reads that type
 * from the anonymous subclass's generic superclass.
 */
package com.torsalio.cn.qthomeworksdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.torsalio.cn.qthomeworksdk.util.Logger;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述：OKHttpUtils基类封装
 */

public abstract class ApiCallback<T> extends Callback<T> {
    /**
     * Captured once per instance in the constructor and reused by every parse.
     */
    Type responseType;
    /**
     * A single Gson instance shared by all callbacks.
     */
    public static Gson gson = new Gson();
    private Context context;
    private ProgressDialog progressDialog;
    private boolean showLoading;

    public ApiCallback(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
        responseType = getSuperclassTypeParameter(getClass());
    }

    public ApiCallback(Context context) {
        // The loading dialog is off by default.
        this(context, false);
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // Stays null when the body is not valid JSON or reading fails, and in those cases null is
        // what gets returned.
        T result = null;
        try {
            ResponseBody body = response.body();
            // The whole body is read into a string and the body is closed before parsing, so Gson
            // works from memory.
            String responseString = readStream(body.byteStream());
            body.close();
            Logger.log("parseNetworkResponse:", "返回数据为:" + responseString);
            result = gson.fromJson(responseString, responseType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String readStream(InputStream is) throws IOException {
        //读完全部字节后再解码，避免多字节字符在缓冲区边界被截断
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream; each pass copies only the n bytes actually read.
        for (int n; (n = is.read(b)) != -1; ) {
            out.write(b, 0, n);
        }

        // Decodes the collected bytes with the platform default charset.
        return out.toString();
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A plain Class here means ApiCallback was extended without a type argument, so there is
        // no target type to parse into.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Takes the first type argument, for example BaseResponse<UserInfoBean>, in canonical form
        // for Gson.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        System.out.println("onError：" + e.getMessage());
        onFailure(call, e, id);
    }

    /**
     * 请求失败时由 onError 调用；覆盖了 onError 的回调不经过这里
     */
    public void onFailure(Call call, Exception e, int id) {
    }

    @Override
    public void onBefore(Request request, int id) {
        //判断是否在进入时显示loading
        if (showLoading && context != null) {
            // The dialog is created once and reused if the same callback runs again.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);//屏蔽返回键，用户无法取消弹窗
            }
            if (context instanceof Activity) {
                // A non-Activity context or a finishing activity gets no dialog.
                if (!((Activity) context).isFinishing()) {
                    progressDialog.show();
                }
            }
        }

        super.onBefore(request, id);
    }

    @Override
    public void onAfter(int id) {
        // Dismiss errors are caught so that super.onAfter still runs.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAfter(id);
    }
}
