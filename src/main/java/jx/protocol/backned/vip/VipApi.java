/*
 * Declares asynchronous Retrofit calls for VIP features: the center page, access checks, a child's
 * sun cards, adding a child VIP, and offline card orders. Each call sends the access_token query
 * parameter, and three of them send nothing else. List results arrive inside a ListWrapper.
 */
package jx.protocol.backned.vip;

import cn.torsalio.jx.protocol.vip.VipDetailDto;
import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import jx.protocol.backned.dto.protocol.vip.OfflineOrder;
import jx.protocol.backned.dto.protocol.vip.SunCardDto;
import jx.protocol.backned.dto.protocol.vip.VipCenter;
import jx.protocol.backned.dto.protocol.vip.VipCheck;
import jx.protocol.common.ListWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface VipApi {
    // 获取vipCenter主页信息
    @POST("/vip/getVipCenter")
    void getVipCenter(@Query("access_token") String token, Callback<ResponseT<VipCenter>> statusesCallBack);

    // 获取vip权限信息
    @POST("/vip/getVipAvailable")
    void getVipAvailable(@Query("access_token") String token, @Body RequestT<?> body, Callback<ResponseT<VipCheck>> statusesCallBack);

    @POST("/vip/getChildSunCards")
    void getChildSunCards(@Query("access_token") String token, Callback<ResponseT<ListWrapper<SunCardDto>>> statusesCallBack);

    /**
     * Unlike getChildSunCards, this list holds plain strings rather than SunCardDto records.
     */
    @POST("/vip/getValidChildSunCards")
    void getValidChildSunCards(@Query("access_token") String token, Callback<ResponseT<ListWrapper<String>>> statusesCallBack);

    /**
     * The VipDetailDto payload comes from a separate protocol package, not from this module's vip
     * dto package.
     */
    @POST("/vip/addChildVip")
    void addChildVip(@Query("access_token") String token,
            @Body RequestT<VipDetailDto> request,
            Callback<ResponseT<Object>> callback);

    // 线下购卡续费
    @POST("/vip/orderOfflineVip")
    void orderOfflineVip(@Query("access_token") String token, @Body RequestT<OfflineOrder> request,
            Callback<ResponseT<Object>> callback);
}
