/*
 * An abstract checker: subclasses implement onAccountChecked, and checkAccount sends the number
 * with the saved login token to the login service on the backend endpoint. The answer arrives
 * asynchronously through the Retrofit callback. Return code "0000000" maps to true with the
 * server's message; any other code maps to false. A transport error gives false with a fixed
 * message.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jx.login.ILoginService;
import cn.torsalio.jx.protocol.login.NumberCheckDto;

import retrofit.RetrofitError;
import retrofit.client.UrlConnectionClient;

/**
 * Asks the server whether a login number is an account in use (GET /number/getNumber) before a
 * parent enters with it. {@link #onAccountChecked} gets true when the server accepts the number,
 * else false and the message to show.
 */
public abstract class AccountCheckUtil {

    public abstract void onAccountChecked(boolean inUse, String msg);

    public void checkAccount(String loginNumber, Context context) {
        // Looks up the backend endpoint's service manager and builds a login-service proxy on a
        // new UrlConnectionClient on every call.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .create(ILoginService.class, new UrlConnectionClient())
                .checkNumber(AppPreferences.getInstance().getLoginToken(), loginNumber,
                        new RetrofitCallback<NumberCheckDto>() {
                            @Override
                            public void onResponse(ResponseT<NumberCheckDto> result) {
                                // Only the exact code "0000000" gives true; the server's message
                                // is passed on either way.
                                onAccountChecked("0000000".equals(result.getRtnCode()), result.getMsg());
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                // A transport error gives false with a fixed "check the network"
                                // message.
                                onAccountChecked(false, "账号校验失败，请检查网络后重试");
                            }
                        });
    }
}
