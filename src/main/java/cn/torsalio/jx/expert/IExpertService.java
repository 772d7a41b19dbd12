/*
 * Declares the /expert endpoints. Each method POSTs a RequestT body, passes the token as the
 * access_token query parameter and hands the decoded ResponseT to a Retrofit callback
 * asynchronously. Each call uses its own query type: UserQuery for answers, FreeStatusQuery for
 * hot questions, PageQuery for the expert list, IdQuery for the detail lookups and
 * SendQuestionQuery for asking.
 */
package cn.torsalio.jx.expert;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.expert.dto.AnswerBean;
import cn.torsalio.jx.expert.dto.ExpertBean;
import cn.torsalio.jx.expert.dto.ExpertDto;
import jx.protocol.op.dto.expert.ExpertIdDto;
import cn.torsalio.jx.expert.dto.QuestionBean;
import cn.torsalio.jx.expert.dto.QuestionDto;
import cn.torsalio.jx.expert.dto.query.FreeStatusQuery;
import jx.protocol.op.dto.expert.query.IdQuery;
import cn.torsalio.common.query.PageQuery;
import cn.torsalio.jx.expert.dto.query.SendQuestionQuery;
import cn.torsalio.jx.expert.dto.query.UserQuery;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 三问智答
 */
public interface IExpertService {

    /**
     * The filter body is a UserQuery, not a page query, and the reply is an AnswerBean.
     */
    @POST("/expert/findAllAnswer")
    public void findAllAnswer(@Query("access_token") String accessToken,
                              @Body RequestT<UserQuery> data,
                              retrofit.Callback<ResponseT<AnswerBean>> callback);

    /**
     * FreeStatusQuery carries the PageQuery paging fields plus the free-status filter.
     */
    @POST("/expert/hotQuestion")
    public void hotQuestion(@Query("access_token") String accessToken,
                            @Body RequestT<FreeStatusQuery> data,
                            retrofit.Callback<ResponseT<QuestionBean>> callback);

    @POST("/expert/findAllExpert")
    public void findAllExpert(@Query("access_token") String accessToken,
                              @Body RequestT<PageQuery> data,
                              retrofit.Callback<ResponseT<ExpertBean>> callback);

    /**
     * The reply is an ExpertDto, which extends ExpertCommonDto with age, tags and intro.
     */
    @POST("/expert/expertDetail")
    public void expertDetail(@Query("access_token") String accessToken,
                             @Body RequestT<IdQuery> data,
                             retrofit.Callback<ResponseT<ExpertDto>> callback);

    /**
     * The request body is a SendQuestionQuery naming the target expert; the reply carries an
     * ExpertIdDto.
     */
    @POST("/expert/question")
    public void question(@Query("access_token") String accessToken,
                         @Body RequestT<SendQuestionQuery> data,
                         retrofit.Callback<ResponseT<ExpertIdDto>> callback);

    @POST("/expert/questionDetail")
    public void questionDetail(@Query("access_token") String accessToken,
                               @Body RequestT<IdQuery> data,
                               retrofit.Callback<ResponseT<QuestionDto>> callback);
}
