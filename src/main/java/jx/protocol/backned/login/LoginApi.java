/*
 * Retrofit calls for login: one posts a login log record and the other looks up a login number.
 * Both run asynchronously and report through their callback.
 */
package jx.protocol.backned.login;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import cn.torsalio.jx.protocol.login.NumberCheckDto;
import jx.protocol.backned.dto.protocol.login.UserLoginDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface LoginApi {

    @POST("/login/saveLogDetail")
    void saveLogDetail(@Query("access_token")String token,@Body RequestT<UserLoginDto> userLoginDto, Callback<ResponseT<Object>> callback);

    /**
     * Unlike the POST, this GET carries both values as query parameters.
     */
    @GET("/number/getNumber")
    void getNumber(@Query("access_token")String token,@Query("loginNumber") String loginNumber, Callback<ResponseT<NumberCheckDto>> callback);
}
