/*
 * Retrofit interface for VIP membership calls: reading account, child and parent VIP details,
 * checking and timing a new or renewed VIP, buying VIP for a child, ordering offline, and listing
 * sun cards. Every method passes the access token as a URL query parameter and returns
 * asynchronously through a Callback. Methods that need input send it as a RequestT body, either a
 * typed DTO or a loosely typed map.
 */
package cn.torsalio.jx.vip;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.common.ListWrapper;
import cn.torsalio.jx.protocol.vip.AccountSunCardDto;
import cn.torsalio.jx.protocol.vip.ChildVipDetailListDto;
import jx.protocol.backned.dto.protocol.vip.OfflineOrder;
import jx.protocol.backned.dto.protocol.vip.SunCardDto;
import cn.torsalio.jx.protocol.vip.VipCenter;
import jx.protocol.backned.dto.protocol.vip.VipCheck;
import cn.torsalio.jx.protocol.vip.VipDetailDto;
import cn.torsalio.jx.protocol.vip.VipTimeDto;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IVipService {

    /**
     * Sends no body, only the access token, and answers with the same ChildVipDetailListDto type
     * that getChildVipInfos returns.
     */
    @POST("/vip/getAccountVipInfo")
    public void getAccountVipInfo(@Query("access_token") String access_token, Callback<ResponseT<ChildVipDetailListDto>> cb);

    /**
     * Same signature and response type as getAccountVipInfo, but posts to a different endpoint
     * path.
     */
    @POST("/vip/getChildVipInfos")
    public void getChildVipInfos(@Query("access_token") String access_token, Callback<ResponseT<ChildVipDetailListDto>> cb);

    /**
     * 获得家长VIP信息
     * @param access_token
     * @param cb
     */
    @POST("/vip/getVipInfo")
    public void getVipInfo(@Query("access_token") String access_token, Callback<ResponseT<AccountSunCardDto>> cb);

    /**
     * 为孩子购买VIP
     *
     * @param access_token
     * @param cb
     */
    @POST("/vip/addChildVip")
    public void addChildVip(@Query("access_token") String access_token,@Body RequestT<VipDetailDto> requestT, Callback<ResponseT<Object>> cb);

    /**
     * 判断vip是否可新增
     *
     * @param access_token
     * @param requestT
     * @param cb
     */
    @POST("/vip/getVipAvailable")
    public void getVipAvailable(@Query("access_token") String access_token,@Body RequestT<Map<String,Object>> requestT,
                                Callback<ResponseT<VipCheck>> cb);


    /**
     * 获取VIP添加或续费的时长
     *
     * @param access_token
     * @param requestT
     * @param cb
     */
    @POST("/vip/getVipTime")
    public void getVipTime(@Query("access_token") String access_token,@Body RequestT<Map<String,Object>> requestT,
                                Callback<ResponseT<VipTimeDto>> cb);


    /**
     * 线下购卡续费
     *
     * @param access_token
     * @param requestT
     * @param cb
     */
    @POST("/vip/orderOfflineVip")
    public void orderOfflineVip(@Query("access_token") String access_token,@Body RequestT<OfflineOrder> requestT,
                                Callback<ResponseT<Object>> cb);


    /**
     * Body-less call whose only input is the access token; the reply is a VipCenter.
     */
    @POST("/vip/getVipCenter")
    public void getVipCenter(@Query("access_token") String access_token, Callback<ResponseT<VipCenter>> cb);

    /**
     * Returns full SunCardDto entries wrapped in a ListWrapper.
     */
    @POST("/vip/getChildSunCards")
    public void getChildSunCards(@Query("access_token") String access_token, Callback<ResponseT<ListWrapper<SunCardDto>>> cb);

    /**
     * Unlike getChildSunCards, the list holds only String values, not SunCardDto objects.
     */
    @POST("/vip/getValidChildSunCards")
    public void getValidChildSunCards(@Query("access_token") String access_token, Callback<ResponseT<ListWrapper<String>>> cb);
}
