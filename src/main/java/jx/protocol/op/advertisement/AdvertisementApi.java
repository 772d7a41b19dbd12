/*
 * Declares Retrofit endpoints for fetching advertisements and logging visits. Each call returns
 * void, runs asynchronously and delivers its ResponseT through the Callback, with the token sent
 * as the access_token query parameter.
 */
package jx.protocol.op.advertisement;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface AdvertisementApi {

    @POST("/advertisement/findAdvertisementNew")
    void findAdvertisementNew(@Query("access_token") String accessToken, @Body RequestT<AdvertisementNewQuery> newQuery, Callback<ResponseT<AdvertisementTypeDto>> callback);

    @POST("/advertisement/insertVisitLog")
    void insertVisitLog(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> mapRequestT, Callback<ResponseT<String>> callback);

    @POST("/advertisement/findAdvertisementReg")
    void findAdvertisementReg(@Query("access_token") String accessToken, @Body RequestT<AdvertisementNewQuery> newQuery, Callback<ResponseT<AdvertisementTypeDto>> callback);

    /**
     * Posts to the same path as findAdvertisementNew but accepts any body object, so the caller
     * must build a payload the server accepts. The response type is the same.
     */
    @POST("/advertisement/findAdvertisementNew")
    void queryAdvertisements(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<AdvertisementTypeDto>> callback);

    /**
     * Also posts to findAdvertisementNew with an untyped body and the same response type.
     */
    @POST("/advertisement/findAdvertisementNew")
    void getAdvertisementList(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<AdvertisementTypeDto>> callback);

    /**
     * Posts to the same insertVisitLog path, with an untyped body in place of the Map.
     */
    @POST("/advertisement/insertVisitLog")
    void submitAdStatistics(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<String>> callback);
}
