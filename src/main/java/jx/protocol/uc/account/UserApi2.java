/*
 * Declares the Retrofit service for account calls. Each method maps to one HTTP request, and each
 * method that takes a token sends it as the access_token query value. A RequestT argument is
 * serialized as the body, and the parsed ResponseT goes to the callback instead of being returned.
 * getSMSCode, resetPassword, resetPasswordBySms and fetchToken take no token parameter, so they
 * send no access_token. Because every call completes asynchronously, callers must read results
 * only inside the callback.
 */
package jx.protocol.uc.account;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.uc.domain.BaseChildInfo;
import cn.torsalio.jx.uc.domain.BaseUserInfo;
import cn.torsalio.jx.uc.domain.ChildProfile;
import cn.torsalio.jx.uc.domain.UserPrivacy;
import cn.torsalio.jx.uc.domain.UserProfile;

import java.util.Map;

import jx.protocol.uc.dto.LoginResultDto;
import jx.protocol.uc.dto.StudentClassDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface UserApi2 {

	@POST("/user/getChildProfile")  
    void getChildProfile(@Query("access_token") String tokenId ,
                            @Body RequestT<Map<String, String>> dto ,
                            Callback<ResponseT<ChildProfile>> callback);

	@POST("/user/setChildProfile")
    void setChildProfile(@Query("access_token") String tokenId ,
                            @Body RequestT<BaseChildInfo> dto ,
                            Callback<ResponseT<Object>> callback);

	@POST("/user/setProfile")
    void setProfile(@Query("access_token") String tokenId,
					@Body RequestT<BaseUserInfo> userInfoBaseUserInfoResponseT,
					Callback<ResponseT<Object>> callback );

	/**
	 * Sends no body, only the token, yet is still a POST like the other profile calls.
	 */
	@POST("/user/getProfile")
	void getProfile(@Query("access_token") String tokenId,
					Callback<ResponseT<UserProfile>> callback );

	@POST("/user/updateStudentAndBJ")
	void updateStudentAndBJ(@Query("access_token") String tokenId,
							@Body RequestT<StudentClassDto> userInfoBaseUserInfoResponseT,
							Callback<ResponseT<Object>> callback );

	@POST("/user/getSMSCode")
    void getSMSCode(@Body RequestT<Map<String, Object>> dto,
						Callback<ResponseT<Object>> callback );

	@POST("/user/resetPassword")
    void resetPassword(@Body RequestT<Map<String, Object>> dto,
                            Callback<ResponseT<Object>> callback );

	/**
	 * Binds the same path and body type as resetPassword, so the server sees identical requests
	 * from both methods and any difference lies in the map the caller fills.
	 */
	@POST("/user/resetPassword")
    void resetPasswordBySms(@Body RequestT<Map<String, Object>> dto,
                            Callback<ResponseT<Object>> callback );

	@POST("/user/modifyPassword")
    void modifyPassword(@Query("access_token")String tokenId,
                            @Body RequestT<Map<String, Object>> dto,
                            Callback<ResponseT<Object>> callback );

	@POST("/user/getPrivacy")
    void getPrivacy(@Query("access_token") String tokenId,
                            @Body RequestT<Map<String, Object>> req ,
                            Callback<ResponseT<UserPrivacy>> callback );

	@POST("/user/setPrivacy")
    void setPrivacy(@Query("access_token") String tokenId,
                        @Body RequestT<UserPrivacy> uf,
                        Callback<ResponseT<Object>> callback );

	@GET("/oauth/token")  
    void fetchToken(@QueryMap Map<String, Object> reqIceDTO ,
                        Callback<ResponseT<LoginResultDto>> callback );
}
