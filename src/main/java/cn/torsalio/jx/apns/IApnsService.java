/*
 * Declares two Retrofit POST calls that send an IPhoneTokenDto with the access_token query
 * parameter, one registering a device and one updating its settings; both deliver an untyped
 * ResponseT<Object> through the Callback.
 */
package cn.torsalio.jx.apns;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.apns.IPhoneTokenDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IApnsService {

  @POST("/apns/updateApnsConf")
  void updateApnsConf(@Query("access_token") String token,@Body RequestT<IPhoneTokenDto> request, Callback<ResponseT<Object>> cb);

  @POST("/apns/registerDevice")
  void registerDevice(@Query("access_token") String token,@Body RequestT<IPhoneTokenDto> request, Callback<ResponseT<Object>> cb);
}
