/*
 * Retrofit declarations for the education platform accounts. Every method POSTs a RequestT body,
 * which ApiFactory's converter writes as JSON, with the access token in the query string. Each
 * delivers a ResponseT-wrapped reply to its Callback asynchronously. Several calls share types:
 * follow, unFollow and findUserById all take a QueryOp, and follow, unFollow and sendPrivateChat
 * all answer with a ResultBean.
 */
package jx.protocol.eduplatform.api;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jx.protocol.eduplatform.dto.AreaCityBean;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccount;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationClassfyBean;
import cn.torsalio.jx.protocol.eduplatform.dto.MenuDto;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;
import cn.torsalio.jx.protocol.eduplatform.dto.SearchEducationAccountBean;
import jx.protocol.common.ListWrapper;
import jx.protocol.eduplatform.dto.MessageBeanDto;
import jx.protocol.eduplatform.dto.query.QueryArea;
import jx.protocol.eduplatform.dto.query.QueryMessage;
import jx.protocol.eduplatform.dto.query.QueryOp;
import jx.protocol.eduplatform.dto.query.QuerySearchUser;
import jx.protocol.eduplatform.dto.query.QueryUser;
import jx.protocol.eduplatform.dto.query.SendPrivateChat;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Education platform accounts: areas, accounts, following, messages and menus.
 */
public interface EducationApi {

    /**
     * follow and unFollow differ only in path; both send the same QueryOp and read the same
     * ResultBean.
     */
    @POST("/op/follow")
    void follow(@Query("access_token") String token,
            @Body RequestT<QueryOp> request,
            Callback<ResponseT<ResultBean>> callback);

    @POST("/op/unFollow")
    void unFollow(@Query("access_token") String token,
            @Body RequestT<QueryOp> request,
            Callback<ResponseT<ResultBean>> callback);

    @POST("/op/sendPrivateChat")
    void sendPrivateChat(@Query("access_token") String token,
            @Body RequestT<SendPrivateChat> request,
            Callback<ResponseT<ResultBean>> callback);

    /**
     * Past published messages come back as MessageBeanDto, whose messageDtos list holds the
     * entries.
     */
    @POST("/op/historyPublish")
    void historyPublish(@Query("access_token") String token,
            @Body RequestT<QueryMessage> request,
            Callback<ResponseT<MessageBeanDto>> callback);

    @POST("/op/findAllUser")
    void findAllUser(@Query("access_token") String token,
            @Body RequestT<QueryArea> request,
            Callback<ResponseT<EducationClassfyBean>> callback);

    @POST("/op/findUser")
    void findUser(@Query("access_token") String token,
            @Body RequestT<QueryUser> request,
            Callback<ResponseT<EducationAccount>> callback);

    @POST("/op/findUserById")
    void findUserById(@Query("access_token") String token,
            @Body RequestT<QueryOp> request,
            Callback<ResponseT<EducationAccountDto>> callback);

    /**
     * The body payload here is a bare String, not a query object.
     */
    @POST("/op/findAllArea")
    void findAllArea(@Query("access_token") String token,
            @Body RequestT<String> request,
            Callback<ResponseT<AreaCityBean>> callback);

    /**
     * Differs from findUser in both its request type, QuerySearchUser, and its reply type,
     * SearchEducationAccountBean.
     */
    @POST("/op/searchUser")
    void searchUser(@Query("access_token") String token,
            @Body RequestT<QuerySearchUser> request,
            Callback<ResponseT<SearchEducationAccountBean>> callback);

    /**
     * Menu entries arrive in the lists field of ListWrapper.
     */
    @POST("/op/getMenuList")
    void getMenuList(@Query("access_token") String token,
            @Body RequestT<Map<String, String>> request,
            Callback<ResponseT<ListWrapper<MenuDto>>> callback);

    /**
     * The path is /op/menuOption although the method is named sendMenuEvent, and the reply payload
     * is plain text.
     */
    @POST("/op/menuOption")
    void sendMenuEvent(@Query("access_token") String token,
            @Body RequestT<Map<String, String>> request,
            Callback<ResponseT<String>> callback);
}
