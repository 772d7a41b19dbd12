/*
 * Static wrappers that build each server request with OkHttpUtils and pass the caller's
 * ApiCallback to execute, which delivers the parsed result. Every URL is ApiConfig.serverUrl plus
 * a fixed path, read at call time, so HomeworkLauncher must set serverUrl first. The two login
 * calls POST a JSON body. The other calls send GET query parameters from a map, except
 * getUserInfo, which takes a full URL. No method returns a value or checks its arguments.
 */
package com.torsalio.cn.qthomeworksdk.api;

import android.util.Log;

import com.google.gson.Gson;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.DimensionCodeBean;
import com.torsalio.cn.qthomeworksdk.bean.ErrorRecordDto;
import com.torsalio.cn.qthomeworksdk.bean.HomeWorkDataBean;
import com.torsalio.cn.qthomeworksdk.bean.PracticeRecordDto;
import com.torsalio.cn.qthomeworksdk.bean.ReportDto;
import com.torsalio.cn.qthomeworksdk.bean.SpecialExerciseDto;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import com.torsalio.cn.qthomeworksdk.bean.WeekReportDataBean;
import com.torsalio.cn.qthomeworksdk.bean.WrongRecordBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 描述：集中管理所有Api调用
 */
public class HomeworkApi {

    /**
     * Every member is static; an instance carries no state.
     */
    public HomeworkApi() {

    }
    /**
     * 登录认证
     */
    public static void loginAuth(String code, String userId, String token, ApiCallback<BaseResponse<UserInfoBean>> callback) {
        Log.d("HomeWorkAPI", "执行了login方法");
        // The map is serialized by a new Gson into a flat JSON object of string fields, with appId
        // always "0".
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("appId", "0");
        params.put("userId", userId);
        params.put("token", token);
        params.put("appSecret", "");
        // execute runs asynchronously and reports through callback, so this method returns before
        // any response arrives.
        OkHttpUtils.postString().url(ApiConfig.serverUrl + "/login/auth")
                .mediaType(MediaType.parse("application/json"))
                .content(new Gson().toJson(params))
                .build()
                .execute(callback);
    }

    /**
     * 登录认证alt
     */
    public static void loginAuthAlt(String code, String userId, String token, ApiCallback<BaseResponse<UserInfoBean>> callback) {
        // Same body as loginAuth but posted to /login/auth2; openHomeworkOrAnswer uses it when
        // userType is not 1.
        Log.d("HomeWorkAPI", "执行了login方法");
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("appId", "0");
        params.put("userId", userId);
        params.put("token", token);
        params.put("appSecret", "");
        OkHttpUtils.postString().url(ApiConfig.serverUrl + "/login/auth2")
                .mediaType(MediaType.parse("application/json"))
                .content(new Gson().toJson(params))
                .build()
                .execute(callback);
    }

    /**
     * 错题集
     */
    public static void getCollectionSubjectList(String token, String userId, ApiCallback<BaseResponse<ErrorRecordDto>> callback) {
        // Sent as GET query parameters; the result is parsed as one ErrorRecordDto inside
        // BaseResponse.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/collection/getCollectionSubjectList")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 专项练习
     */
    public static void getWrongKnowledgeList(String token, String userId,String paperId,String subjectId, ApiCallback<BaseResponse<List<SpecialExerciseDto>>> callback) {
        // paperId and subjectId are sent as given, together with token and userId.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("paperId", paperId);
        params.put("subjectId", subjectId);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/practice/getWrongKnowledgeList")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 报告--掌握不够的知识点根据报告id
     */
    public static void getWrongKnowledgeByReportIdList(String token, String userId,String reportId,String subjectId, ApiCallback<BaseResponse<List<SpecialExerciseDto>>> callback) {
        // Same practice endpoints as getWrongKnowledgeList, but keyed by reportId instead of
        // paperId.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("reportId", reportId);
        params.put("subjectId", subjectId);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/practice/getWrongKnowledgeByReportId")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 练习记录列表
     */
    public static void getPracticeList(String token, String userId,String pageNum,String pageSize, ApiCallback<BaseResponse<List<PracticeRecordDto>>> callback) {
        // Paging values are strings sent unchanged, for example pageNum "1" and pageSize "10".
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/practice/getPracticeList")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取今日作业
     */
    public static void getTodayHomework(String token,  String studentId, ApiCallback<BaseResponse<List<HomeWorkDataBean>>> callback) {
        // Identifies the student by the studentId parameter, like the other /user endpoints below.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("studentId", studentId);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/user/getTodayHomework")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取报告
     */
    public static void getThisReport(String token,  String studentId, ApiCallback<BaseResponse<List<WeekReportDataBean>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("studentId", studentId);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/user/getThisReport")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 错题本列表
     */
    public static void getWrongPracticeList(String token,  String studentId, ApiCallback<BaseResponse<List<WrongRecordBean>>> callback) {
        // Same parameters as getTodayHomework; the result is parsed as a list of WrongRecordBean.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("studentId", studentId);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/user/getWrongPracticeList")
                .params(params)
                .build()
                .execute(callback);
    }
    /**
     * 调用 判断是否可以练习
     */
    public static void getcanPracticet(String token, String userId,String type, ApiCallback<BaseResponse<Boolean>> callback) {
        // The result is a Boolean inside BaseResponse; type is passed through unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("type", type);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/base/canPractice")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     *   获取报告列表
     */
    public static void getReportList(String token, String userId,String userType,String reportType,String pageNum,String pageSize, ApiCallback<BaseResponse<ReportDto>> callback) {
        // Combines user and report filters with paging; all six values are sent as given.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("userType", userType);
        params.put("reportType", reportType);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/report/getReport")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     *   获取二维码地址
     */
    public static void getDimensionCodeUrl(ApiCallback<BaseResponse<DimensionCodeBean>> callback) {
        // The only request here without parameters; readTimeOut of 600000 ms gives this one
        // request 10 minutes to read.
        OkHttpUtils
                .get()
                .url(ApiConfig.serverUrl + "/dimensionCode/getDimensionCodeUrl")
                .build().readTimeOut(600000L)
                .execute(callback);
    }

    /**
     * Ignores ApiConfig.serverUrl: the caller supplies the complete URL, and only uuid is added as
     * a query parameter.
     */
    public static void getUserInfo(  String url, String uuid, ApiCallback<BaseResponse<UserInfoBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }

}
