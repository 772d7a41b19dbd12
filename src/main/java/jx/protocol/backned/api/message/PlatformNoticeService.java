/*
 * Fetches the home-page banners as a list of NoticeBannerDto through one asynchronous Retrofit 1
 * POST.
 */
package jx.protocol.backned.api.message;

import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.notice.NoticeBannerDto;

import java.util.List;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Platform banners of the home page.
 */
public interface PlatformNoticeService {

    /**
     * There is no body parameter, so the access token is the only input.
     */
    @POST("/platform/getHomeBanner")
    void getHomeBannerlist(@Query("access_token") String token,
            Callback<ResponseT<List<NoticeBannerDto>>> callback);
}
