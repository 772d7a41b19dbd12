/*
 * Declares the Retrofit 1 client for the /op endpoints: searching, following and unfollowing
 * accounts, publish history, private chat, recommendations, lookup by name, region data, the full
 * account list and lookup by id. Each method posts a RequestT body, which the RestAdapter's
 * converter serializes, with access_token as a URL query parameter. Each returns void, and the
 * result reaches the Callback later, wrapped in ResponseT. The calls are independent, so this
 * interface imposes no call order. follow, unFollow and findUserById share the QueryOp request
 * type, while recommendUsers and findAllUser share QueryArea.
 */
package cn.torsalio.jx.openplatform;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.openplatform.dto.AreaCityBean;
import cn.torsalio.jx.openplatform.dto.EducationAccount;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;
import cn.torsalio.jx.openplatform.dto.EducationClassfyBean;
import cn.torsalio.jx.openplatform.dto.MessageBean;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;
import cn.torsalio.jx.openplatform.dto.SearchEducationAccountBean;
import jx.protocol.eduplatform.dto.query.QueryArea;
import jx.protocol.eduplatform.dto.query.QueryMessage;
import cn.torsalio.jx.openplatform.dto.query.QueryOp;
import jx.protocol.eduplatform.dto.query.QuerySearchUser;
import cn.torsalio.jx.openplatform.dto.query.QueryUser;
import jx.protocol.eduplatform.dto.query.SendPrivateChat;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the path string, the
 * access_token query name and the generic types form the whole contract. Renaming a Java method
 * changes nothing on the wire, but changing a type argument changes how the body is written or how
 * the response is read. recommendUsers and findUser both expect an EducationAccount response, and
 * findAllArea sends a bare String wrapped in RequestT.
 */
public interface IOpenPlatformService {


    /**
     * 搜索用户
     */
    @POST("/op/searchUser")
    public void searchUser(@Query("access_token") String access_token, @Body RequestT<QuerySearchUser> entity,
                           Callback<ResponseT<SearchEducationAccountBean>> cb);

    /**
     * 关注用户
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/follow")
    public void follow(@Query("access_token") String access_token, @Body RequestT<QueryOp> entity, Callback<ResponseT<ResultBean>> cb);

    /**
     * 取消关注用户
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/unFollow")
    public void unFollow(@Query("access_token") String access_token, @Body RequestT<QueryOp> entity, Callback<ResponseT<ResultBean>> cb);

    /**
     * 历史发布
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/historyPublish")
    public void historyPublish(@Query("access_token") String access_token,@Body RequestT<QueryMessage> entity, Callback<ResponseT<MessageBean>> cb);

    /**
     * 发起底层消息
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/sendPrivateChat")
    public void sendPrivateChat(@Query("access_token") String access_token,@Body RequestT<SendPrivateChat> entity, Callback<ResponseT<ResultBean>> cb);

    /**
     * 推荐的用户
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/recommendUsers")
    public void recommendUsers(@Query("access_token") String access_token, @Body RequestT<QueryArea> entity, Callback<ResponseT<EducationAccount>> cb);

    /**
     * 根据name查询用户列表
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/findUser")
    public void findUser(@Query("access_token") String access_token, @Body RequestT<QueryUser> entity, Callback<ResponseT<EducationAccount>> cb);

    /**
     * 获取省市县信息
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/findAllArea")
    public void findAllArea(@Query("access_token") String access_token, @Body RequestT<String> entity, Callback<ResponseT<AreaCityBean>> cb);

    /**
     * 获取所有公众号
     * @param access_token
     * @param entity
     * @param cb
     */
    @POST("/op/findAllUser")
    public void findAllUser(@Query("access_token") String access_token, @Body RequestT<QueryArea> entity, Callback<ResponseT<EducationClassfyBean>> cb);

    /**
     * 查询用户
     */
    @POST("/op/findUserById")
    public void findUserById(@Query("access_token") String access_token, @Body RequestT<QueryOp> entity, Callback<ResponseT<EducationAccountDto>> cb);
}
