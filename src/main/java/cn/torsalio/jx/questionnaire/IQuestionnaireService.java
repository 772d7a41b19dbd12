package cn.torsalio.jx.questionnaire;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;
import jx.protocol.backned.dto.questionnaire.QuestionnaireRequestBean;

/**
 * 问卷调查请求
 */
public interface IQuestionnaireService {

    /**
     * 获取老师已经发布的问卷调查
     */
    @POST("/questionnaire/queryExistingQuestionnarireList")
    public void getSavedQuestionnaire(@Query("access_token") String token, @Body RequestT<Map<String, String>> body,
                                         Callback<ResponseT<List<QuestionnaireInfoDto>>> callback);
    /**
     * 获取问卷详情
     */
    @POST("/questionnaire/queryQuestionnarireDetail")
    public void getQuestionnaireDetail(@Query("access_token") String token, @Body RequestT<Map<String, String>> body,
                                       Callback<ResponseT<QuestionnaireInfoDto>> callback);
    /**
     * 获取问卷结果统计
     */
    @POST("/questionnaire/questionnaireResult")
    public void getQuestionnaireResult(@Query("access_token") String token, @Body RequestT<Map<String, String>> body,
                                       Callback<ResponseT<QuestionnaireResultDto>> callback);

    /**
     * 根据问卷id删除问卷
     */
    @POST("/questionnaire/deleteQuestionnaire")
    public void deleteQuestionnaireById(@Query("access_token") String token, @Body RequestT<Map<String, String>> body,
                                       Callback<ResponseT<String>> callback);


    /**
     * 重新编辑问卷
     */
    @POST("/questionnaire/editQuestionnaire")
    public void getDraftsById(@Query("access_token") String token, @Body RequestT<Map<String, String>> body,
                              Callback<ResponseT<QuestionnaireRequestBean>> callback);

    /**
     * 保存并发布"问卷调查"
     */
    @POST("/questionnaire/sendQuestionnaire")
    public void sendOrSaveQuestionnaire(@Query("access_token") String token, @Body RequestT<QuestionnaireRequestBean> body,
                                        Callback<ResponseT<String>> callback);


    /**
     * 保存投票接口
     */
    @POST("/questionnaire/saveVote")
    public void saveVoteResult(@Query("access_token") String token, @Body RequestT<QuestionnaireRequestBean> body,
                                        Callback<ResponseT<String>> callback);

    /**
     * 获取投票人列表
     */
    @POST("/questionnaire/voteAccountList")
    public void getVoteAccountList(@Query("access_token") String token, @Body RequestT<Map<String, String>> map,
                                   Callback<ResponseT<List<OptionAccountDto>>> callback);

    /**
     * 获取答题人列表
     */
    @POST("/questionnaire/answerAccountList")
    public void getAnswerAccountList(@Query("access_token") String token, @Body RequestT<Map<String, String>> map,
                                   Callback<ResponseT<List<OptionAccountDto>>> callback);

    /**
     * 终止问卷调查
     */
    @POST("/questionnaire/closeQuestionnaire")
    public void closeQuestionnaireById(@Query("access_token") String token, @Body RequestT<Map<String, Object>> map,
                                     Callback<ResponseT<String>> callback);


}
