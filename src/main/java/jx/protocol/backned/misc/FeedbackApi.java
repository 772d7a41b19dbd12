package jx.protocol.backned.misc;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import jx.protocol.backned.dto.protocol.notice.FeedbackDto;
import jx.protocol.common.ListWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 用户反馈接口
 */
public interface FeedbackApi {
    /**
     * 获取用户反馈消息列表
     *
     * @param token
     * @param cb
     */
    @POST("/feedback/query")
    void queryFeedback(@Query("access_token") String token,
                    @Body RequestT<Map<String, Object>> dto,
                    Callback<ResponseT<ListWrapper<FeedbackDto>>> cb);

    /**
     * 发送用户反馈消息
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/feedback/sendFeedBack")
    void sendFeedBack(@Query("access_token") String token,
                   @Body RequestT<Map<String, Object>> dto,
                   Callback<ResponseT<FeedbackDto>> cb);


    /**
     * 转接人工
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/feedback/toArtificial")
    void toArtificial(@Query("access_token") String token,
                        @Body RequestT<Map<String, Object>> dto,
                      Callback<ResponseT<FeedbackDto>> cb);



    /**
     * 意见反馈
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/feedback/opinion")
    void opinion(@Query("access_token") String token,
                                  @Body RequestT<Map<String, Object>> dto,
                                  Callback<ResponseT<String>> cb);
}
