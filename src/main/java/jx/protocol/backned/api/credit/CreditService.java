/*
 * Declares the credit-market calls as asynchronous Retrofit 1 POSTs. Each sends the token as the
 * access_token query parameter and delivers the decoded ResponseT to a Callback. Apart from the
 * exchange, every request body is a map whose keys the caller supplies.
 */
package jx.protocol.backned.api.credit;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.credit.ProductionExchangeLogListDTO;
import cn.torsalio.jx.protocol.credit.ProductionInfoDTO;
import cn.torsalio.jx.protocol.credit.ProductionInfoListDTO;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Credit market: products, exchanges and the exchange log.
 */
public interface CreditService {

    /**
     * RequestT<?> accepts a payload of any type, so the converter serializes whatever the caller
     * wraps. The reply maps names to Integer values.
     */
    @POST("/market/exchangeProduction")
    void exchangeProduction(@Query("access_token") String token,
            @Body RequestT<?> request,
            Callback<ResponseT<Map<String, Integer>>> callback);

    /**
     * The reply maps names to Boolean flags, which the caller reads by key.
     */
    @POST("/market/checkPhoneNumber")
    void checkPhoneNumber(@Query("access_token") String token,
            @Body RequestT<Map<String, String>> request,
            Callback<ResponseT<Map<String, Boolean>>> callback);

    @POST("/market/getProductionDetail")
    void getProductionDetail(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<ProductionInfoDTO>> callback);

    @POST("/market/getProductionExchangeLog")
    void getProductionExchangeLog(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<ProductionExchangeLogListDTO>> callback);

    @POST("/market/getProductionList")
    void getProductionList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<ProductionInfoListDTO>> callback);
}
