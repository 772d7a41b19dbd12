/*
 * Declares one asynchronous Retrofit call that sends only the access_token query parameter and
 * returns a list of AppInfoDto through the callback.
 */
package jx.protocol.backned.third;

import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import jx.protocol.backned.dto.third.AppInfoDto;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ThirdPlatApi {

	/**
	 * 获取第三方应用信息列表接口
	 * @param token 权限token
	 */
	@POST("/third/thirdplat")
	void getThirdPlatInfo(@Query("access_token") String token, Callback<ResponseT<List<AppInfoDto>>> statusesCallBack);

}
