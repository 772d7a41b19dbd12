/*
 * Retrofit declarations for binding a child to a calling card and for listing existing bindings.
 * Each call sends the access token as a query parameter and returns asynchronously through its
 * Callback.
 */
package jx.protocol.calling.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.calling.dto.CardBinding;
import jx.protocol.common.ListWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Calling (time) cards of the children.
 */
public interface CallingService {

    @POST("/calling/bindStudentAndCard")
    void bindCard(@Query("access_token") String token,
            @Body RequestT<Map<String, String>> request,
            Callback<ResponseT<String>> callback);

    /**
     * The CardBinding records in the reply arrive under the lists key of ListWrapper.
     */
    @POST("/calling/getBindInfoList")
    void getBindInfoList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<ListWrapper<CardBinding>>> callback);
}
