/*
 * Retrofit 1 interface with two POST calls. Each sends the token as the access_token query
 * parameter and a RequestT of a String-to-Object map as the body. Both return void, and the result
 * arrives asynchronously in the Callback: a ResponseT of AppUpgradeInfo for checkNewVersion and a
 * ResponseT of Object for feedBack.
 */
package cn.torsalio.jx.protocol.app.business;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.app.AppUpgradeInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IAppService {

    /**
     * 检查应用是否有新版本
     *
     * @param accessToken
     * @param appRequest
     * @param callback
     */

    @POST("/app/checkNewVersion")
    public void checkNewVersion(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> appRequest, Callback<ResponseT<AppUpgradeInfo>> callback);


    /**
     * 用户意见反馈
     *
     * @param accessToken
     * @param appRequest
     * @param callback
     */
    @POST("/app/feedBack")
    public void feedBack(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> appRequest, Callback<ResponseT<Object>> callback);


}
