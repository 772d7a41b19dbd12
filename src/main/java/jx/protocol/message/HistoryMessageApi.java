/*
 * Retrofit call that posts a history message query asynchronously.
 */
package jx.protocol.message;

import cn.torsalio.common.protocol.RequestT;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public  interface HistoryMessageApi {


  /**
   * The callback gets HistoryMessageResponse directly, not a ResponseT wrapper.
   */
  @POST("/appmessage/findHistroyMessage")
     void findHistoryMessage(@Query("access_token")String token, @Body RequestT<Map<String, Object>> bizHomeMap, Callback<HistoryMessageResponse> callback);
}
