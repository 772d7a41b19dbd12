/*
 * Retrofit interface for two chat calls: each posts a RequestT body with access_token as a query
 * parameter and hands the decoded ResponseT to the given Callback instead of returning it.
 */
package cn.torsalio.jx.protocol.message.business;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.chat.Msg;
import jx.protocol.backned.dto.protocol.chat.SendChatRequestBean;
import cn.torsalio.jx.protocol.chat.query.QueryChatRequestBean;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 环信服务
 */
public interface IMService {
    @POST(value = "/chat/query")
    public void queryChat(@Query("access_token") String accessToken, @Body RequestT<QueryChatRequestBean> body,
                          Callback<ResponseT<Msg>> callback);

    /**
     * Uses the same path and types as IMessageService.sendChat; the reply is a ResponseT wrapping
     * a string-to-string map.
     */
    @POST(value = "/chat/send")
    public void send(@Query("access_token") String accessToken, @Body RequestT<SendChatRequestBean> body, Callback<ResponseT<Map<String, String>>> callback);
}
