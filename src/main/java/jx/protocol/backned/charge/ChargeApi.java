/*
 * Declares the Retrofit call that fetches the user's charge status asynchronously.
 */
package jx.protocol.backned.charge;

import cn.torsalio.common.protocol.ResponseT;

import cn.torsalio.jx.protocol.charge.UserChargeDto;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ChargeApi {
    /**
     * Only the token query parameter is sent, with no request body.
     */
    @POST("/charge/getUserChargeStatus")
    void getUserChargeStatus(@Query("access_token") String access_token, Callback<ResponseT<UserChargeDto>> callback);
}
