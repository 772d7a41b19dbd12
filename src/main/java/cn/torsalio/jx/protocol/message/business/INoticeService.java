package cn.torsalio.jx.protocol.message.business;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.notice.DetailNoticeDto;
import jx.protocol.backned.dto.questionnaire.OptionAccountDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import jx.protocol.backned.dto.protocol.notice.ReceiverDetailListDto;
import jx.protocol.backned.dto.protocol.notice.SendNoticeRequestBean;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 消息通知接口
 * 
 */
public interface INoticeService {

	/**
	 * 消息确认
	 * 
	 * @param accessToken
	 * @param body
	 * @param callback
	 */
	@POST("/notice/confirm")
	public void confirm(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<Map<String, Object>>> callback);

	/**
	 * 查询消息详情
	 * 
	 * @param accessToken
	 * @param body
	 * @param callback
	 */
	@POST("/notice/detail")
	public void noticeDetail(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<DetailNoticeDto>> callback);

	/**
	 * 查询投票列表
	 * 
	 * @param accessToken
	 */
	@POST("/notice/noticeOptionList")
	public void noticeOptionlist(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<Map<String, Object>>> callback);

	/**
	 * 查询消息
	 * 
	 * @param accessToken
	 * @param body
	 * @param callback
	 */
	@POST("/notice/query")
	public void query(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<QueryNoticeListDto>> callback);

	/**
	 * 查询接收者信息
	 * 
	 * @param accessToken
	 * @param body
	 * @param callback
	 */
	@POST("/notice/receiverDetail")
	public void receiverDetail(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<ReceiverDetailListDto>> callback);

	/**
	 * 提交投票
	 * 
	 * @param accessToken
	 */
	@POST("/notice/saveVote")
	public void saveVote(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<String>> callback);

	/**
	 * 发送消息通知
	 * 
	 * @param accessToken
	 * @param body
	 * @param callback
	 */
	@POST(value = "/notice/send")
	public void send(@Query("access_token") String accessToken, @Body RequestT<SendNoticeRequestBean> body,
			Callback<ResponseT<Map<String, String>>> callback);

	/**
	 * 投票列表
	 * 
	 * @param accessToken
	 */
	@POST("/notice/voteList")
	public void voteList(@Query("access_token") String accessToken, @Body RequestT<Map<String, Object>> body,
			Callback<ResponseT<List<OptionAccountDto>>> callback);

}
