/*
 * Declares Retrofit endpoints for the expert question-and-answer service: listing experts and hot
 * questions, posting questions, confirming answers and reading question or expert details. Each
 * method returns void, runs asynchronously and hands its ResponseT to the Callback. The token
 * travels as the access_token query parameter on every call. Several paths are reachable both
 * through a method with a typed query body and through one that takes RequestT<Object>.
 */
package jx.protocol.op.expert;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;

import jx.protocol.op.dto.expert.ExpertIdDto;
import cn.torsalio.jx.expert.dto.add.AnswerNewBean;
import cn.torsalio.jx.expert.dto.add.ExpertUserBean;
import jx.protocol.op.dto.expert.add.ExpertUserDetailDto;
import cn.torsalio.jx.expert.dto.add.HotQuestionBean;
import jx.protocol.op.dto.expert.add.QuestionDetailBean;
import jx.protocol.op.dto.expert.query.IdQuery;
import jx.protocol.op.dto.expert.query.SendQuestionNewQuery;
import jx.protocol.op.dto.expert.query.UpdateQuestionNewQuery;
import cn.torsalio.common.query.PageQuery;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 名医新接口
 */
public interface ExpertApi {

    /**
     * 问题详情
     * @param access_token
     * @param questionNewRequest
     * @param callback
     */
    @POST("/expertnew/questionDetail")
    void questionDetail(@Query("access_token") String access_token, @Body RequestT<IdQuery> questionNewRequest, Callback<ResponseT<QuestionDetailBean>> callback);

    /**
     * 首页数据（热门问答）
     * @param access_token
     * @param pageQueryHttpRequestT
     * @param callback
     */
    @POST("/expertnew/hotQuestion")
    void hotQuestion(@Query("access_token") String access_token, @Body RequestT<PageQuery> pageQueryHttpRequestT, Callback<ResponseT<HotQuestionBean>> callback);

    /**
     * 名医详情
     * @param access_token
     * @param hotRequest
     * @param callback
     */
    @POST("/expertnew/expertDetail")
    void expertDetail(@Query("access_token") String access_token, @Body RequestT<IdQuery> hotRequest, Callback<ResponseT<ExpertUserDetailDto>> callback);

    /**
     *名医列表
     * @param access_token
     * @param baseQueryHttpRequestT
     * @param callback
     */
    @POST("/expertnew/findAllExpert")
    void findAllExpert(@Query("access_token") String access_token, @Body RequestT<PageQuery> baseQueryHttpRequestT, Callback<ResponseT<ExpertUserBean>> callback);

    /**
     * 发布问题
     * @param access_token
     * @param sendQuestionNewQuery
     * @param callback
     */
    @POST("/expertnew/question")
    void question(@Query("access_token") String access_token, @Body RequestT<SendQuestionNewQuery> sendQuestionNewQuery, Callback<ResponseT<ExpertIdDto>> callback);

    /**
     * 问题列表
     * @param access_token
     * @param userId
     * @param callback
     */
    @POST("/expertnew/findAllAnswer")
    void findAllAnswer(@Query("access_token") String access_token, @Body RequestT<PageQuery> userId, Callback<ResponseT<AnswerNewBean>> callback);

    /**
     * 提问人确认回答后更新提问状态
     * @param accessToken
     * @param idQueryRequestT
     * @param comfirmCallBack
     */
    @POST("/expertnew/updateQuestion")
    void updateQuestion(@Query("access_token") String accessToken, @Body RequestT<UpdateQuestionNewQuery> idQueryRequestT, Callback<ResponseT<Boolean>> comfirmCallBack);

    /**
     * Posts to the same path as question but with an untyped body. Nothing at compile time checks
     * that the payload has the shape that question sends, and the result is the same ExpertIdDto.
     */
    @POST("/expertnew/question")
    void sendQuestion(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<ExpertIdDto>> callback);

    /**
     * Untyped counterpart of questionDetail: it uses the same path and the same QuestionDetailBean
     * response, and leaves the body's contents to the caller.
     */
    @POST("/expertnew/questionDetail")
    void getQuestionDetail(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<QuestionDetailBean>> callback);

    /**
     * A third method on the question path. Its signature is identical to sendQuestion, and it also
     * returns an ExpertIdDto through the callback.
     */
    @POST("/expertnew/question")
    void sendQuestionNew(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<ExpertIdDto>> callback);

    /**
     * Untyped counterpart of expertDetail on the same path, returning an ExpertUserDetailDto
     * through the callback.
     */
    @POST("/expertnew/expertDetail")
    void getExpertUserDetailNew(@Query("access_token") String token,
            @Body RequestT<Object> request,
            Callback<ResponseT<ExpertUserDetailDto>> callback);
}
