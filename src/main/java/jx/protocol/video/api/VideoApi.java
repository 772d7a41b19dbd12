/*
 * Declares the Retrofit service for the course catalogue, play history, collections and payments.
 * Each method issues one HTTP request with the token as the access_token query value and its
 * RequestT argument as the body, then hands the parsed ResponseT to the callback asynchronously.
 * Seven paths are bound by two methods each: /alipay/charge, /weixinPay/createOrder,
 * /video/insertCourseHistory, /video/queryCourseByName, /video/findCourseByNewCondition,
 * /video/delFromCollectionList and /video/delTacks. Within each pair, the Java body or callback
 * types may differ, but the URL is the same. getAllVideoType is the only GET.
 */
package jx.protocol.video.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import jx.protocol.common.ListWrapper;
import jx.protocol.video.dto.ClassifyDto;
import jx.protocol.video.dto.CommonClassfyTagDto;
import jx.protocol.video.dto.CourseDetailDto;
import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.CoursePage;
import jx.protocol.video.dto.CourseRequestDto;
import jx.protocol.video.dto.HistoryDto;
import jx.protocol.video.dto.PayRecordDetailDto;
import jx.protocol.video.dto.PayRecordDto;
import cn.torsalio.jx.protocol.video.dto.ReqChargeDto;
import cn.torsalio.jx.protocol.video.dto.ResChargeDto;
import jx.protocol.video.dto.SectionPlayDto;
import jx.protocol.video.dto.UserVideoCenterInfoDto;
import cn.torsalio.jx.protocol.video.dto.ClassfyListDto;
import jx.protocol.video.dto.query.CollectionQueryDto;
import jx.protocol.video.dto.query.OrdersQuery;
import jx.protocol.video.dto.query.PayStateQueryDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface VideoApi {

	/**
	 * Takes the same ReqChargeDto as alipayCharge and createWeixinOrder, but its result is parsed
	 * into a ResChargeDto instead of a plain String.
	 */
	@POST("/bestpay/charge")
	void bestpayCharge(@Query("access_token") String tokenId,
					   @Body RequestT<ReqChargeDto> bestpayReqDTO,
					   Callback<ResponseT<ResChargeDto>> callback );

	/**
	 * The body wraps a bare string, and the result is parsed as a Double.
	 */
	@POST("/bestpay/selectOrder")
	void selectBestpayOrder(@Query("access_token") String tokenId,
							@Body RequestT<String> queryDTO,
							Callback<ResponseT<Double>> callback );

	@POST("/video/findHotClassfy")
	void getHotClassfyList(@Query("access_token") String tokenId ,
						 Callback<ResponseT<List<ClassifyDto>>> callback );

	/**
	 * Shares its path with getAlipay, which sends an OrdersQuery body instead of a ReqChargeDto.
	 */
	@POST("/alipay/charge")
	void alipayCharge(@Query("access_token") String tokenId ,
					  @Body RequestT<ReqChargeDto> req ,
					  Callback<ResponseT<String>> callback);

	@POST("/video/findClassfyList")
	void getClassfyList(@Query("access_token") String tokenId ,
						  Callback<ResponseT<ClassfyListDto>> callback);

	/**
	 * Shares its path with getWeixin, which sends an OrdersQuery body instead of a ReqChargeDto.
	 */
	@POST("/weixinPay/createOrder")
	void createWeixinOrder(@Query("access_token") String tokenId,
						   @Body RequestT<ReqChargeDto> req ,
						   Callback<ResponseT<String>> callback);

	//更新视频播放历史
	@POST("/video/savePlayHistory")
	void savePlayHistory(@Query("access_token") String tokenId ,
						 @Body RequestT<?> req,
						 Callback<ResponseT<Object>> callback );

	@POST("/video/insertSectionHistory")
	void insertSectionHistory(@Query("access_token") String tokenId ,
							  @Body RequestT<SectionPlayDto> req,
							  Callback<ResponseT<Object>> callback );

	/**
	 * Shares its path with searchCourses, which accepts an untyped body. Both parse the reply into
	 * a CoursePage.
	 */
	@POST("/video/queryCourseByName")
	void queryCourseByName(@Query("access_token") String tokenId,
						   @Body RequestT<CourseRequestDto> req,
						   Callback<ResponseT<CoursePage>> callback);

	@POST("/alipay/charge")
	void getAlipay(@Query("access_token") String tokenId,
				   @Body RequestT<OrdersQuery> req,
				   Callback<ResponseT<String>> callback);

	/**
	 * The only GET here. The response is parsed as a list of lists, so the server must send nested
	 * JSON arrays of CommonClassfyTagDto objects.
	 */
	@GET("/video/findAllNormalClassfyAndTag")
	void getAllVideoType(@Query("access_token") String tokenId,
						 Callback<ResponseT<List<List<CommonClassfyTagDto>>>> callback);

	@POST("/video/getCollectionList")
	void getCollectionList(@Query("access_token") String tokenId,
						   @Body RequestT<CollectionQueryDto> req,
						   Callback<ResponseT<List<CourseDto>>> callback);

	/**
	 * Hot words arrive inside a ListWrapper rather than as a bare list.
	 */
	@POST("/video/getHotWords")
	void getHotWords(@Query("access_token") String tokenId,
					 @Body RequestT<CourseRequestDto> req,
					 Callback<ResponseT<ListWrapper<String>>> callback);

	/**
	 * The body is a String-to-Long map whose keys the caller chooses.
	 */
	@POST("/video/findPayDetail")
	void getPayDetial(@Query("access_token") String tokenId,
					  @Body  RequestT<Map<String, Long>> dto ,
					  Callback<ResponseT<PayRecordDetailDto>> callback);

	/**
	 * Sends no body; the token is the only request data.
	 */
	@POST("/video/findPayList")
	void getPayList(@Query("access_token") String tokenId,
					Callback<ResponseT<List<PayRecordDto>>> callback);

	/**
	 * Takes the same request type and returns the same List of HistoryDto as getTacks, but calls a
	 * different path.
	 */
	@POST("/video/findPlayList")
	void getPlayHistoryCourse(@Query("access_token") String tokenId,
							  @Body RequestT<CourseRequestDto> req,
							  Callback<ResponseT<List<HistoryDto>>> callback);

	@POST("/video/getTacks")
	void getTacks(@Query("access_token") String tokenId,
				  @Body RequestT<CourseRequestDto> req,
				  Callback<ResponseT<List<HistoryDto>>> callback);

	@POST("/video/userCenterCount")
	void getUserVideoCenterInfo(@Query("access_token") String tokenId,
								Callback<ResponseT<UserVideoCenterInfoDto>> callback);

	/**
	 * Same path as createWeixinOrder, sending an OrdersQuery instead.
	 */
	@POST("/weixinPay/createOrder")
	void getWeixin(@Query("access_token") String tokenId,
				   @Body RequestT<OrdersQuery> req,
				   Callback<ResponseT<String>> callback);

	/**
	 * Same path as saveCourseBrowse, which sends an untyped body. This variant fixes the body to a
	 * String-to-Long map.
	 */
	@POST("/video/insertCourseHistory")
	void insertCourseHistory(@Query("access_token") String tokenId ,
							 @Body RequestT<Map<String, Long>> req,
							 Callback<ResponseT<Object>> callback);

	/**
	 * The callback receives a Boolean payment state.
	 */
	@POST("/weixinPay/getPayState")
	void getPayState(@Query("access_token") String tokenId ,
                     @Body RequestT<PayStateQueryDto> planDtoHttpRequestT ,
                     Callback<ResponseT<Boolean>> callback);

	/**
	 * Identical in path, request type and result type to getCourseList, so either method sends the
	 * same request.
	 */
	@POST("/video/findCourseByNewCondition")
	void findCourseByNewCondition(@Query("access_token") String tokenId,
                                  @Body RequestT<CourseRequestDto> req ,
                                  Callback<ResponseT<List<CourseDto>>> callback);

	//入参 courseId,返回该课程的课时列表
	@POST("/video/findSectionListByCourseId")
	void findSectionListByCourseId(@Query("access_token") String tokenId,
								   @Body RequestT<?> req,
								   Callback<ResponseT<CourseDetailDto>> callback);

	//添加到收藏列表
	@POST("/video/insertCollectionList")
	void insertCollectionList(@Query("access_token") String token,
							  @Body RequestT<?> req,
							  Callback<ResponseT<Boolean>> callback);

	/**
	 * Same path as deleteCollection. This method accepts any RequestT, while deleteCollection
	 * takes a RequestT of Object.
	 */
	@POST("/video/delFromCollectionList")
	void delFromCollectionList(@Query("access_token") String token,
							   @Body RequestT<?> req,
							   Callback<ResponseT<Boolean>> callback);

	/**
	 * Same path as deleteTrack, which takes an untyped body instead of a String-to-Long map.
	 */
	@POST("/video/delTacks")
	void delTacks(@Query("access_token") String token,
				  @Body RequestT<Map<String, Long>> req,
				  Callback<ResponseT<Boolean>> callback);

    @POST("/video/delFromCollectionList")
    void deleteCollection(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<Boolean>> callback);

    @POST("/video/insertCourseHistory")
    void saveCourseBrowse(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<Object>> callback);

    @POST("/video/findCourseByNewCondition")
    void getCourseList(@Query("access_token") String token,
            @Body RequestT<CourseRequestDto> request,
            Callback<ResponseT<List<CourseDto>>> callback);

    @POST("/video/queryCourseByName")
    void searchCourses(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<CoursePage>> callback);

    @POST("/video/delTacks")
    void deleteTrack(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<Boolean>> callback);

	/**
	 * Returns the same CourseDetailDto as findSectionListByCourseId but takes a typed
	 * CourseRequestDto.
	 */
	@POST("/video/getCourseDetail")
	void getCourseDetail(@Query("access_token") String tokenId,
						 @Body RequestT<CourseRequestDto> req,
						 Callback<ResponseT<CourseDetailDto>> callback);

	/**
	 * Unlike getPlayHistoryCourse, the HistoryDto items arrive inside a ListWrapper.
	 */
	@POST("/video/getHistotyCourse")
	void getHistotyCourse(@Query("access_token") String tokenId,
						  @Body RequestT<CourseRequestDto> req,
						  Callback<ResponseT<ListWrapper<HistoryDto>>> callback);

	/**
	 * The created order comes back as a plain String.
	 */
	@POST("/video/createOrders")
	void createOrders(@Query("access_token") String tokenId,
					  @Body RequestT<OrdersQuery> req,
					  Callback<ResponseT<String>> callback);
}
