/*
 * Declares one asynchronous Retrofit call that posts a map body with the access_token query
 * parameter and delivers a ScoreReportListDto, wrapped in ResponseT, to the callback.
 */
package jx.protocol.backned.score;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import jx.protocol.backned.dto.protocol.score.ScoreReportListDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ScoreApi {

	/**
	 * 获取成绩报告列表接口
	 * @param token 权限token
	 */
	@POST("/score/getScore")
	void getScoreReportList(@Query("access_token") String token, @Body RequestT<Map<String, Object>> body, Callback<ResponseT<ScoreReportListDto>> statusesCallBack);
}
