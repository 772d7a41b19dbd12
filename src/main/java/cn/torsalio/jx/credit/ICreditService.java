/*
 * Declares the market endpoints for the Retrofit 1 client. Retrofit builds the implementation from
 * these annotations. Each method POSTs a RequestT-wrapped body to its path and sends the token as
 * the access_token query parameter. Because each method returns void and takes a Callback last,
 * the call runs asynchronously and the decoded ResponseT, or the failure, is reported to that
 * callback. The interface holds no state of its own.
 */
package cn.torsalio.jx.credit;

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

public interface ICreditService {

    /**
     * String-valued map in; the reply's payload maps string keys to Boolean values.
     */
    @POST("/market/checkPhoneNumber")
    void checkPhoneNumber(@Query("access_token") String accessToken,
                          @Body RequestT<Map<String, String>> data,
                          Callback<ResponseT<Map<String, Boolean>>> callback);
    /**
     * Integer-valued map in; the list payload is decoded into ProductionInfoListDTO.
     */
    @POST("/market/getProductionList")
    void getProductionList(@Query("access_token") String accessToken,
                          @Body RequestT<Map<String, Integer>> data,
                          Callback<ResponseT<ProductionInfoListDTO>> callback);
    @POST("/market/getProductionDetail")
    void getProductionDetail(@Query("access_token") String accessToken,
                                      @Body RequestT<Map<String, Integer>> data,
                                      Callback<ResponseT<ProductionInfoDTO>> callback);
    /**
     * String-valued map in, integer-valued map out, unlike the detail and list calls, which send
     * integers.
     */
    @POST("/market/exchangeProduction")
    void exchangeProduction(@Query("access_token") String accessToken,
                             @Body RequestT<Map<String, String>> data,
                             Callback<ResponseT<Map<String, Integer>>> callback);
    @POST("/market/getProductionExchangeLog")
    void getProductionExchangeLog(@Query("access_token") String accessToken,
                            @Body RequestT<Map<String, Integer>> data,
                            Callback<ResponseT<ProductionExchangeLogListDTO>> callback);
}
