/*
 * Retrofit interface for fetching and saving a registration code; both calls post a RequestT
 * wrapping a loosely typed map, send no access token, and return an untyped payload through the
 * Callback.
 */
package cn.torsalio.jx.user;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface IUserCodeService {

    @POST("/user/getRegCode")
    public void getRegistrationCode(@Body RequestT<Map<String,Object>> requestT, Callback<ResponseT<Object>> cb);

    @POST("/user/saveRegCode")
    public void saveRegistrationCode(@Body RequestT<Map<String,Object>> requestT, Callback<ResponseT<Object>> cb);

}
