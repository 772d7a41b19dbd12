/*
 * Declares one asynchronous Retrofit call that posts an OrderQuery wrapped in RequestT and returns
 * a String in ResponseT.
 */
package jx.protocol.pay.service;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.order.query.OrderQuery;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Orders of products: creating an order and getting what the payment needs.
 */
public interface IOrderService {

    /**
     * The void return with a Callback makes the call asynchronous; the token is sent as the
     * access_token query parameter, not in the body.
     */
    @POST("/order/createOrder")
    void createOrder(@Query("access_token") String token,
            @Body RequestT<OrderQuery> request,
            Callback<ResponseT<String>> callback);
}
