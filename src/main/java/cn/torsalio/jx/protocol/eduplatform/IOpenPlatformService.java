package cn.torsalio.jx.protocol.eduplatform;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import jx.protocol.common.ListWrapper;
import cn.torsalio.jx.protocol.eduplatform.dto.AreaCityBean;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccount;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationClassfyBean;
import cn.torsalio.jx.protocol.eduplatform.dto.MenuDto;
import jx.protocol.eduplatform.dto.MessageBeanDto;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;
import cn.torsalio.jx.protocol.eduplatform.dto.SearchEducationAccountBean;
import jx.protocol.eduplatform.dto.query.QueryArea;
import jx.protocol.eduplatform.dto.query.QueryMessage;
import cn.torsalio.jx.protocol.eduplatform.dto.query.QueryOp;
import jx.protocol.eduplatform.dto.query.QuerySearchUser;
import cn.torsalio.jx.protocol.eduplatform.dto.query.QueryUser;
import jx.protocol.eduplatform.dto.query.SendPrivateChat;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 微教育接口
 */
public interface IOpenPlatformService {

    /**
     * /op/follow 关注
     */
    @POST("/op/follow")
    public void follow(@Query("access_token") String accessToken,@Body RequestT<QueryOp> request, Callback<ResponseT<ResultBean>> responseCallback);

    /**
     * /op/unFollow 取消关注
     */
    @POST("/op/unFollow")
    public void unFollow(@Query("access_token") String accessToken,@Body RequestT<QueryOp> request, Callback<ResponseT<ResultBean>> responseCallback);

    /**
     * /op/sendPrivateChat私聊
     */
    @POST("/op/sendPrivateChat")
    public void sendPrivateChat(@Query("access_token") String accessToken,@Body RequestT<SendPrivateChat> request, Callback<ResponseT<ResultBean>> responseCallback);

    /**
     * /op/recommendUsers推荐列表
     */
    @POST("/op/recommendUsers")
    public void recommendUsers(@Query("access_token") String accessToken,@Body RequestT<QueryArea> request, Callback<ResponseT<EducationAccount>> responseCallback);

    /**
     * /op/historyPublish历史发布
     */
    @POST("/op/historyPublish")
    public void historyPublish(@Query("access_token") String accessToken,@Body RequestT<QueryMessage> request, Callback<ResponseT<MessageBeanDto>> responseCallback);

    /**
     * /op/findAllUser查看全部
     */
    @POST("/op/findAllUser")
    public void findAllUser(@Query("access_token") String accessToken,@Body RequestT<QueryArea> request, Callback<ResponseT<EducationClassfyBean>> responseCallback);

    /**
     * /op/findUser查找平台用户
     */
    @POST("/op/findUser")
    public void findUser(@Query("access_token") String accessToken,@Body RequestT<QueryUser> request, Callback<ResponseT<EducationAccount>> responseCallback);

    /**
     * /op/findUserById查找平台用户
     */
    @POST("/op/findUserById")
    public void findUserById(@Query("access_token") String accessToken,@Body RequestT<QueryOp> request, Callback<ResponseT<EducationAccountDto>> responseCallback);

    /**
     * /op/findAllArea查找地区
     */
    @POST("/op/findAllArea")
    public void findAllArea(@Query("access_token") String accessToken,@Body RequestT<String> request, Callback<ResponseT<AreaCityBean>> responseCallback);

    /**
     * /op/searchUser查找用户
     */
    @POST("/op/searchUser")
    public void searchUser(@Query("access_token") String accessToken,@Body RequestT<QuerySearchUser> request, Callback<ResponseT<SearchEducationAccountBean>> responseCallback);

    /**
     * /op/getMenuList
     */
    @POST("/op/getMenuList")
    public void getMenuList(@Query("access_token") String accessToken,@Body RequestT<Map<String, String>> request, Callback<ResponseT<ListWrapper<MenuDto>>> responseCallback);

    /**
     * /op/menuOption
     */
    @POST("/op/menuOption")
    public void menuOption(@Query("access_token") String accessToken,@Body RequestT<Map<String, String>> request, Callback<ResponseT<String>> responseCallback);
}
