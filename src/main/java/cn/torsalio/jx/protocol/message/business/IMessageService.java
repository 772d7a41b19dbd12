/*
 * Declares the same two chat endpoints as IMService, /chat/query and /chat/send, with identical
 * body and response types; only the send method's name differs. Each call follows the Retrofit
 * callback style, so results arrive through the Callback argument rather than a return value.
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

public interface IMessageService {
    /**
     * 查询会话消息内容
     * 拉取环信消息
     * @param accessToken
     */
    @POST(value = "/chat/query")
    public void queryChat(@Query("access_token") String accessToken, @Body RequestT<QueryChatRequestBean> body, Callback<ResponseT<Msg>> callback);

    /**
     * 发送消息
     * @param accessToken
     */
    @POST(value = "/chat/send")
    public void sendChat(@Query("access_token") String accessToken, @Body RequestT<SendChatRequestBean> body, Callback<ResponseT<Map<String, String>>> callback);
}
