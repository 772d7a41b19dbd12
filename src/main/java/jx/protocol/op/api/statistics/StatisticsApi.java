/*
 * Single POST of a map body to the statistics path; unlike the other services, it sends no access
 * token.
 */
package jx.protocol.op.api.statistics;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Page view statistics of the app.
 */
public interface StatisticsApi {

    @POST("/app/insertAppActionStatistics.do")
    void submitPvUv(@Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<String>> callback);
}
