/*
 * Groups the asynchronous Retrofit calls for a user's class, child and teacher relations. Every
 * call posts a RequestT body, sends the token as the access_token query parameter, and delivers
 * its result wrapped in ResponseT through the callback. Body types differ: a single String for the
 * two list calls, a string map for the lookups and the remark update, and a plain Object for the
 * class waiting list.
 */
package jx.protocol.relation.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherInfoDTO;
import jx.protocol.relation.dto.relation.bussiness.web.StudentClass;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Contacts: classes, children and teachers of the user.
 */
public interface RelationApi {

    @POST("/relation/getClassInfoList")
    void getClassInfoList(@Query("access_token") String token,
            @Body RequestT<String> request,
            Callback<ResponseT<ClassInfoListDTO>> callback);

    @POST("/relation/getChildrenListByAccountId")
    void getChildrenListByAccountId(@Query("access_token") String token,
            @Body RequestT<String> request,
            Callback<ResponseT<ChildrenClassInfoListDTO>> callback);

    @POST("/relation/getChildrenInfo")
    void getChildrenInfo(@Query("access_token") String token,
            @Body RequestT<Map<String, String>> request,
            Callback<ResponseT<ChildrenInfoDTO>> callback);

    @POST("/relation/getTeacherInfo")
    void getTeacherInfo(@Query("access_token") String token,
            @Body RequestT<Map<String, String>> request,
            Callback<ResponseT<TeacherInfoDTO>> callback);

    /**
     * The method name differs from its path, updateChildrenRemarkName, and the reply type is
     * Object, so the reply's payload is untyped.
     */
    @POST("/relation/updateChildrenRemarkName")
    void updateRemarkName(@Query("access_token") String token,
            @Body RequestT<Map<String, String>> request,
            Callback<ResponseT<Object>> callback);

    /**
     * Children of the teacher's classes who wait for the teacher's confirmation.
     */
    @POST("/relation/getChildrenListByClass")
    void getChildrenListByClass(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<List<StudentClass>>> callback);
}
