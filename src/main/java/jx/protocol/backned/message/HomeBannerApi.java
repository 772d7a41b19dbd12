/*
 * Retrofit call that fetches the home banner list asynchronously.
 */
package jx.protocol.backned.message;

import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import jx.protocol.backned.dto.protocol.notice.NoticeBannerDto;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface HomeBannerApi {
    /**
     * Only the token is sent, and the callback gets a list of banners.
     */
    @POST("/platform/getHomeBanner")
    void getHomeBannerlist(@Query("access_token") String token, Callback<ResponseT<List<NoticeBannerDto>>> callback);
}
