/*
 * Declares one Retrofit endpoint for querying products.
 */
package cn.torsalio.order;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.order.dto.ProductDto;
import cn.torsalio.order.query.ProductQuery;
import jx.protocol.common.ListWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Products that can be ordered.
 */
public interface IProductService {

    /**
     * With a void return and a Callback parameter, the call runs asynchronously and its result or
     * failure reaches the callback; the token goes out as the access_token query parameter.
     */
    @POST("/product/queryProducts")
    void queryProducts(@Query("access_token") String token,
            @Body RequestT<ProductQuery> request,
            Callback<ResponseT<ListWrapper<ProductDto>>> callback);
}
