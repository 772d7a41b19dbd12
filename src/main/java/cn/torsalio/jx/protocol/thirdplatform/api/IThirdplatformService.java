package cn.torsalio.jx.protocol.thirdplatform.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.thirdplatform.mall.OrderInfoDto;
import cn.torsalio.jx.protocol.thirdplatform.mall.OrderListDto;
import cn.torsalio.jx.protocol.thirdplatform.mall.ProductCateDto;
import cn.torsalio.jx.protocol.thirdplatform.mall.ProductInfoDto;
import cn.torsalio.jx.protocol.thirdplatform.mall.QueryDto;
import cn.torsalio.jx.protocol.thirdplatform.mall.SubmitOrderDto;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 第三方
 */
public interface IThirdplatformService {

    /**
     * @param access_token
     * @return  获取产品大类列表
     */
    @POST("/mall/allProducts")
    void getAllProducts(@Query("access_token") String access_token,Callback<ResponseT<ProductCateDto>> callback);

    /**
     * @param access_token
     * @param queryDtoResponseT
     * @return 获取产品列表
     */
    @POST("/mall/chooseChildren")
    void chooseChildren(@Query("access_token") String access_token,@Body ResponseT<QueryDto> queryDtoResponseT,Callback<ResponseT<ProductInfoDto>> callback);


    /**
     * @param access_token
     * @param mapRequestT
     * @return 获取订购流水列表
     */
    @POST("/mall/getOrderList")
    void getOrderList(@Query("access_token") String access_token, @Body RequestT<Map<String,Object>> mapRequestT,Callback<ResponseT<OrderListDto>> callback);


    /**
     * @param access_token
     * @param mapRequestT
     * @return 查询订单详情
     */
    @POST("/mall/getOrderDetail")
    void getOrderDetail(@Query("access_token") String access_token,@Body RequestT<Map<String,Object>> mapRequestT,Callback<ResponseT<OrderInfoDto>> callback);

    /**
     * @param access_token
     * @param mapRequestT
     * @return 提交支持
     */
    @POST("/mall/supportProduct")
    void supportProduct(@Query("access_token") String access_token,@Body RequestT<Map<String,Object>> mapRequestT,Callback<ResponseT<Object>> callback);


    /**
     * @param access_token
     * @param requestT
     * @return 获取订购表单
     */
    @POST("/mall/orderForm")
    void getOrderForm(@Query("access_token") String access_token,@Body ResponseT<QueryDto> requestT,Callback<ResponseT<ProductInfoDto>> callback);

    /**
     * @param access_token
     * @param requestT
     *            订单信息来源为getOrderForm方法返回的orderForm,但必须包含以下两个属性
     * @return 订单提交 order: 订单信息来源为getOrderForm方法返回的orderForm,但必须包含以下两个属性
     *           getTimes:订购数量
     *           activityId:活动Id,获取租户配置的详情的时候从productConfig取
     *          reg_userId: 用户Id
     *          reg_orgId:租户Id
     */
    @POST("/mall/submitOrder")
    void submitOrder(@Query("access_token") String access_token,@Body RequestT<SubmitOrderDto> requestT,Callback<ResponseT<Map<String,Object>>> callback);


    /**
     * @param access_token
     * @param requestT
     * @return  查询产品详情
     */
    @POST("/mall/product")
    void getProductDetail(@Query("access_token") String access_token,@Body ResponseT<QueryDto> requestT,Callback<ResponseT<ProductInfoDto>> callback);
}
