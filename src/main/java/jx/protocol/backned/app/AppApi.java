package jx.protocol.backned.app;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import jx.protocol.backned.dto.protocol.app.AppUpgradeInfo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * savePushToken and deletePushToken take the same Map<String, Object> body and both report a
 * ResponseT<Boolean>. checkNewVersion replies with an AppUpgradeInfo.
 */
public interface AppApi {
	/**
	 * 检查App版本号
	 *
	 * @param token the token
	 * @param dto   the dto
	 * @param cb    the cb
	 */
	@POST("/app/checkNewVersion")
	void checkNewVersion(@Query("access_token") String token,
						 @Body RequestT<Map<String, Object>> dto,
						 Callback<ResponseT<AppUpgradeInfo>> cb);


	/**
	 * 保存设备登录的Token
	 *
	 * @param token
	 * @param dto
	 * @param cb
	 */
	@POST("/app/savePushToken")
	void savePushToken(@Query("access_token") String token,
					   @Body RequestT<Map<String, Object>> dto,
					   Callback<ResponseT<Boolean>> cb);

	/**
	 * 删除设备登录的Token
	 *
	 * @param token
	 * @param dto
	 * @param cb
	 */
	@POST("/app/deletePushToken")
	void deletePushToken(@Query("access_token") String token,
					   @Body RequestT<Map<String, Object>> dto,
					   Callback<ResponseT<Boolean>> cb);

}
