/*
 * Declares the Retrofit endpoints for the user centre: login, profile and privacy reads and writes
 * for a user and a child, SMS code and password flows, fee user info and a card payment URL. Each
 * method returns void and delivers its parsed ResponseT through the trailing Callback, so the
 * calls are asynchronous. Nine methods take the token as an access_token query parameter. Login,
 * getLookupAddress, getFeeUserInfo and the SMS, reset-password and forget-password calls send
 * none.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.uc.dto.LoginResultDto;
import cn.torsalio.jx.uc.domain.BaseChildInfo;
import cn.torsalio.jx.uc.domain.BaseUserInfo;
import cn.torsalio.jx.uc.domain.ChildProfile;
import cn.torsalio.jx.uc.domain.UserPrivacy;
import cn.torsalio.jx.uc.domain.UserProfile;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * 用户中心相关接口：登录、修改密码等
 */
public interface IUcService {

	/**
	 * A GET in which each map entry becomes its own query parameter, so every login parameter
	 * travels in the URL rather than in a body.
	 */
	@GET("/oauth/token")
	void login(@QueryMap Map<String, Object> params, Callback<ResponseT<LoginResultDto>> cb);

	@POST("/user/myInfo")
	void getLookupAddress(@Body Callback<ResponseT<BaseUserInfo>> cb);

	/**
	 * A POST carrying only the token query parameter and no body.
	 */
	@POST("/user/getProfile")
	void getProfile(@Query("access_token") String accessToken, Callback<ResponseT<UserProfile>> cb);

	@POST("/user/setProfile")
	void setProfile(
			@Query("access_token") String accessToken,
			@Body RequestT<BaseUserInfo> req,
			Callback<ResponseT<Object>> cb);

	@POST("/user/getPrivacy")
	void getPrivacy(
			@Query("access_token") String accessToken,
			@Body RequestT<Map<String,Object>> req,
			Callback<ResponseT<UserPrivacy>> cb);

	@POST("/user/setPrivacy")
	void setPrivacy(
			@Query("access_token") String accessToken,
			@Body RequestT<UserPrivacy> req,
			Callback<ResponseT<Object>> cb);

    @POST("/user/getChildProfile")
    void getChildProfile(
            @Query("access_token") String accessToken,
            @Body RequestT<Map<String,Object>> req,
            Callback<ResponseT<ChildProfile>> cb);

    @POST("/user/setChildProfile")
    void setChildProfile(
            @Query("access_token") String accessToken,
            @Body RequestT<BaseChildInfo> req,
            Callback<ResponseT<Object>> cb);

	/**
	 * Returns an untyped map, so callers read its fields by key.
	 */
	@POST("/user/getFeeUserInfo")
	void getFeeUserInfo(@Body RequestT<Map<String, Object>> cbdReq, Callback<ResponseT<Map<String, Object>>> cb);

	@POST("/user/getSMSCode")
	void getSMSCode(@Body RequestT<Map<String, Object>> cbdReq, Callback<ResponseT<Object>> cb);

	@POST("/user/checkSMSCode")
	void checkSMSCode(@Body RequestT<Map<String, Object>> cbdReq, Callback<ResponseT<Object>> cb);

	@POST("/user/resetPassword")
	void resetPassword(@Body RequestT<Map<String, Object>> cbdReq, Callback<ResponseT<Object>> cb);

	/**
	 * A GET that sends the token and the parent phone as query parameters; the result is a plain
	 * String.
	 */
	@GET("/card/getTiedcardUrl")
	void getPayUrl(@Query("access_token") String accessToken,
				   @Query("phone") String parentPhone,
				   Callback<ResponseT<String>> cb);

	@POST("/user/getUserInfo")
	void getUserInfo(
			@Query("access_token") String accessToken,
			@Body RequestT<Map<String, Object>> req,
			Callback<ResponseT<BaseUserInfo>> cb);

	@POST("/user/modifyPassword")
	void modifyPassword(@Query("access_token") String accessToken,
	                    @Body RequestT<Map<String, Object>> cbdReq,
	                    Callback<ResponseT<Object>> cb);

	@POST("/user/forgetPassword")
	void forgetPassword(@Body RequestT<Map<String, Object>> cbdReq, Callback<ResponseT<Object>> cb);


}
