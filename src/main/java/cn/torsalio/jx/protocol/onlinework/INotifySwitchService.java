/*
 * Declares one asynchronous Retrofit POST to /notifySwitch/action that sends a RequestT-wrapped
 * string map with the access_token query parameter and returns a Boolean through the callback.
 */
package cn.torsalio.jx.protocol.onlinework;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Name   : INotifySwitchService
 */
public interface INotifySwitchService {

    @POST("/notifySwitch/action")
    void open(@Query("access_token") String accessToken, @Body RequestT<Map<String, String>> query, Callback<ResponseT<Boolean>> cb);

}
