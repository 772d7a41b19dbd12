package cn.torsalio.jiaxiao.http;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Base for xUtils string callbacks. Subclasses receive only bodies that parse as a JSON object via
 * onResult, and failures via onErrorResult.
 */
public abstract class HttpReqCallBack extends RequestCallBack<String> {

    private static final String TAG = "HttpReqCallBack";

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // The network toast is shown for every failure, before the subclass's onErrorResult runs.
        ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.string_network_bad);
        onErrorResult(String.valueOf(error.getExceptionCode()), error.getMessage());
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        LogUtils.d("Response", info.result);

        //返回非json串时解析会抛异常
        try {
            // The parsed result is discarded; the call only validates the body. On non-JSON input
            // it toasts and returns, so neither onResult nor onErrorResult runs.
            JSON.parseObject(info.result);
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.string_no_network);
            return;
        }
        onResult(info.result);
    }

    public abstract void onResult(String responseString);

    public abstract void onErrorResult(String errorNo, String errorMessage);
}
