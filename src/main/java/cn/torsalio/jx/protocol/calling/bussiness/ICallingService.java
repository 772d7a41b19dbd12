/*
 * Retrofit 1 interface for card sign-in, device version checks, school lookup and binding student
 * cards. It declares six calls. Each takes the token as the access_token query parameter and a
 * RequestT body, and hands a ResponseT to a Callback instead of returning a value. getBindInfoList
 * receives a ListWrapper of StudentBindCardInfo, and getStudentListByCardNo and bindStudentAndCard
 * share the /calling path prefix with it.
 */
package cn.torsalio.jx.protocol.calling.bussiness;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.common.ListWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Five of the six request bodies are RequestT of a String-to-String map, so every value placed in
 * them must already be text; only getBindInfoList sends a plain RequestT of String.
 */
public interface ICallingService {


    /**
     * 签到处理，返回学生信息
     *
     * @param accessToken
     * @param stuInfo
     * @param callback
     */
    public void calling(@Query("access_token") String accessToken, @Body RequestT<Map<String, String>> stuInfo, Callback<ResponseT<StudentInfo>> callback);



    /**
     * 设备版本检测
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    public void deviceCheckUpdate(@Query("access_token") String accessToken, @Body RequestT<Map<String, String>> request, Callback<ResponseT<DeviceClintInfo>> callback);



    /**
     * 根据学校id获取学校信息
     *
     * @param accessToken
     * @param request
     * @param callback
     */
    public void getSchoolInfoById(@Query("access_token") String accessToken, @Body RequestT<Map<String, String>> request, Callback<ResponseT<SchoolInfo>> callback);



    /**
     * 获取已经绑定学生卡的信息
     */
    @POST("/calling/getBindInfoList")
    public void getBindInfoList(@Query("access_token") String accessToken, @Body RequestT<String> request, Callback<ResponseT<ListWrapper<StudentBindCardInfo>>> listResponseT);


    /**
     * 获取此卡的绑定学生列表
     *
     * @param accessToken
     * @param request
     * @param listResponseT
     */
    @POST("/calling/getStudentListByCardNo")
    public void getStudentListByCardNo(@Query("access_token") String accessToken, @Body RequestT<Map<String, String>> request, Callback<ResponseT<SchoolCardStudentInfo>> listResponseT);



    /**
     * 绑定学生卡和学生
     */
    @POST("/calling/bindStudentAndCard")
    public void bindStudentAndCard(@Query("access_token") String accessToken, @Body RequestT<Map<String, String>> request, Callback<ResponseT<String>> callback);


}
