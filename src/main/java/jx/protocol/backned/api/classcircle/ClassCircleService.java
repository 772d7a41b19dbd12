/*
 * Maps the class-circle actions to Retrofit 1 POST calls. Each takes the access token as a query
 * parameter and a RequestT body, and replies later through a Callback, so no method blocks or
 * returns a value. The feed and single-share lookups both decode into GetShareResponseDto, so a
 * detail view reads its share from the same shares list that a feed uses. Praise and cancel-praise
 * each have two methods on one path with identical types.
 */
package jx.protocol.backned.api.classcircle;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.classcircle.AddCommentRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.AddShareRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareResponseDto;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Class circle: shares, praise and comments.
 */
public interface ClassCircleService {

    /**
     * addShare and addOpenPlatformShare take the same AddShareRequestDto and differ only in the
     * path they post to.
     */
    @POST("/share/sendShare")
    void addShare(@Query("access_token") String token,
            @Body RequestT<AddShareRequestDto> request,
            Callback<ResponseT<Object>> callback);

    @POST("/share/sendSharePlatform")
    void addOpenPlatformShare(@Query("access_token") String token,
            @Body RequestT<AddShareRequestDto> request,
            Callback<ResponseT<Object>> callback);

    /**
     * getShares sends a typed GetShareRequestDto, while getShare below sends a loose map to a
     * different path.
     */
    @POST("/share/getShare")
    void getShares(@Query("access_token") String token,
            @Body RequestT<GetShareRequestDto> request,
            Callback<ResponseT<GetShareResponseDto>> callback);

    @POST("/share/queryShareDetails")
    void getShare(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<GetShareResponseDto>> callback);

    /**
     * The reply payload is untyped Object, as it is for praise and comments, so only success or
     * failure is read from it.
     */
    @POST("/share/deleteShare")
    void deleteShare(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Object>> callback);

    @POST("/share/praise")
    void praise(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Object>> callback);

    @POST("/share/praise")
    void praiseShare(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Object>> callback);

    @POST("/share/cancelPraise")
    void cancelPraise(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Object>> callback);

    @POST("/share/cancelPraise")
    void cancelPraiseShare(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Object>> callback);

    @POST("/share/addComment")
    void addComment(@Query("access_token") String token,
            @Body RequestT<AddCommentRequestDto> request,
            Callback<ResponseT<Object>> callback);
}
