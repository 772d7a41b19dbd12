/*
 * Retrofit call that POSTs query criteria as a map inside a RequestT body and delivers a
 * score-report list asynchronously.
 */
package cn.torsalio.jx.score;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.score.ScoreReportListDTO;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IScoreService {
	
	/**
	 * The access token travels in the URL query, while the criteria map is serialized as the body.
	 */
	@POST("/score/getScore")
	// 获取成绩报告单列表
	void getScoreReportList(
			@Query("access_token") String access_token,
			@Body RequestT<Map<String, Object>> paramRequestT,
			Callback<ResponseT<ScoreReportListDTO>> callback);


}
