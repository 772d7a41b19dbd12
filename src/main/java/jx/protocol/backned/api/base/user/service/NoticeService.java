/*
 * Declares the Retrofit 1 calls for notices. Retrofit builds the implementation, and each method
 * posts its RequestT body to a path under the adapter's endpoint and adds the token as the
 * access_token query parameter. Each method returns at once and later hands the decoded ResponseT,
 * or the failure, to the Callback. The interface holds no state, so calls need no particular
 * order, but each needs a valid token. Several methods share a path and a signature, so they send
 * identical requests.
 */
package jx.protocol.backned.api.base.user.service;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.notice.DetailNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import jx.protocol.backned.dto.protocol.notice.ReceiverDetailListDto;
import jx.protocol.backned.dto.protocol.notice.SendNoticeRequestBean;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Notices (blackboard): sending, listing, reading, confirming and voting.
 */
public interface NoticeService {

    /**
     * The body is a typed SendNoticeRequestBean rather than a map, and the reply is a plain
     * string-to-string map.
     */
    @POST("/notice/send")
    void sendNotice(@Query("access_token") String token,
            @Body RequestT<SendNoticeRequestBean> request,
            Callback<ResponseT<Map<String, String>>> callback);

    @POST("/notice/confirm")
    void confirm(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Map<String, Object>>> callback);

    /**
     * Same path, body and reply type as confirm, so either one can be called.
     */
    @POST("/notice/confirm")
    void confirmNotice(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Map<String, Object>>> callback);

    @POST("/notice/detail")
    void noticeDetail(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<DetailNoticeDto>> callback);

    @POST("/notice/query")
    void getNoticeList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<QueryNoticeListDto>> callback);

    /**
     * Sends exactly what getNoticeList sends, and queryNotices below does the same.
     */
    @POST("/notice/query")
    void queryNoticeList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<QueryNoticeListDto>> callback);

    @POST("/notice/query")
    void queryNotices(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<QueryNoticeListDto>> callback);

    /**
     * The reply holds a receiver list plus separate read and unread counts.
     */
    @POST("/notice/receiverDetail")
    void getReceiverDetailList(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<ReceiverDetailListDto>> callback);

    /**
     * The reply map arrives untyped, so the caller reads its keys and casts the values itself.
     */
    @POST("/notice/noticeOptionList")
    void getQuestionnaireResult(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<Map<String, Object>>> callback);

    /**
     * The reply is a bare String inside ResponseT; submitQuestionnaireOptions posts the same
     * request.
     */
    @POST("/notice/saveVote")
    void submitQuestionnaire(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<String>> callback);

    @POST("/notice/saveVote")
    void submitQuestionnaireOptions(@Query("access_token") String token,
            @Body RequestT<Map<String, Object>> request,
            Callback<ResponseT<String>> callback);

    /**
     * Posts under /switch instead of /notice, with a plain String as the RequestT payload.
     */
    @POST("/switch/isOnlineWorkRole")
    void getTeacherHomeWorkStatue(@Query("access_token") String token,
            @Body RequestT<String> request,
            Callback<ResponseT<String>> callback);
}
