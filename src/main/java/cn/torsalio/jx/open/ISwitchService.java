/*
 * Declares Retrofit 1 calls under /switch. Each sends only access_token as a query parameter and
 * reports back through a Callback with a ResponseT.
 */
package cn.torsalio.jx.open;

import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ISwitchService {
	
	@POST("/switch/isOnlineWorkRole")
	public void isOnlineWorkRole(@Query("access_token") String access_token,Callback<ResponseT<String>> cb);

	/**
	 * The Java name getIsCardRole differs from the path isCardRole; only the annotation decides
	 * which URL is called.
	 */
	@POST("/switch/isCardRole")
	public  void getIsCardRole(@Query("access_token") String access_token,
			Callback<ResponseT<Boolean>> cb);

    @POST("/switch/videoXDFSwitch")
	public  void videoXDFSwitch(@Query("access_token") String access_token,
			Callback<ResponseT<String>> cb);

    @POST("/switch/getAllSwitch")
    public void getAllSwitch(@Query("access_token") String access_token, Callback<ResponseT<Map<String, Integer>>> cb);

}
