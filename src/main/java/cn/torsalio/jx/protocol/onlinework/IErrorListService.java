/*
 * Declares asynchronous Retrofit calls to the error-list endpoints: Retrofit builds the
 * implementation, and each method posts to its path with the token as the access_token query
 * parameter. Every method except findErrorCount also sends a RequestT<ErrorListRequestDto> body.
 * Each method returns void and hands the decoded ResponseT to its Callback, so callers can use a
 * result only inside that callback.
 */
package cn.torsalio.jx.protocol.onlinework;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.onlinework.dto.errorlist.ErrorBasicInfoDto;
import cn.torsalio.jx.protocol.onlinework.errorlist.ErrorListRequestDto;
import cn.torsalio.jx.protocol.onlinework.errorlist.HistoryRecordDto;
import jx.protocol.onlinework.dto.errorlist.PracticeQuestionsDto;
import cn.torsalio.jx.protocol.onlinework.errorlist.SubjectInfoDto;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Name   : IErrorListService
 */
public interface IErrorListService {
    @POST("/errorList/getErrorBasicInfo")
    void getErrorBasicInfo(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<ErrorBasicInfoDto>> cb);

    @POST("/errorList/getErrorSubjectsList")
    void getErrorSubjectsList(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<List<SubjectInfoDto>>> cb);

    @POST("/errorList/getQuestionListByType")
    void getPracticeQuestionList(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<PracticeQuestionsDto>> cb);


    @POST("/errorList/submitPractice")
    void submitPractice(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<ResultDto>> cb);

    @POST("/errorList/getListByStudentId")
    void getListByStudentId(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<List<HistoryRecordDto>>> cb);

    /**
     * Sends only the token, with no body, and reads the reply as a map of string keys to string
     * values.
     */
    @POST("/errorList/findErrorCount")
    void findErrorCount(@Query("access_token") String accessToken, Callback<ResponseT<Map<String,String>>> cb);

    /**
     * Uses the same request and reply types as getPracticeQuestionList and submitPractice, but
     * posts to separate paths.
     */
    @POST("/errorList/getInnerPracticeQuestions")
    void getInnerPracticeQuestions(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<PracticeQuestionsDto>> cb);

    @POST("/errorList/submitInnerPracticeQuestions")
    void submitInnerPracticeQuestions(@Query("access_token") String accessToken, @Body RequestT<ErrorListRequestDto> request, Callback<ResponseT<ResultDto>> cb);
}
