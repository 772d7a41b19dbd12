package jx.protocol.backned.misc;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import jx.protocol.backned.dto.protocol.set.BusinessSwitch;
import jx.protocol.common.ListWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 用户设置接口
 */
public interface UserSettingApi {

    /**
     * 设置用户属性状态
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/userSet/userSet")
    void userSet(@Query("access_token") String token,
                 @Body RequestT<ListWrapper<BusinessSwitch>> dto,
                 Callback<ResponseT<Object>> cb);

    /**
     * 获取用户属性状态
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/userSet/queryUserSetting")
    void queryUserSetting(@Query("access_token") String token,
                                @Body RequestT<ListWrapper<Integer>> dto,
                                Callback<ResponseT<ListWrapper<BusinessSwitch>>> cb);

}
