/*
 * A callback-style Retrofit interface whose four POSTs share one shape: an access_token query
 * parameter, a RequestT wrapping a String-to-Object map, and an asynchronous Callback that
 * receives a ResponseT payload. Because the map keys are untyped, the compiler cannot check
 * request field names, so they must match what the server reads.
 */
package jx.protocol.backned.api.base.user.service;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.notice.FeedbackDto;
import jx.protocol.common.ListWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * User feedback: the conversation, new questions, hand-over to a person and the rating.
 */
public interface FeedBackService {

    /**
     * The only call here that returns a list; the others answer with a single FeedbackDto or a
     * String.
     */
    @POST("/feedback/query")
    void getFeedbackList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<ListWrapper<FeedbackDto>>> callback);

    @POST("/feedback/sendFeedBack")
    void sendFeedback(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<FeedbackDto>> callback);

    @POST("/feedback/toArtificial")
    void toArtificial(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<FeedbackDto>> callback);

    @POST("/feedback/opinion")
    void opinion(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<String>> callback);
}
