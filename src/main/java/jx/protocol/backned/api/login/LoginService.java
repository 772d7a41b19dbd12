/*
 * Posts a login detail record, a UserLoginDto holding only the login type, with the token as a
 * query parameter; the untyped reply arrives through the Callback.
 */
package jx.protocol.backned.api.login;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.login.UserLoginDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Login record of the client.
 */
public interface LoginService {

    @POST("/login/saveLogDetail")
    void login(@Query("access_token") String token,
            @Body RequestT<UserLoginDto> request,
            Callback<ResponseT<Object>> callback);
}
