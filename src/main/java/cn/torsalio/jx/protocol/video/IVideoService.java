package cn.torsalio.jx.protocol.video;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.common.ListWrapper;
import cn.torsalio.jx.protocol.video.dto.ClassfyListDto;
import jx.protocol.video.dto.ClassifyDto;
import jx.protocol.video.dto.CommonClassfyTagDto;
import cn.torsalio.jx.protocol.video.dto.CourseDetailDto;
import jx.protocol.video.dto.CourseDto;
import cn.torsalio.jx.protocol.video.dto.CoursePage;
import jx.protocol.video.dto.CourseRequestDto;
import cn.torsalio.jx.protocol.video.dto.HistoryCourseDto;
import jx.protocol.video.dto.HistoryDto;
import cn.torsalio.jx.protocol.video.dto.PayRecordDetialDto;
import jx.protocol.video.dto.PayRecordDto;
import cn.torsalio.jx.protocol.video.dto.ReqChargeDto;
import cn.torsalio.jx.protocol.video.dto.ResChargeDto;
import jx.protocol.video.dto.SectionPlayDto;
import jx.protocol.video.dto.UserVideoCenterInfoDto;
import cn.torsalio.jx.protocol.video.query.CollectionListQueryDto;
import jx.protocol.video.dto.query.OrdersQuery;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IVideoService {
    /**
     * 一级分类查询
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/findClassfyList")
    void findClassfyList(@Query("access_token") String accessToken, Callback<ResponseT<ClassfyListDto>> callback);

    /**
     * 热门标签
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/findHotClassfy")
    void findHotClassfy(@Query("access_token") String accessToken, Callback<ResponseT<List<ClassifyDto>>> callback);

    /**
     * 三级分类接口
     *
     * @param accessToken
     * @param resquest
     * @param callback
     */
    @POST("/video/findCourseByNewCondition")
    void findCourseListByNewCondition(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> resquest, Callback<ResponseT<List<CourseDto>>> callback);

    /**
     * 获取课程基本信息
     *
     * @param accessToken
     * @param response
     * @param callback
     */
    @POST("/video/getCourse")
    void getCourse(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> response, Callback<ResponseT<ListWrapper<CourseDto>>> callback);

    /**
     * 根据热词查询课程
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    @POST("/video/getCourseByHotWord")
    void getCourseByHotWord(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> request, Callback<ResponseT<CoursePage>> callback);

    /**
     * 查询课程信息
     *
     * @param accessToken
     * @param response
     * @param callback
     */
    @POST("/video/getCourseDetail")
    void getCourseDetail(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> response, Callback<ResponseT<CourseDetailDto>> callback);

    /**
     * 查询课程记录
     *
     * @param accessToken
     * @param response
     * @param callback
     */
    @POST("/video/getHistotyCourse")
    void getHistotyCourse(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> response, Callback<ResponseT<ListWrapper<HistoryCourseDto>>> callback);

    /**
     * 查询热词列表
     *
     * @param accessToken
     * @param response
     * @param callback
     */
    @POST("/video/getHotWords")
    void getHotWords(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> response, Callback<ResponseT<ListWrapper<String>>> callback);

    /**
     * 检索课程
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    @POST("/video/queryCourseByName")
    void queryCourseByKeyWords(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> request, Callback<ResponseT<CoursePage>> callback);

    /**
     * jx专用保存播放历史记录
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    @POST("/video/insertSectionHistory")
    void savePlayHistoryNew(@Query("access_token") String accessToken, @Body RequestT<SectionPlayDto> request, Callback<ResponseT<Object>> callback);


    /**
     * 获取播放历史记录
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    @POST("/video/getTacks")
    void getTacks(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> request, Callback<ResponseT<List<HistoryDto>>> callback);

    /**
     * 删除历史植入关系
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    @POST("/video/delTacks")
    void delTackById(@Query("access_token") String accessToken, @Body RequestT<Map<String, Long>> request, Callback<ResponseT<Boolean>> callback);

    /**
     * webapp 保存播放历史记录
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    @POST("/video/savePlayHistory")
    void savePlayHistory(@Query("access_token") String accessToken, @Body RequestT<SectionPlayDto> request, Callback<ResponseT<Object>> callback);

    /**
     * 选课播放
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    @POST("/video/findPlayList")
    void getPlayHistoryCourse(@Query("access_token") String accessToken, @Body RequestT<CourseRequestDto> request, Callback<ResponseT<List<HistoryDto>>> callback);

    /**
     * 选课接口
     *
     * @param accessToken
     * @param person
     * @param callback
     */
    @POST("/video/createOrders")
    void createOrders(@Query("access_token") String accessToken, @Body RequestT<OrdersQuery> person, Callback<ResponseT<String>> callback);

    /**
     * 学段行政班选课接口
     *
     * @param accessToken
     * @param person
     * @param callback
     */
    @POST("/video/createOrders_")
    void createxdfOrders(@Query("access_token") String accessToken, @Body RequestT<OrdersQuery> person, Callback<ResponseT<String>> callback);

    /**
     * 支付
     *
     * @param accessToken
     * @param callback
     */
    @POST("/bestpay/charge")
    void charge(@Query("access_token") String accessToken, @Body RequestT<ReqChargeDto> reqObj, Callback<ResponseT<ResChargeDto>> callback);

    /**
     * 支付查询
     *
     * @param accessToken
     * @param callback
     */
    @POST("/bestpay/selectOrder")
    void selectOrder(@Query("access_token") String accessToken, @Body RequestT<String> key, Callback<ResponseT<Double>> callback);


    /**
     * 收藏课程
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/insertCollectionList")
    void collectCourseByCourseId(@Query("access_token") String accessToken, @Body RequestT<Map<String, Long>> param, Callback<ResponseT<Boolean>> callback);

    /**
     * 删除收藏列表
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/delFromCollectionList")
    void disCollectCourseByCourseId(@Query("access_token") String accessToken, @Body RequestT<Map<String, Long>> param, Callback<ResponseT<Boolean>> callback);

    /**
     * 获取收藏列表
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/getCollectionList")
    void getCollectionList(@Query("access_token") String accessToken, @Body RequestT<CollectionListQueryDto> person, Callback<ResponseT<List<CourseDto>>> callback);

    /**
     * 分类查询
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/getClassify")
    void getClassify(@Query("access_token") String accessToken, @Body RequestT<String> param, Callback<ResponseT<ClassifyDto>> callback);


    /**
     * 我的资料-购买记录
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/findPayList")
    void getPayList(@Query("access_token") String accessToken, Callback<ResponseT<List<PayRecordDto>>> callback);

    /**
     * 购买记录
     *
     * @param accessToken
     * @param param
     * @param callback
     */
    @POST("/video/findPayDetail")
    void getPayDetial(@Query("access_token") String accessToken, @Body RequestT<Map<String, Long>> param, Callback<ResponseT<PayRecordDetialDto>> callback);

    /**
     * 课程历史记录
     *
     * @param accessToken
     * @param param
     * @param callback
     */
    @POST("/video/insertCourseHistory")
    void saveCourseHistory(@Query("access_token") String accessToken, @Body RequestT<Map<String, Long>> param, Callback<ResponseT<Object>> callback);

    /**
     * 课时列表
     *
     * @param accessToken
     * @param param
     * @param callback
     */
    @POST("/video/findSectionListByCourseId")
    void findSectionListByCourseId(@Query("access_token") String accessToken, @Body RequestT<Map<String, Long>> param, Callback<ResponseT<CourseDetailDto>> callback);

    /**
     * 空间 统计信息
     *
     * @param accessToken
     * @param callback
     */
    @POST("/video/userCenterCount")
    void getUserVideoCenterInfo(@Query("access_token") String accessToken, Callback<ResponseT<UserVideoCenterInfoDto>> callback);

    /**
     * 首页查询所有视频分类相关信息
     *
     * @param accessToken
     * @param callback
     */

    @GET("/video/findAllNormalClassfyAndTag")
    void getAllVideoType(@Query("access_token") String accessToken, Callback<ResponseT<List<List<CommonClassfyTagDto>>>> callback);


}
