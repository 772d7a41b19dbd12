/*
 * Retrofit interface for user settings: userSet posts a wrapped list of BusinessSwitch values, and
 * queryUserSetting posts a wrapped list of integers and gets switches back, both authenticated by
 * the access_token query parameter.
 */
package cn.torsalio.jx.protocol.message.business;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.common.ListWrapper;
import cn.torsalio.jx.protocol.set.BusinessSwitch;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 用户设置接口
 */
public interface IUserSetService {

    /**
     * 用户设置默认开关设定
     */
    @POST("/userSet/userSet")
    public void userSet(@Query("access_token") String accessToken, @Body RequestT<ListWrapper<BusinessSwitch>> body, Callback<ResponseT<Object>> callback);


    /**
     * The reply reuses the BusinessSwitch wrapper type that userSet sends, so one DTO covers both
     * directions.
     */
    @POST("/userSet/queryUserSetting")
    public void queryUserSetting(@Query("access_token") String accessToken, @Body RequestT<ListWrapper<Integer>> body,
                                 Callback<ResponseT<ListWrapper<BusinessSwitch>>> callback);
}
