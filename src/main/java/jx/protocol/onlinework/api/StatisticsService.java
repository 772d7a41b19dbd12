package jx.protocol.onlinework.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import jx.protocol.onlinework.dto.errorlist.CompletionRateDto;
import jx.protocol.onlinework.dto.errorlist.CorrectRateDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.WorkTimeRateDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 错题重做  个人统计
 */
public interface StatisticsService {

    /**
     * 获取作业正确率
     */
    @POST("/statistics/correctRate")
    public void getCorrectRate(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<List<CorrectRateDto>>> baseCallback);

    /**
     * 获取作业时间分布
     */
    @POST("/statistics/workTimeRate")
    public void getWorkTimeRate(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<List<WorkTimeRateDto>>> baseCallback);

    /**
     * 获取作业完成率
     */
    @POST("/statistics/completionRate")
    public void getCompletionRate(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<List<CompletionRateDto>>> baseCallback);

}
