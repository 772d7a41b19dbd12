/*
 * Declares asynchronous Retrofit calls for registration. They save a registration code and user
 * data, fetch codes, class lists, and school and grade lists, and post ID card photos. Unlike the
 * other APIs here, none takes an access_token query parameter, so every input travels in the
 * RequestT body, mostly as an untyped map.
 */
package jx.protocol.backned.user;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.third.ClassInfoDto;
import jx.protocol.backned.dto.third.IdCardPhotoDto;
import jx.protocol.backned.dto.third.SchoolAndGradeDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserApi2 {

    /**
     * 保存注册码
     */
    @POST("/user/saveRegCode")
    void register(@Body RequestT<Map<String,Object>> body, Callback<ResponseT<Object>> statusesCallBack);

    /**
     * 保存用户信息
     */
    @POST("/user/saveRegUSer")
    void saveRegUser(@Body RequestT<Map<String,Object>> body, Callback<ResponseT<Object>> statusesCallBack);

    /**
     * Posts an IdCardPhotoDto to the changeStudentClass path; the method name and the path differ,
     * so search by the path when tracing server handling.
     */
    @POST("/user/changeStudentClass")
    void submitIdCardPhotos(@Body RequestT<IdCardPhotoDto> body, Callback<ResponseT<Object>> statusesCallBack);

    /**
     * 获取班级信息
     */
    @POST("/user/getClassByNjId")
    void getClassInfo(@Body RequestT<Map<String,Object>> body, Callback<ResponseT<List<ClassInfoDto>>> statusesCallBack);

    /**
     * 获取注册码
     */
    @POST("/user/getRegCode")
    void getRegistrationCode(@Body RequestT<Map<String,Object>> body, Callback<ResponseT<Object>> statusesCallBack);

    /**
     * 获取学校年级信息
     */
    @POST("/user/getSchoolAndGradeList")
    void getSchoolAndGradeInfo(@Body RequestT<Map<String,Object>> body, Callback<ResponseT<List<SchoolAndGradeDto>>> statusesCallBack);
}
