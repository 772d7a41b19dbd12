package jx.protocol.backned.market;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import cn.torsalio.jx.protocol.credit.ProductionExchangeLogListDTO;
import cn.torsalio.jx.protocol.credit.ProductionInfoDTO;
import cn.torsalio.jx.protocol.credit.ProductionInfoListDTO;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The interface Market api.
 *
 */
public interface MarketApi {
	/**
	 * 国币兑换商品
	 *
	 * @param token the token
	 * @param dto   the dto
	 * @param cb    the cb
	 */
	@POST("/market/exchangeProduction")
	void exchangeProduction( @Query("access_token") String token,
							@Body RequestT< Map<String,String>> dto,
                         Callback<ResponseT<Map<String,Integer>>> cb);


	/**
	 * 检查手机号码
	 *
	 * @param token the token
	 * @param dto   the dto
	 * @param cb    the cb
	 */
	@POST("/market/checkPhoneNumber")
	void checkPhoneNumber( @Query("access_token") String token,
							@Body RequestT<Map<String,String>> dto,
						   Callback<ResponseT<Map<String,Boolean>>> cb);

	/**
	 * 点击商品返回详情
	 *
	 * @param token the token
	 * @param dto   the dto
	 * @param cb    the cb
	 */
	@POST("/market/getProductionDetail")
	void getProductionDetail( @Query("access_token") String token,
								@Body RequestT< Map<String,Integer>> dto,
								Callback<ResponseT<ProductionInfoDTO>> cb);

	/**
	 * 查看兑换记录
	 *
	 * @param token the token
	 * @param dto   the dto
	 * @param cb    the cb
	 */
	@POST("/market/getProductionExchangeLog")
	void getProductionExchangeLog( @Query("access_token") String token,
							   @Body RequestT< Map<String,Integer>> dto,
							   Callback<ResponseT<ProductionExchangeLogListDTO>> cb);

	/**
	 * 分页请求某一商品类型
	 *
	 * @param token the token
	 * @param dto   the dto
	 * @param cb    the cb
	 */
	@POST("/market/getProductionList")
	void getProductionList(@Query("access_token") String token,
						   @Body RequestT<Map<String,Integer>> dto,
						   Callback<ResponseT<ProductionInfoListDTO>> cb);


}
