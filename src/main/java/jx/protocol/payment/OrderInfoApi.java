/*
 * Declares one asynchronous Retrofit call whose body is a string-to-object map and whose callback
 * receives a list of OrderInfoDto.
 */
package jx.protocol.payment;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Orders of the user on the payment service.
 */
public interface OrderInfoApi {

    /**
     * No access_token query parameter is sent here; any keys the service needs must go in the map.
     */
    @POST("/order/getOrderInfo")
    void getOrderInfo(@Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<List<OrderInfoDto>>> callback);
}
