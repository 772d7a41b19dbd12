/*
 * Wraps EducationApi's education-platform calls in static helpers. Most helpers fill a query bean
 * from their arguments, set it as the data of an HttpRequestT, read the login token from
 * AppPreferences and call one EducationApi method through JxServiceManager on the EduplatUrl
 * endpoint. The reply reaches the caller only through its RetrofitCallback. The short methods at
 * the end forward to these helpers, so the server method that runs follows the helper they call.
 */
package cn.torsalio.jiaxiao.api;

import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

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
import jx.protocol.eduplatform.dto.query.QueryOp;
import jx.protocol.eduplatform.dto.query.QuerySearchUser;
import jx.protocol.eduplatform.dto.query.QueryUser;
import jx.protocol.eduplatform.dto.query.SendPrivateChat;

/**
 * 教务平台回调
 */
public class OpenPlatforApi {
    /**
     * 获取地区信息分类
     * @param areaId 地区Id
     * @param callback
     */
    public static void getAreaClassify(long areaId,final RetrofitCallback<EducationClassfyBean> callback){
        // Only the area id goes into a QueryArea, and the call made is findAllUser; getClassifies
        // forwards here unchanged.
        HttpRequestT requestT = HttpRequestT.getInstance();
        QueryArea body = new QueryArea();
        body.setAreaId(areaId);

        requestT.setData(body);

        String token = AppPreferences.getInstance().getLoginToken();
        // getInstance is called on each request, so the shared JxServiceManager's provider is set
        // to EduplatUrl just before the getter builds the proxy.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().findAllUser(token,requestT,callback);
    }

    /**
     * 获取搜索结果
     * @param areaId 区域id
     * @param keyWd 关键字
     * @param callback
     */
    public static void searchAccounts(long areaId,String keyWd,final RetrofitCallback<SearchEducationAccountBean> callback){
        // The area id and keyword travel together in one QuerySearchUser to searchUser, and the
        // keyword is passed exactly as given.
        HttpRequestT requestT = HttpRequestT.getInstance();
        QuerySearchUser body = new QuerySearchUser();
        body.setAreaId(areaId);
        body.setKeyword(keyWd);
        requestT.setData(body);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().searchUser(token,requestT,callback);
    }

    /**
     * 推送消息
     * @param recieveId
     * @param body
     * @param callback
     */
    public static void sendPrivateChat(long recieveId,String body,final RetrofitCallback<ResultBean> callback){
        // The receiver id and raw body string go in a SendPrivateChat to
        // EducationApi.sendPrivateChat; sendMessage at the end forwards here.
        HttpRequestT requestT = HttpRequestT.getInstance();
        SendPrivateChat sendPrivateChat = new SendPrivateChat();
        sendPrivateChat.setReceiverId(recieveId);
        sendPrivateChat.setBody(body);
        requestT.setData(sendPrivateChat);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().sendPrivateChat(token,requestT,callback);
    }

    /**
     * 获取历史消息列表
     * @param opId opid
     * @param startSize  分页
     * @param endSize     分页
     * @param type
     * @param callback
     */
    public static void getArticleMessage(long opId,int startSize,int endSize, int type,final RetrofitCallback<MessageBeanDto> callback){
        // All four values are copied unchanged into a QueryMessage for historyPublish. No range
        // check is made here, so the server receives startSize and endSize exactly as passed.
        HttpRequestT requestT = HttpRequestT.getInstance();
        QueryMessage queryMessage = new QueryMessage();
        queryMessage.setOpId(opId);
        queryMessage.setStartSize(startSize);
        queryMessage.setEndSize(endSize);
        queryMessage.setType(type);
        requestT.setData(queryMessage);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().historyPublish(token,requestT,callback);
    }

    /**
     * 获取opid详情
     *
     * @param opid
     * @param callback
     */
    public static void getOpDetail(long opid,RetrofitCallback<ResultBean> callback){
        // Sends the op id in a QueryOp to EducationApi.unFollow and returns its ResultBean through
        // the callback; cancelAttention delegates here.
        HttpRequestT requestT = HttpRequestT.getInstance();
        QueryOp queryOp = new QueryOp();
        queryOp.setOpId(opid);
        requestT.setData(queryOp);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().unFollow(token,requestT,callback);
    }

    /**
     * 获取关注状态
     * @param opid
     * @param callback
     */
    public static void getOpStatus(long opid,RetrofitCallback<ResultBean> callback){
        // Sends the op id in a QueryOp to EducationApi.follow; addAttention delegates here, so
        // both reach the same server method.
        HttpRequestT requestT = HttpRequestT.getInstance();
        QueryOp queryOp = new QueryOp();
        queryOp.setOpId(opid);
        requestT.setData(queryOp);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().follow(token,requestT,callback);
    }

    /**
     * 获取账号信息
     * @param opid
     * @param callback
     */
    public static void getOpAccount(long opid,final RetrofitCallback<EducationAccountDto> callback){
        // Uses the same QueryOp shape as getOpDetail and getOpStatus, but calls findUserById and
        // returns an EducationAccountDto.
        HttpRequestT requestT = HttpRequestT.getInstance();
        QueryOp queryOp = new QueryOp();
        queryOp.setOpId(opid);
        requestT.setData(queryOp);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().findUserById(token,requestT,callback);
    }

    /**
     * 获取已关注的教务账号
     * @param areaId
     * @param classfyId
     * @param callback
     */
    public static void getAttentedAccount(long areaId,long classfyId,final RetrofitCallback<EducationAccount> callback){
        // The area id and classfy id both go into one QueryUser for findUser.
        HttpRequestT requestT = HttpRequestT.getInstance();
        QueryUser queryUser = new QueryUser();
        queryUser.setAreaId(areaId);
        queryUser.setClassfyId(classfyId);
        requestT.setData(queryUser);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().findUser(token,requestT,callback);
    }

    /**
     * 获取地区列表信息
     * @param callback
     */
    public static void getAreaCityList(final RetrofitCallback<AreaCityBean> callback){
        // No data is set on this request, so findAllArea receives only the token and an
        // HttpRequestT without a body bean.
        HttpRequestT requestT = HttpRequestT.getInstance();
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().findAllArea(token,requestT,callback);
    }

    public static void getMenuList(final RetrofitCallback<MenuDto> callback) {
    }

    /** 关注: follows the account (/op/follow), as getOpStatus does. */
    public static void addAttention(long opId, RetrofitCallback<ResultBean> callback) {
        getOpStatus(opId, callback);
    }

    /** 取消关注: unfollows the account (/op/unFollow), as getOpDetail does. */
    public static void cancelAttention(long opId, RetrofitCallback<ResultBean> callback) {
        getOpDetail(opId, callback);
    }

    /**
     * Forwards to getAreaClassify with the same arguments, so the server method called is
     * findAllUser.
     */
    public static void getClassifies(long areaId, RetrofitCallback<EducationClassfyBean> callback) {
        getAreaClassify(areaId, callback);
    }

    /**
     * Forwards unchanged to sendPrivateChat.
     */
    public static void sendMessage(long recieveId, String body, RetrofitCallback<ResultBean> callback) {
        sendPrivateChat(recieveId, body, callback);
    }
}
