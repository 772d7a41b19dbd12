package cn.torsalio.jx.protocol.message.business;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.common.ListWrapper;
import jx.protocol.backned.dto.protocol.notice.FeedbackDto;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 问题反馈接口
 *
 */
public interface IFeedbackService {
	
	/**
	 * 分页查询反馈
	 * 
	 * @param accessToken
	 */
	@POST("/feedback/query")
	public void query(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<ListWrapper<FeedbackDto>>> callback);
	
	/**
	 * 发送问题反馈
	 * 
	 * @param accessToken
	 */
	@POST("/feedback/sendFeedBack")
	public void sendFeedBack(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<FeedbackDto>> callback);
	
	/**
	 * 转人工客服
	 * 
	 * @param accessToken
	 */
	@POST("/feedback/toArtificial")
	public void toArtificial(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<FeedbackDto>> callback);

}
