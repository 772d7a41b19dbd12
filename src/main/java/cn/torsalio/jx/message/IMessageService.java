/*
 * Declares the message-history lookup. It POSTs an untyped string-to-object map and decodes the
 * reply into a list of MessageNoticeDto groups.
 */
package cn.torsalio.jx.message;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IMessageService {
    /**
     * Map<String, Object> accepts any keys and values, so nothing here checks the request's shape.
     */
    @POST("/message/getMessageHistory")
    public void getHistoryMessageList(@Query("access_token") String accessToken,
                                  @Body RequestT<Map<String, Object>> data,
                                  retrofit.Callback<ResponseT<List<MessageNoticeDto>>> callback);
}
