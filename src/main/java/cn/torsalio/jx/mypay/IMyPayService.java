/*
 * Declares the Retrofit 1 client for the /recharge endpoints: the student list, bill information,
 * a charge request and the payment details. Each method posts to its path with access_token as a
 * URL query parameter and returns void. The result arrives later through the Callback, wrapped in
 * ResponseT. getBillInfo and charge also send a RequestT body, which the converter of the
 * RestAdapter that builds the client serializes.
 */
package cn.torsalio.jx.mypay;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;
import jx.protocol.backned.dto.mypay.RequestChargeDto;
import jx.protocol.backned.dto.mypay.StudentDtoList;

/**
 * A RestAdapter creates the implementation at runtime from these annotations, so a changed path,
 * query name or type argument changes the HTTP call itself.
 */
public interface IMyPayService {

    /**
     * 获取家长的所有孩子信息
     *
     * @param access_token
     * @param cb
     */
    @POST("/recharge/getPayStudentInfo")
    void getPayStudentInfo(@Query("access_token") String access_token, Callback<ResponseT<StudentDtoList>> cb);
    
    /**
     * 获取账单信息
     *
     * @param access_token
     * @param cb
     */
    @POST("/recharge/getBillInfo")
    void getBillInfo(@Query("access_token") String access_token, 
    		@Body RequestT<Map<String, Object>> request,
    		Callback<ResponseT<BillInfoDtoList>> cb);
    
    /**
     * 充值
     *
     * @param access_token
     * @param cb
     */
    @POST("/recharge/charge")
    void charge(@Query("access_token") String access_token, 
    		@Body RequestT<RequestChargeDto> request,
    		Callback<ResponseT<ResponseChargeDto>> cb);
    
	 /**
     * 获取缴费明细
     *
     * @param access_token
     * @param cb
     */
    @POST("/recharge/getPayDetail")
    void getPayDetail(@Query("access_token") String access_token, 
    			Callback<ResponseT<PayPriceDetailListDto>> cb);
}
