/*
 * Receives WeChat payment results and turns them into the app's payment outcome. Each incoming
 * intent, whether at creation or when the activity is reused, goes to the WeChat API, which calls
 * back onResp. Cancel shows a toast, while failure and any unknown code open the payment-failure
 * screen. Success checks the order's state with the server, using the login token and the order
 * number saved in preferences. The activity finishes on every path, but on a success with a saved
 * order it stays open until the server replies.
 */
package com.ralretec.banbantong.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.PayFailActivity;
import cn.torsalio.jiaxiao.utils.ObserverManager;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jx.protocol.video.dto.query.PayStateQueryDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Holds this activity itself, which the callbacks below use as the context for toasts and
     * intents.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        context = this;

        // 初始化微信支付
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // Passing this as the handler makes the API deliver the parsed request or response to
        // onReq or onResp.
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case -2:// 支付取消
                ToastUtils.show(context, "支付取消");
                finish();
                break;
            case -1:// 失败
                getPayFailActivity();
                finish();
                break;
            case 0: // 成功
                String token = AppPreferences.getInstance().getLoginToken();
                // The order number is read from the key "ordeNumber", spelled as written here, and
                // the code that saves it must use the same key.
                String orderNo = SpUtils.getString(context, "ordeNumber", null);

                // Without a saved order there is nothing to check, so the page just closes with no
                // message.
                if (TextUtils.isEmpty(orderNo)) {
                    finish();
                    return;
                }
                // 置空
                SpUtils.putString(context, "ordeNumber", (String) null);

                // 该订单是否支付成功
                PayStateQueryDto payStateQueryDto = new PayStateQueryDto();
                payStateQueryDto.setOrderNo(orderNo);
                HttpRequestT<PayStateQueryDto> ent = HttpRequestT.getInstance();
                ent.setData(payStateQueryDto);
                // The reply is handled in the callback below, so the activity stays open until the
                // server answers or the call fails.
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService))
                        .getVideoService().getPayState(token, ent, new Callback<ResponseT<Boolean>>() {
                    @Override
                    public void success(ResponseT<Boolean> booleanResponseT, Response response) {
                        handleResult(booleanResponseT, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        finish();
                        ToastUtils.show(context, "未知错误" + error.toString());
                    }

                    // The activity finishes before the outcome is shown. Success needs rtnCode to
                    // be exactly "0000000"; any other code, or an empty one, toasts the server
                    // message.
                    public void handleResult(ResponseT<Boolean> paramT, Response response) {
                        ResponseT<Boolean> result = paramT;
                        finish();
                        if (TextUtils.isEmpty(result.getRtnCode()) || !result.getRtnCode().equals("0000000")) {
                            ToastUtils.show(context, "未知错误" + result.getMsg());
                        } else {
                            Boolean data = result.getBizData();
                            // bizData true notifies the observers with the string "true", while
                            // false opens the failure screen.
                            if (data) {
                                ObserverManager.getInstance().notifyListeners(data + "");
                            } else {
                                getPayFailActivity(); // 支付失败
                            }
                        }
                    }
                });

                break;
            default:
                getPayFailActivity();
                finish();
                break;
        }
    }

    /**
     * 支付失败调到此界面
     */
    private void getPayFailActivity() {
        // This method also finishes the activity, so each call closes the payment page.
        Intent intent = new Intent(context, PayFailActivity.class);
        intent.putExtra("flag", "VideoDetialActivity");
        startActivity(intent);
        finish();
    }

}
