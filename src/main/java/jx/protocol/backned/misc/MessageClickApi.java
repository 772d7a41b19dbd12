/*
 * Retrofit GET calls to the clickPush and clickVolume endpoints, each answered through an
 * asynchronous callback with a string.
 */
package jx.protocol.backned.misc;

import cn.torsalio.common.protocol.ResponseT;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Both calls carry everything in query parameters, so there is no request body. Note that id is
 * sent as a string.
 */
public interface MessageClickApi {


    /**
     * 推送情况
     *
     * @param token
     * @param pushType
     * @param cb
     */
    @GET("/restful/message/clickPush.shtml")
    void clickPush(@Query("access_token") String token,
                      @Query("pushType") String pushType,
                      Callback<ResponseT<String>> cb);


    /**
     * 阅读量
     *
     * @param token
     * @param id
     * @param cb
     */
    @GET("/restful/message/clickVolume.shtml")
    void clickVolume(@Query("access_token") String token,
                   @Query("id") String id,
                   Callback<ResponseT<String>> cb);

}
