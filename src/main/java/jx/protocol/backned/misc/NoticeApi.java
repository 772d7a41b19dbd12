package jx.protocol.backned.misc;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.Map;

import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import jx.protocol.backned.dto.protocol.notice.ReceiverDetailListDto;
import jx.protocol.backned.dto.protocol.notice.SendNoticeRequestBean;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 家校通通知接口
 */
public interface NoticeApi {

    /**
     * 发送校园简讯者接口
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/notice/send")
    void sendNotice(@Query("access_token") String token,
                  @Body RequestT<SendNoticeRequestBean> dto,
                  Callback<ResponseT<Map<String, String>>> cb);


    /**
     * 标记校园简讯者接口
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/notice/confirm")
    void confirmNotice(@Query("access_token") String token,
                    @Body RequestT<Map<String, Object>> dto,
                    Callback<ResponseT<Map<String, Object>>> cb);

    /**
     * 查询家校通消息
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/notice/query")
    void queryNotice(@Query("access_token") String token,
                     @Body RequestT<Map<String, Object>> dto,
                     Callback<ResponseT<QueryNoticeListDto>> cb);

    /**
     * 家校通接收者详情
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/notice/receiverDetail")
    void receiverDetail(@Query("access_token") String token,
                     @Body RequestT<Map<String, Object>> dto,
                     Callback<ResponseT<ReceiverDetailListDto>> cb);

    /**
     * 点信息
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/notice/noticeOptionList")
    void noticeOptionList(@Query("access_token") String token,
                        @Body RequestT<Map<String, Object>> dto,
                        Callback<ResponseT<Map<String, Object>>> cb);


    /**
     * 点信息
     *
     * @param token
     * @param dto
     * @param cb
     */
    @POST("/notice/saveVote")
    void saveVote(@Query("access_token") String token,
                          @Body RequestT<Map<String, Object>> dto,
                          Callback<ResponseT<String>> cb);


	/**
	 * 教师端作业获取
	 *
	 * @param token
	 * @param cb
	 */
	@POST("/switch/isOnlineWorkRole")
	void getTeacherHomeWorkStatue(@Query("access_token") String token,
											 @Body RequestT<String> dto,
							  Callback<ResponseT<String>> cb);
}
