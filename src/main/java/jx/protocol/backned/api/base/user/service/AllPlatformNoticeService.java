package jx.protocol.backned.api.base.user.service;

import cn.torsalio.common.protocol.ResponseT;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Click counting of pushes and platform banners.
 */
public interface AllPlatformNoticeService {

    @GET("/restful/message/clickPush.shtml")
    void reportNoticeClick(@Query("access_token") String token,
            @Query("pushType") String pushType,
            Callback<ResponseT<String>> callback);

    @GET("/restful/message/clickVolume.shtml")
    void submitBannerClick(@Query("access_token") String token,
            @Query("id") String id,
            Callback<ResponseT<String>> callback);
}
