/*
 * Declares Retrofit endpoints for questionnaires: saving votes, listing voters and answerers,
 * loading drafts and details, sending, deleting, closing, and fetching results. Each call is
 * asynchronous: the method returns void and the outcome reaches the Callback, wrapped in
 * ResponseT. Every method sends the access_token as a query parameter and a RequestT envelope as
 * the request body.
 */
package jx.protocol.backned.questionnaire;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.questionnaire.OptionAccountDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireRequestBean;
import jx.protocol.backned.dto.questionnaire.QuestionnaireResultDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 问卷管理接口
 */
public interface QuestionnaireApi {
    @POST("/questionnaire/saveVote")
    void saveVote(@Query("access_token") String token, @Body RequestT<QuestionnaireRequestBean> param, Callback<ResponseT<String>> callback);

    /**
     * The wildcard RequestT<?> accepts any payload type, so this signature does not fix the body
     * shape the server needs.
     */
    @POST("/questionnaire/voteAccountList")
    void getVoteAccountList(@Query("access_token") String token, @Body RequestT<?> param, Callback<ResponseT<List<OptionAccountDto>>> callback);

    @POST("/questionnaire/answerAccountList")
    void getAnswerAccountList(@Query("access_token") String token, @Body RequestT<?> param, Callback<ResponseT<List<OptionAccountDto>>> callback);

    /**
     * Despite the method name, this posts to editQuestionnaire and expects a
     * QuestionnaireRequestBean back, the same type that sendQuestionnaire and saveVote take.
     */
    @POST("/questionnaire/editQuestionnaire")
    void getDraftsById(@Query("access_token") String token, @Body RequestT<Map<String,String>> param, Callback<ResponseT<QuestionnaireRequestBean>> statusesCallBack);

    @POST("/questionnaire/sendQuestionnaire")
    void sendQuestionnaire(@Query("access_token") String token, @Body RequestT<QuestionnaireRequestBean> param, Callback<ResponseT<String>> callback);

    @POST("/questionnaire/deleteQuestionnaire")
    void deleteQuestionnaire(@Query("access_token") String token, @Body RequestT<Map<String,String>> param, Callback<ResponseT<String>> callback);

    /**
     * The path spelling queryExistingQuestionnarireList must match the server exactly, so it stays
     * as written.
     */
    @POST("/questionnaire/queryExistingQuestionnarireList")
    void getSavedQuestionnaire(@Query("access_token") String token, @Body RequestT<Map<String,String>> param, Callback<ResponseT<List<QuestionnaireInfoDto>>> statusesCallBack);

    @POST("/questionnaire/closeQuestionnaire")
    void closeQuestionnaire(@Query("access_token") String token, @Body RequestT<Map<String,Object>> param, Callback<ResponseT<String>> callback);

    @POST("/questionnaire/queryQuestionnarireDetail")
    void getQuestionnaireDetail(@Query("access_token") String token, @Body RequestT<Map<String,String>> param, Callback<ResponseT<QuestionnaireInfoDto>> statusesCallBack);

    @POST("/questionnaire/questionnaireResult")
    void getQuestionnaireResult(@Query("access_token") String token, @Body RequestT<Map<String,String>> param, Callback<ResponseT<QuestionnaireResultDto>> statusesCallBack);

    /**
     * Posts to the same saveVote path as saveVote but with an untyped RequestT<Object>, so the
     * compiler checks nothing about the payload.
     */
    @POST("/questionnaire/saveVote")
    void submitQuestionnaire(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<String>> callback);

    /**
     * Same endpoint as closeQuestionnaire, but with an untyped body.
     */
    @POST("/questionnaire/closeQuestionnaire")
    void setQuestionnaireClose(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<String>> callback);

    /**
     * Same endpoint as sendQuestionnaire, but with an untyped body.
     */
    @POST("/questionnaire/sendQuestionnaire")
    void submitOrSaveQuestionnaire(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<String>> callback);
}
