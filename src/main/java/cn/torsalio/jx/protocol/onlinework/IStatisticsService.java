/*
 * Declares three asynchronous Retrofit POSTs under /statistics that return completion, correctness
 * and work-time figures. Each posts the same RequestT<ErrorListRequestDto> body the error-list
 * service uses, with the access_token query parameter, and delivers a list of rate DTOs to its
 * Callback.
 */
package cn.torsalio.jx.protocol.onlinework;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.onlinework.errorlist.CompletionRateDto;
import cn.torsalio.jx.protocol.onlinework.errorlist.CorrectRateDto;
import cn.torsalio.jx.protocol.onlinework.errorlist.ErrorListRequestDto;
import cn.torsalio.jx.protocol.onlinework.errorlist.WorkTimeRateDto;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Name   : IStatisticsService
 */
public interface IStatisticsService {

    /**
     * The reply is a list, so an empty list is a possible result and the callback has to handle it
     * as well as a null body.
     */
    @POST("/statistics/completionRate")
    void getCompletionRate(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<List<CompletionRateDto>>> cb);

    @POST("/statistics/correctRate")
    void getCorrectRate(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<List<CorrectRateDto>>> cb);

    @POST("/statistics/workTimeRate")
    void getWorkTimeRate(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<List<WorkTimeRateDto>>> cb);

}
