/*
 * Retrofit calls to send and query chat messages. Each posts a RequestT-wrapped bean with the
 * access token as a query parameter and answers through an asynchronous callback.
 */
package jx.protocol.backned.misc;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import jx.protocol.backned.dto.protocol.chat.ChatMsg2;
import jx.protocol.backned.dto.protocol.chat.SendChatRequestBean;
import cn.torsalio.jx.protocol.chat.query.QueryChatRequestBean;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Sending yields a string-to-string map, while querying yields a single ChatMsg2 object.
 */
public interface ChatApi {

    /**
     * 发送聊天消息
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/chat/send")
    void sendChat(@Query("access_token") String token,
                  @Body RequestT<SendChatRequestBean> dto,
                  Callback<ResponseT<Map<String, String>>> cb);


    /**
     * 获取聊天消息
     *
     * @param token
     * @param cb
     */
    @POST("/chat/query")
    void queryChat(@Query("access_token") String token,
                   @Body RequestT<QueryChatRequestBean> dto,
                   Callback<ResponseT<ChatMsg2>> cb);


}
