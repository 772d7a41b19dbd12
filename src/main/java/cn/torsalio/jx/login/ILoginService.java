/*
 * Declares the login endpoints for the Retrofit client. A login record is sent as a POST, and an
 * account number can be checked in two ways against the same /number/getNumber path. The check is
 * either a POST with a string map body or a GET with the number as the loginNumber query
 * parameter. Both checks decode into NumberCheckDto, and every call passes the token as
 * access_token and answers through a callback.
 */
package cn.torsalio.jx.login;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.login.NumberCheckDto;
import jx.protocol.backned.dto.protocol.login.UserLoginDto;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ILoginService {

    /**
     * The reply payload is typed as Object, so callers get no structured result beyond the
     * ResponseT wrapper.
     */
    @POST("/login/saveLogDetail")
    public void saveLoginDetail(@Query("access_token") String accessToken,
                                @Body RequestT<UserLoginDto> data,
                                Callback<ResponseT<Object>> callback);

    //校验账号是否是已经
    @POST("/number/getNumber")
    public void checkNumberPost(@Query("access_token") String accessToken,
                                @Body RequestT<Map<String,String>> data,
                                Callback<ResponseT<NumberCheckDto>> callback);


    //校验账号是否是已经
    @GET("/number/getNumber")
    public void checkNumber(@Query("access_token") String accessToken,
                                @Query("loginNumber") String loginNumber,
                                Callback<ResponseT<NumberCheckDto>> callback);
}
