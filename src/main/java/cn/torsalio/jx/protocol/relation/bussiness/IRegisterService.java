/*
 * Declares two Retrofit registration calls, each posting a wrapped body and returning its result
 * through a Callback. Unlike the contact and user-centre interfaces, neither sends an access_token
 * query parameter.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.uc.business.RegisterAccountDTO;
import cn.torsalio.jx.protocol.uc.business.TouristInitInfoDTO;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 *用户注册相关接口
 */
public interface IRegisterService {

	@POST("/register/getInitInfo")
	void getInitInfo(@Body RequestT<Map<String, Object>> cbdReq, Callback<ResponseT<TouristInitInfoDTO>> cb);

	@POST("/register/registerAccount")
	void registerAccount(@Body RequestT<RegisterAccountDTO> cbdReq, Callback<ResponseT<Object>> cb);

}
