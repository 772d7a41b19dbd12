/*
 * Declares asynchronous Retrofit POSTs under /questions. They list editions for a subject and
 * grades for a subject and edition, and fetch subjects with classes; each sends the access_token
 * query parameter and answers through a Callback.
 */
package cn.torsalio.jx.protocol.onlinework;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Name   : IQuestionConditionService
 */
public interface IQuestionConditionService {
    @POST("/questions/getEditionsBySubjectId")
    void getEditionsBySubjectId(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<List<EditionDto>>> callback);

    @POST("/questions/getGradeBySubjectAndEdition")
    void getGradeBySubjectAndEdition(@Query("access_token") String accessToken, @Body RequestT<RequestDto> request, Callback<ResponseT<List<GradeDto>>> callback);

    /**
     * Sends no body and replies with SendBaseDto, the same type getSubjectsAndResivers fetches by
     * GET.
     */
    @POST("/questions/getSubjectsAndClasses")
    void getSubjectsAndClasses(@Query("access_token") String accessToken,Callback<ResponseT<SendBaseDto>> callback);

}
