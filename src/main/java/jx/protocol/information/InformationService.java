/*
 * Two POST calls, each with the access token in the query and a map body. Each returns its own
 * reply class instead of ResponseT.
 */
package jx.protocol.information;

import cn.torsalio.common.protocol.RequestT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * News (information) pages. The replies carry rtnCode and bizData in their own types.
 */
public interface InformationService {

    @POST("/information/getInformationList")
    void getInformationList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<InformationResponse> callback);

    /**
     * The reply type InformationListResponse shares every field of InformationResponse.
     */
    @POST("/information/queryInformationList")
    void queryInformationList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<InformationListResponse> callback);
}
