/*
 * Retrofit calls that read server-side switch settings.
 */
package jx.protocol.backned.switches;

import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SwitchApi {

    /**
     * 获取开关
     *
     * @param token
     */
    @POST("/switch/getAllSwitch")
    void getAllSwitch( @Query("access_token") String token, Callback<ResponseT<Map<String,Integer>>> cb);


    /**
     * Like getAllSwitch, this sends only the token with no body, but it answers with a single
     * Boolean rather than a string-to-integer map.
     */
    @POST("/switch/isCardRole")
    void getIsCardRole( @Query("access_token") String token, Callback<ResponseT<Boolean>> cb);


}
