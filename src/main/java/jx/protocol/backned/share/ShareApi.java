package jx.protocol.backned.share;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import jx.protocol.backned.dto.protocol.classcircle.AddCommentRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.AddShareRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareResponseDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every call is asynchronous: each void method returns at once and the result arrives through cb.
 * The token always goes in the query and the payload in the body. sendShare and sendSharePlatform
 * take the same AddShareRequestDto, and addComment serves both comments and sub-comments.
 */
public interface ShareApi {

    /**
     * 发布班级分享
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/sendShare")
    void sendShare(@Query("access_token") String token,
                   @Body RequestT<AddShareRequestDto> dto,
                   Callback<ResponseT<Object>> cb);

    /**
     * 发布平台分享
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/sendSharePlatform")
    void sendSharePlatform(@Query("access_token") String token,
                   @Body RequestT<AddShareRequestDto> dto,
                   Callback<ResponseT<Object>> cb);

    /**
     * 获取分享列表
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/getShare")
    void getShare(@Query("access_token") String token,
                  @Body RequestT<GetShareRequestDto> dto,
                  Callback<ResponseT<GetShareResponseDto>> cb);

    /**
     * 删除分享
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/deleteShare")
    void deleteShare(@Query("access_token") String token,
                     @Body RequestT<Map<String, Long>> dto,
                     Callback<ResponseT<Object>> cb);

    /**
     * 查看分享详情
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/queryShareDetails")
    void queryShareDetails(@Query("access_token") String token,
                     @Body RequestT<Map<String, Long>> dto,
                     Callback<ResponseT<GetShareResponseDto>> cb);

    /**
     * 点赞
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/praise")
    void praise(@Query("access_token") String token,
                @Body RequestT<Map<String, Long>> dto,
                Callback<ResponseT<Object>> cb);

    /**
     * 取消点赞
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/cancelPraise")
    void cancelPraise(@Query("access_token") String token,
                      @Body RequestT<Map<String, Long>> dto,
                      Callback<ResponseT<Object>> cb);

    /**
     * 评论/子评论
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/share/addComment")
    void addComment(@Query("access_token") String token,
                    @Body RequestT<AddCommentRequestDto> dto,
                    Callback<ResponseT<Object>> cb);

}
