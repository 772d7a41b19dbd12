/*
 * Declares Retrofit calls for class circle shares: posting shares and comments, praising and
 * unpraising, deleting, and querying shares and comments. Every method POSTs a RequestT body,
 * passes its userId argument as the access_token query parameter, and delivers a ResponseT through
 * the Callback. Calls that act on one item take a Map<String,Long> body whose keys the caller
 * chooses.
 */
package cn.torsalio.jx.classcircle;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.classcircle.AddCommentRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.AddShareRequestDto;
import cn.torsalio.jx.protocol.classcircle.CommentListDto;
import cn.torsalio.jx.protocol.classcircle.GetCommentRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareRequestDto;
import jx.protocol.backned.dto.protocol.classcircle.GetShareResponseDto;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IClassCircleService {

  /**
   * Both share-posting calls send the same AddShareRequestDto; they differ only in the endpoint,
   * sendShare or sendSharePlatform.
   */
  @POST("/share/sendShare")
  void wrireMoments(@Query("access_token") String userId, @Body RequestT<AddShareRequestDto> request, Callback<ResponseT<Object>> cb);

  @POST("/share/sendSharePlatform")
  void wrireMomentsNew(@Query("access_token") String userId, @Body RequestT<AddShareRequestDto> request, Callback<ResponseT<Object>> cb);

  @POST("/share/addComment")
  void comment(@Query("access_token") String userId, @Body RequestT<AddCommentRequestDto> request, Callback<ResponseT<Object>> cb);

  @POST("/share/praise")
  void praise(@Query("access_token") String userId, @Body RequestT<Map<String,Long>> request, Callback<ResponseT<Object>> cb);

  @POST("/share/cancelPraise")
  void cancelPraise(@Query("access_token") String userId, @Body RequestT<Map<String,Long>> request, Callback<ResponseT<Object>> cb);

  @POST("/share/deleteShare")
  void deleteShare(@Query("access_token") String userId, @Body RequestT<Map<String,Long>> request, Callback<ResponseT<Object>> cb);

  /**
   * Despite its name, this posts to /share/deleteComment.
   */
  @POST("/share/deleteComment")
  void deleteMoments(@Query("access_token") String userId, @Body RequestT<Map<String,Long>> request, Callback<ResponseT<Object>> cb);

  /**
   * Returns the same GetShareResponseDto as the paged queryMoments call below, but is selected by
   * the ids in a map.
   */
  @POST("/share/queryShareDetails")
  void queryMomentDetails(@Query("access_token") String userId, @Body RequestT<Map<String,Long>> request, Callback<ResponseT<GetShareResponseDto>> cb);

  @POST("/share/getShare")
  void queryMoments(@Query("access_token") String userId, @Body RequestT<GetShareRequestDto> request, Callback<ResponseT<GetShareResponseDto>> cb);

  /**
   * Comments come back as a CommentListDto.
   */
  @POST("/share/getComment")
  void getComment(@Query("access_token") String userId, @Body RequestT<GetCommentRequestDto> request, Callback<ResponseT<CommentListDto>> cb);
}
