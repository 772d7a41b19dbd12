/*
 * Fetches the user's feature switches with two Retrofit 1 POSTs that have no body parameter, so
 * the access token is their only input.
 */
package jx.protocol.backned.api.toggle;

import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Feature switches of the user.
 */
public interface SwitchService {

    /**
     * Each switch arrives as a name-to-Integer entry in the reply map.
     */
    @POST("/switch/getAllSwitch")
    void getAllSwitch(@Query("access_token") String token,
            Callback<ResponseT<Map<String, Integer>>> callback);

    @POST("/switch/isCardRole")
    void getIsCardRole(@Query("access_token") String token,
            Callback<ResponseT<Boolean>> callback);
}
