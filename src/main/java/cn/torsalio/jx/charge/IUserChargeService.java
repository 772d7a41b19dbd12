/*
 * Declares one Retrofit POST that sends only the access_token query parameter, with no body, and
 * returns the user's charge status as a UserChargeDto through the Callback.
 */
package cn.torsalio.jx.charge;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.charge.UserChargeDto;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IUserChargeService {

  @POST("/charge/getUserChargeStatus")
  void getUserChargeStatus(@Query("access_token")String token,Callback<ResponseT<UserChargeDto>> cb);
}
