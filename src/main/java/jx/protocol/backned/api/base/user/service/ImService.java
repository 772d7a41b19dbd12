/*
 * A callback-style Retrofit interface that uses typed request beans instead of maps; both calls
 * send the access token as a query parameter, return void and deliver the result to their
 * Callback.
 */
package jx.protocol.backned.api.base.user.service;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.backned.dto.protocol.chat.ChatMsg2;
import jx.protocol.backned.dto.protocol.chat.SendChatRequestBean;
import cn.torsalio.jx.protocol.chat.query.QueryChatRequestBean;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Chat messages: fetching the new ones and sending.
 */
public interface ImService {

    @POST("/chat/query")
    void queryChats(@Query("access_token") String token,
            @Body RequestT<QueryChatRequestBean> request,
            Callback<ResponseT<ChatMsg2>> callback);

    /**
     * The reply is a String-to-String map wrapped in ResponseT, not a message bean like the one
     * queryChats returns.
     */
    @POST("/chat/send")
    void sendChat(@Query("access_token") String token,
            @Body RequestT<SendChatRequestBean> request,
            Callback<ResponseT<Map<String, String>>> callback);
}
