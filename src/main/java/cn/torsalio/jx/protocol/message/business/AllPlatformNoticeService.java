package cn.torsalio.jx.protocol.message.business;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.notice.NoticeBannerDataDto;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 公告接口
 */
public interface AllPlatformNoticeService {

    /**
     * 首页公告列表
     * @param callback
     */
    @GET("/restful/message/homeBannerlist.shtml")
    public void getNoticeBannerList(@Query("access_token") String access_token,
                                    @Query("classId") String classId,
                                    @Query("accountId") String accountId,
                                    Callback<ResponseT<List<NoticeBannerDataDto>>> callback);

    /**
     * 公告点击量
     * @param access_token
     * @param id
     * @param callback
     */
    @GET("/restful/message/clickVolume.shtml")
    public void platformNoticeClick(@Query("access_token") String access_token
            ,@Query("id") String id
            , Callback<ResponseT<String>> callback);
}
