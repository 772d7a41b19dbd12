/*
 * Declares the Retrofit calls behind the tutoring feature: publishing and disabling listings, a
 * parent's subscriptions, the supply tab and one supply's details, tutoring chat, read-count
 * updates, and the lookup lists of subjects, cities, areas, campuses, classes and educations.
 * Every call puts the access token in the query string, returns void and hands its ResponseT
 * result to the trailing Callback. Changes go out as POST with a RequestT body, while reads are
 * GET with query parameters, and list results arrive inside a ListWrapper. areas and campus are
 * filtered by a cityId, so the caller must already hold a city id, such as one from citys.
 * myTutors and tutors page through results by pageNo.
 */
package cn.torsalio.jx.tutor;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.im.dto.Chat;
import jx.protocol.common.ListWrapper;
import cn.torsalio.jx.tutor.domain.ChatMsg;
import cn.torsalio.jx.tutor.domain.TutorInfoRequest;
import cn.torsalio.jx.tutor.domain.University;
import cn.torsalio.jx.tutor.dto.Area;
import cn.torsalio.jx.tutor.dto.CampusUserDTO;
import jx.protocol.op.dto.tutor.City;
import cn.torsalio.jx.tutor.dto.Education;
import jx.protocol.op.dto.tutor.ParentTutorInfoDTO;
import cn.torsalio.jx.tutor.dto.Subject;
import jx.protocol.op.dto.tutor.TutorDTO;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit 1 builds the implementation from these annotations through RestAdapter.create; each
 * method returns at once and later calls success with the converted ResponseT, or failure with a
 * RetrofitError on network, HTTP or conversion errors. publish and updatePublish send the same
 * TutorInfoRequest body, disable and updateCount both send a map of Long values, and chat and
 * chatToEachother both send a Chat and get back a map of strings.
 */
public interface ITutorService {
    /**
     * 发布
     */
    @POST("/tutor/publish")
    void publish(@Query("access_token")String access_token, @Body RequestT<TutorInfoRequest> params,
                 Callback<ResponseT<Object>> responseTCallback);

    /**
     *  家长我的订阅
     */
    @GET("/tutor/mytutors")
    void myTutors(@Query("access_token") String access_token,@Query("pageNo") Long pageNo,@Query("clientId") String clientId,@Query("userId") Long userId,
        Callback<ResponseT<ListWrapper<ParentTutorInfoDTO>>> responseTCallback);

    /**
     *  供应tab 
     */
    @GET("/tutor/tutors")
    void tutors(@Query("access_token") String access_token,@Query("pageNo") Long pageNo,@Query("subjectId") String subjectId,@Query("campusId") String campusId
        ,@Query("sex") String sex,
        Callback<ResponseT<ListWrapper<TutorDTO>>> responseTCallback);

    /**
     * 供需发布时的校内用户获取
     */
    @GET("/tutor/campususer")
    void getCampusUserBy(@Query("access_token") String access_token,@Query("userId") long userId,
                         Callback<ResponseT<CampusUserDTO>> responseTCallback);
    
    /**
     * 禁用
     */
    @POST("/tutor/disable")
    void disable(@Query("access_token")String access_token, @Body RequestT<Map<String, Long>> params,
                 Callback<ResponseT<Object>> responseTCallback);

    /**
     * 家教问答列表
     */
    @GET("/tutor/chatlists")
    void getChatList(@Query("access_token")String access_token,
                         Callback<ResponseT<ListWrapper<ChatMsg>>> responseTCallback);

    /**
     * 家教问答
     */
    @POST("/tutor/chat")
    void chat(@Query("access_token") String access_token,
                           @Body RequestT<Chat> params,
                           Callback<ResponseT<Map<String,String>>> responseTCallback);

    /**
     * 互相问答
     */
    @POST("/tutor/crosschat")
    void chatToEachother(@Query("access_token") String access_token,
                         @Body RequestT<Chat> params,
                         Callback<ResponseT<Map<String,String>>> responseTCallback);


    //更新问答已读
    @POST("/tutor/count/update")
    void updateCount(@Query("access_token")String access_token, @Body RequestT<Map<String, Long>> params,
                       Callback<ResponseT<Object>> responseTCallback);

    //更新发布记录已读
    @POST("/tutor/publish/update")
    void updatePublish(@Query("access_token")String access_token, @Body RequestT<TutorInfoRequest> params,
                       Callback<ResponseT<Object>> responseTCallback);


    //获取供应详情
    @GET("/tutor/supplyDetail")
    void supplyDetail(@Query("access_token")String access_token, @Query("tutorId") Long tutorId,
                       Callback<ResponseT<TutorDTO>> responseTCallback);

    //遍历科目
    @GET("/tutor/subjects")
    void subjects(@Query("access_token") String access_token,@Query("classId") String classId,Callback<ResponseT<ListWrapper<Subject>>> responseTCallback);

    //遍历城市
    @GET("/tutor/citys")
    void citys(@Query("access_token") String access_token,Callback<ResponseT<ListWrapper<City>>> responseTCallback);

    //遍历对应城市下的范围
    @GET("/tutor/areas")
    void areas(@Query("access_token") String access_token,@Query("cityId")String cityId,Callback<ResponseT<ListWrapper<Area>>> responseTCallback);

    //遍历对应城市下的大学
    @GET("/tutor/campus")
    void campus(@Query("access_token") String access_token,@Query("cityId")String cityId,Callback<ResponseT<ListWrapper<University>>> responseTCallback);

    //遍历班级
    @GET("/tutor/classes")
    void classes(@Query("access_token") String access_token,Callback<ResponseT<ListWrapper<jx.protocol.op.dto.tutor.Class>>> responseTCallback);

    //学历
    @GET("/tutor/educations")
    void educations(@Query("access_token") String access_token,Callback<ResponseT<ListWrapper<Education>>> responseTCallback);


}
