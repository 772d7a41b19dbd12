/*
 * Reads and writes the user's reminder switches through two asynchronous Retrofit 1 calls, each
 * carrying the token as the access_token query parameter and answering through a Callback.
 */
package jx.protocol.backned.api.base.user.service;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.set.BusinessSwitch;
import jx.protocol.common.ListWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Which businesses the user wants to be reminded of.
 */
public interface UserSetService {

    /**
     * Both directions use ListWrapper: Integer values go out and BusinessSwitch entries come back,
     * in the same wrapper type that setBusinessSwitches sends.
     */
    @POST("/userSet/queryUserSetting")
    void getBusinessSwitches(@Query("access_token") String token,
            @Body RequestT<ListWrapper<Integer>> request,
            Callback<ResponseT<ListWrapper<BusinessSwitch>>> callback);

    @POST("/userSet/userSet")
    void setBusinessSwitches(@Query("access_token") String token,
            @Body RequestT<ListWrapper<BusinessSwitch>> request,
            Callback<ResponseT<Object>> callback);
}
