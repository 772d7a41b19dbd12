package jx.protocol.op.expert;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.http.HttpRequestT;

import jx.protocol.op.dto.expert.ExpertIdDto;
import jx.protocol.op.dto.expert.add.AnswerNewBean;
import jx.protocol.op.dto.expert.add.ExpertUserBean;
import jx.protocol.op.dto.expert.add.ExpertUserDetailDto;
import jx.protocol.op.dto.expert.add.HotQuestionBean;
import jx.protocol.op.dto.expert.add.QuestionDetailBean;
import jx.protocol.op.dto.expert.query.IdQuery;
import jx.protocol.op.dto.expert.query.SendQuestionNewQuery;
import jx.protocol.op.dto.expert.query.UpdateQuestionNewQuery;
import jx.protocol.pay.dto.PageQuery;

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
    void hotQuestion(@Query("access_token") String access_token, @Body HttpRequestT<PageQuery> pageQueryHttpRequestT, Callback<ResponseT<HotQuestionBean>> callback);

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
    void findAllExpert(@Query("access_token") String access_token, @Body HttpRequestT<PageQuery> baseQueryHttpRequestT, Callback<ResponseT<ExpertUserBean>> callback);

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
    void findAllAnswer(@Query("access_token") String access_token, @Body HttpRequestT<PageQuery> userId, Callback<ResponseT<AnswerNewBean>> callback);

    /**
     * 提问人确认回答后更新提问状态
     * @param accessToken
     * @param idQueryRequestT
     * @param comfirmCallBack
     */
    @POST("/expertnew/updateQuestion")
    void updateQuestion(@Query("access_token") String accessToken, @Body RequestT<UpdateQuestionNewQuery> idQueryRequestT, Callback<ResponseT<Boolean>> comfirmCallBack);
}
