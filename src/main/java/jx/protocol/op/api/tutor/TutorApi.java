/*
 * Retrofit declarations for tutor finding. Writes (publish, update, disable, view count) POST a
 * RequestT body, while reads are GETs whose arguments travel as query parameters. Every call
 * carries the access token and returns asynchronously through its Callback. List payloads come
 * under the lists key of either ListWrapper or ListResult, which have the same shape.
 */
package jx.protocol.op.api.tutor;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.tutor.domain.ChatMsg;
import cn.torsalio.jx.tutor.domain.TutorInfoRequest;
import cn.torsalio.jx.tutor.domain.University;
import jx.protocol.op.dto.tutor.Class;
import cn.torsalio.jx.tutor.dto.Education;
import cn.torsalio.jx.tutor.dto.Subject;
import jx.protocol.common.ListResult;
import jx.protocol.common.ListWrapper;
import jx.protocol.op.dto.tutor.City;
import jx.protocol.op.dto.tutor.ParentTutorInfoDTO;
import jx.protocol.op.dto.tutor.TutorDTO;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Tutor finding: tutors, published demands, the lists to choose from and messages.
 */
public interface TutorApi {

    @POST("/tutor/publish")
    void publishTutor(@Query("access_token") String token,
            @Body RequestT<TutorInfoRequest> request,
            Callback<ResponseT<Object>> callback);

    /**
     * Takes the same TutorInfoRequest as publishTutor and differs only in path.
     */
    @POST("/tutor/publish/update")
    void republishTutor(@Query("access_token") String token,
            @Body RequestT<TutorInfoRequest> request,
            Callback<ResponseT<Object>> callback);

    /**
     * The body is a map of Long values keyed by the caller; addTutorViewCount sends the same
     * shape.
     */
    @POST("/tutor/disable")
    void stopPublishTutor(@Query("access_token") String token,
            @Body RequestT<Map<String, Long>> request,
            Callback<ResponseT<Object>> callback);

    @POST("/tutor/count/update")
    void addTutorViewCount(@Query("access_token") String token,
            @Body RequestT<Map<String, Long>> request,
            Callback<ResponseT<Object>> callback);

    /**
     * Retrofit leaves out query parameters passed as null, so a caller can omit pageNo, clientId
     * or userId by passing null.
     */
    @GET("/tutor/mytutors")
    void getMyPublishedTutors(@Query("access_token") String token,
            @Query("pageNo") Long pageNo,
            @Query("clientId") String clientId,
            @Query("userId") Long userId,
            Callback<ResponseT<ListWrapper<ParentTutorInfoDTO>>> callback);

    /**
     * The filters subjectId, campusId and sex are strings; passing null drops a filter from the
     * URL.
     */
    @GET("/tutor/tutors")
    void getTutorList(@Query("access_token") String token,
            @Query("pageNo") Long pageNo,
            @Query("subjectId") String subjectId,
            @Query("campusId") String campusId,
            @Query("sex") String sex,
            Callback<ResponseT<ListResult<TutorDTO>>> callback);

    /**
     * Returns a single TutorDTO, the same type as the list items of getTutorList.
     */
    @GET("/tutor/supplyDetail")
    void getTutorDetail(@Query("access_token") String token,
            @Query("tutorId") Long tutorId,
            Callback<ResponseT<TutorDTO>> callback);

    /**
     * Needs only the token; no paging arguments are sent.
     */
    @GET("/tutor/chatlists")
    void getChatList(@Query("access_token") String token,
            Callback<ResponseT<ListWrapper<ChatMsg>>> callback);

    @GET("/tutor/subjects")
    void getSubjectList(@Query("access_token") String token,
            @Query("classId") String classId,
            Callback<ResponseT<ListWrapper<Subject>>> callback);

    @GET("/tutor/citys")
    void getCityList(@Query("access_token") String token,
            Callback<ResponseT<ListWrapper<City>>> callback);

    @GET("/tutor/campus")
    void getUniversityList(@Query("access_token") String token,
            @Query("cityId") String cityId,
            Callback<ResponseT<ListResult<University>>> callback);

    /**
     * Class here is the imported tutor DTO, which shadows java.lang.Class throughout this file.
     */
    @GET("/tutor/classes")
    void getClassList(@Query("access_token") String token,
            Callback<ResponseT<ListWrapper<Class>>> callback);

    /**
     * Education entries come in ListResult, unlike the ListWrapper used by getClassList.
     */
    @GET("/tutor/educations")
    void getEducationList(@Query("access_token") String token,
            Callback<ResponseT<ListResult<Education>>> callback);
}
