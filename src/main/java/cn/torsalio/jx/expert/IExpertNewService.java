/*
 * Declares the /expertnew endpoints, which parallel IExpertService under a separate path prefix
 * with their own payload types. Every method POSTs a RequestT body, passes the token as
 * access_token and delivers the decoded ResponseT through a Retrofit callback. The list calls take
 * a PageQuery and the single-item lookups take an IdQuery. Creating a question returns an
 * ExpertIdDto and editing one returns a Boolean. The calls share no state, so callers pass the
 * token on every call.
 */
package cn.torsalio.jx.expert;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.op.dto.expert.ExpertIdDto;
import cn.torsalio.jx.expert.dto.add.AnswerNewBean;
import cn.torsalio.jx.expert.dto.add.ExpertUserBean;
import jx.protocol.op.dto.expert.add.ExpertUserDetailDto;
import cn.torsalio.jx.expert.dto.add.HotQuestionBean;
import jx.protocol.op.dto.expert.add.QuestionDetailBean;
import jx.protocol.op.dto.expert.query.IdQuery;
import cn.torsalio.common.query.PageQuery;
import jx.protocol.op.dto.expert.query.SendQuestionNewQuery;
import jx.protocol.op.dto.expert.query.UpdateQuestionNewQuery;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IExpertNewService {

    /**
     * The reply wraps a list of HotQuestionDto items, the same item type hotQuestion returns.
     */
    @POST("/expertnew/findAllAnswer")
    public void findAllAnswer(@Query("access_token") String accessToken,
                              @Body RequestT<PageQuery> data,
                              retrofit.Callback<ResponseT<AnswerNewBean>> callback);

    /**
     * Unlike /expert/hotQuestion, which takes a FreeStatusQuery, this one pages with a plain
     * PageQuery.
     */
    @POST("/expertnew/hotQuestion")
    public void hotQuestion(@Query("access_token") String accessToken,
                            @Body RequestT<PageQuery> data,
                            retrofit.Callback<ResponseT<HotQuestionBean>> callback);

    @POST("/expertnew/findAllExpert")
    public void findAllExpert(@Query("access_token") String accessToken,
                              @Body RequestT<PageQuery> data,
                              retrofit.Callback<ResponseT<ExpertUserBean>> callback);

    /**
     * Both detail calls take the same IdQuery body; only the path and the reply type differ.
     */
    @POST("/expertnew/expertDetail")
    public void expertDetail(@Query("access_token") String accessToken,
                             @Body RequestT<IdQuery> data,
                             retrofit.Callback<ResponseT<ExpertUserDetailDto>> callback);

    @POST("/expertnew/questionDetail")
    public void questionDetail(@Query("access_token") String accessToken,
                               @Body RequestT<IdQuery> data,
                               retrofit.Callback<ResponseT<QuestionDetailBean>> callback);

    /**
     * The reply's ExpertIdDto is the same type the /expert/question call returns.
     */
    @POST("/expertnew/question")
    public void question(@Query("access_token") String accessToken,
                         @Body RequestT<SendQuestionNewQuery> data,
                         retrofit.Callback<ResponseT<ExpertIdDto>> callback);

    /**
     * The Boolean payload is the only result; the body type is defined outside this package.
     */
    @POST("/expertnew/updateQuestion")
    public void updateQuestion(@Query("access_token") String accessToken,
                         @Body RequestT<UpdateQuestionNewQuery> data,
                         retrofit.Callback<ResponseT<Boolean>> callback);

}
