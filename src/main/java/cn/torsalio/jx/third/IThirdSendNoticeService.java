/*
 * Retrofit call that fetches third-party platform entries by POST, sending only the access token
 * as a query parameter.
 */
package cn.torsalio.jx.third;

import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IThirdSendNoticeService {

	/**
	 * 获取第三方短信平台信息列表
	 */
	@POST("/third/thirdplat")
	void getThirdPlatInfo(@Query("access_token") String access_token,
						 Callback<ResponseT<List<ThirdPlatDto>>> responseTCallback);
}
