/*
 * Retrofit call that fetches message history asynchronously.
 */
package jx.protocol.backned.message;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.message.MessageNoticeDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The request body is a loose map wrapped in RequestT, so this interface does not fix which keys
 * the call needs. The callback receives a list of notices.
 */
public interface MessageApi {
    /**
     * 获取历史消息
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/message/getMessageHistory")
    void getHistoryMessageList(@Query("access_token") String token,
                           @Body RequestT<Map<String, Object>> dto,
                           Callback<ResponseT<List<MessageNoticeDto>>> cb);


}
