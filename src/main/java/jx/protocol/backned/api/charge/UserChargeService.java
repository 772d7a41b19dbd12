package jx.protocol.backned.api.charge;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.charge.UserChargeDto;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Charge status of the user.
 */
public interface UserChargeService {

    @POST("/charge/getUserChargeStatus")
    void getUserChargeStatus(@Query("access_token") String token,
            Callback<ResponseT<UserChargeDto>> callback);
}
