/*
 * Declares the home-banner lookup. It is a POST that sends only the access token and no body.
 */
package cn.torsalio.jx.message;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.notice.NoticeBannerDataDto;

import java.util.List;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IPlatformNoticeService {

    /**
     * The reply is decoded into a list of NoticeBannerDataDto entries.
     */
    @POST("/platform/getHomeBanner")
    void getHomeBannerlist(@Query("access_token") String accessToken,Callback<ResponseT<List<NoticeBannerDataDto>>> callback);
}
