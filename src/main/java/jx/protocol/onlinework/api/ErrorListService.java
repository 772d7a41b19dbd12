/*
 * Declares the Retrofit endpoints for error-question lists and practice under /errorList. Each
 * call sends the token as the access_token query parameter, wraps its payload in RequestT and
 * delivers a ResponseT through an asynchronous Callback instead of a return value. The read calls
 * return per-subject counts, history records, basic info or practice questions, while each submit
 * call replies with a ResultDto. getErrorSubjectsList accepts a RequestT of any payload; the other
 * typed calls expect ErrorListRequestDto.
 */
package jx.protocol.onlinework.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import cn.torsalio.jx.protocol.onlinework.ResultDto;
import jx.protocol.onlinework.dto.errorlist.ErrorBasicInfoDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.HistoryRecordDto;
import jx.protocol.onlinework.dto.errorlist.PracticeQuestionsDto;
import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 专项练习
 */
public interface ErrorListService {

    /**
     * 获取各科错题数量
     */
    @POST("/errorList/getErrorSubjectsList")
    public void getErrorSubjectsList(@Query("access_token") String access_token,
    		@Body RequestT<?> requestT,
    		Callback<ResponseT<List<SubjectErrorDto>>> baseCallback);

    /**
     * 获取学生错题列表
     */
    @POST("/errorList/getListByStudentId")
    public void getListByStudentId(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<List<HistoryRecordDto>>> baseCallback);

    /**
     * 获取学生错题基本信息
     */
    @POST("/errorList/getErrorBasicInfo")
    public void getErrorBasicInfo(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<ErrorBasicInfoDto>> baseCallback);

    /**
     * 获取章节内练习或阶段性练习
     */
    @POST("/errorList/getInnerPracticeQuestions")
    public void getInnerPracticeQuestions(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<PracticeQuestionsDto>> baseCallback);

    /**
     * 获取专项练习题目
     */
    @POST("/errorList/getQuestionListByType")
    public void getPracticeQuestionList(@Query("access_token") String access_token,
                                        @Body RequestT<ErrorListRequestDto> requestT,
                                        Callback<ResponseT<PracticeQuestionsDto>> baseCallback);

    /**
     * 提交专项练习
     */
    @POST("/errorList/submitPractice")
    public void submitPractice(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<ResultDto>> baseCallback);

    /**
     * 提交章节内练习或阶段性练习
     */
    @POST("/errorList/submitInnerPracticeQuestions")
    public void submitInnerPracticeAnswers(@Query("access_token") String access_token,
    		@Body RequestT<ErrorListRequestDto> requestT,
    		Callback<ResponseT<ResultDto>> baseCallback);

    /**
     * Posts to the same /errorList/submitPractice path as submitPractice, but accepts a RequestT
     * of any payload type, so a body other than ErrorListRequestDto can be sent; both parse the
     * reply as a ResultDto. Changing that path means changing both methods.
     */
    @POST("/errorList/submitPractice")
    void submitPracticeAnswers(@Query("access_token") String token,
            @Body RequestT<?> request,
            Callback<ResponseT<ResultDto>> callback);
}
