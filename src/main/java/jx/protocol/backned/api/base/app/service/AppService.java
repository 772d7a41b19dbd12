/*
 * A callback-style Retrofit interface: each method POSTs a RequestT body with the access token as
 * a query parameter, returns void, and delivers the ResponseT result asynchronously to its
 * Callback.
 */
package jx.protocol.backned.api.base.app.service;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.app.AppUpgradeInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * App version check and push token registration.
 */
public interface AppService {

    @POST("/app/checkNewVersion")
    void checkUpgrade(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<AppUpgradeInfo>> callback);

    /**
     * The request holds a raw Map, so its entry types are not checked at compile time, unlike the
     * Map<String, Object> in checkUpgrade.
     */
    @POST("/app/savePushToken")
    void uploadPushToken(@Query("access_token") String token,
            @Body RequestT<Map> request,
            Callback<ResponseT<Boolean>> callback);

    @POST("/app/deletePushToken")
    void deletePushToken(@Query("access_token") String token,
            @Body RequestT<Map> request,
            Callback<ResponseT<Boolean>> callback);
}
