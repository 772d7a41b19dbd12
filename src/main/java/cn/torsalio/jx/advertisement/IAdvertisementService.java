/*
 * Declares Retrofit calls to the advertisement server; each method POSTs a RequestT body and
 * delivers the ResponseT result asynchronously through the Callback, returning nothing. All but
 * the first also send the caller's access token as the access_token query parameter.
 */
package cn.torsalio.jx.advertisement;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;
import cn.torsalio.jx.advertisement.query.AdvertisementQuery;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IAdvertisementService {

    /**
     * The only call here sent without an access token.
     */
    @POST("/advertisement/findAdvertisement")
    void findAdvertisement(@Body RequestT<AdvertisementQuery> request, Callback<ResponseT<AdvertisementTypeDto>> cb);

    @POST("/advertisement/findAdvertisementNew")
    void findAdvertisementNew(@Query("access_token") String accessToken, @Body RequestT<AdvertisementNewQuery> request, Callback<ResponseT<AdvertisementTypeDto>> cb);

    @POST("/advertisement/findAdvertisementReg")
    void findAdvertisementReg(@Query("access_token") String accessToken, @Body RequestT<AdvertisementNewQuery> request, Callback<ResponseT<AdvertisementTypeDto>> cb);

    /**
     * Posts to insertVisitLog with a free-form map body; the reply carries a String payload.
     */
    @POST("/advertisement/insertVisitLog")
    void addBannerVisit(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> request, Callback<ResponseT<String>> cb);
}
