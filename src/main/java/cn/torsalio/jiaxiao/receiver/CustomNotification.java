/*
 * Turns a pushed JSON message into a screen to open and then reports the click to the backend.
 * handleNotification parses the payload into a CustomPushMessage, routes on its numeric type to
 * one of the open helpers, and then ends with reportNotice under a category string chosen by that
 * route. The helpers other than openHome launch HomeActivity first when AppManager holds no
 * instance of it, then start the target screen, all with FLAG_ACTIVITY_NEW_TASK because the
 * caller's context need not be an Activity. saveHuaWeiToken and deleteHuaWeiToken separately
 * register or remove a push token for the logged-in account on the backend service.
 */
package cn.torsalio.jiaxiao.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.EndpointAwareImplNew;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.CreditMarketActivity;
import cn.torsalio.jiaxiao.ui.HomeActivity;
import cn.torsalio.jiaxiao.ui.HomeWorkNoticeActivity;
import cn.torsalio.jiaxiao.ui.TabMessageActivity;
import cn.torsalio.jiaxiao.ui.WebViewForOpenPlatformActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import jx.protocol.backned.app.push.custom.model.CustomPushMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 推送自定义消息处理
 */

public class CustomNotification {

    /**
     * 处理华为、小米推送功能
     * @param context
     * @param msg
     */
    public static void handleNotification(Context context,String msg){
        // Category sent with the click report; stays "notice" unless the payload type is 1993,
        // 1994 or 10061, which set platform, information or mall.
        String type = "notice";
        if(!TextUtils.isEmpty(msg)){
            // An empty or null message skips parsing and just opens home. getType must hold a
            // decimal integer, since every branch below parses it and a non-numeric value throws
            // NumberFormatException before any screen opens or any report is sent.
            CustomPushMessage custom = JSON.parseObject(msg,CustomPushMessage.class);
            // Branch order matters: any type below 1000 except 3 goes home, so e.g. type "5" opens
            // HomeActivity while "3" falls to the next check for the notice list.
            if(Integer.parseInt(custom.getType()) < 1000 && Integer.parseInt(custom.getType()) != 3){
                openHome(context);
            }else if(Integer.parseInt(custom.getType()) == 3){
                openNoticeActivity(context,3);
            }else if(Integer.parseInt(custom.getType()) == 1001 || Integer.parseInt(custom.getType()) == 1002){
                openHome(context);
            }else if(Integer.parseInt(custom.getType()) == 2001 || Integer.parseInt(custom.getType()) == 2002 ){
                openNoticeActivity(context,2002);
            }else if(Integer.parseInt(custom.getType()) == 3000){
                openNoticeActivity(context,3000);
            }else if(Integer.parseInt(custom.getType()) == 3100){
                openHome(context);
            }else if(Integer.parseInt(custom.getType()) == 3200){
                openHome(context);
            }else if(Integer.parseInt(custom.getType()) == 1226){
                // 1226 opens the message tab directly, without the HomeActivity check the other
                // helpers make.
                Intent intent = new Intent(context, TabMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(Integer.parseInt(custom.getType()) == 1993){
                openPlatformActivity(context, custom);
                type = "platform";
            }else if(Integer.parseInt(custom.getType()) == 1994){
                openPlatformActivity(context, custom);
                type = "information";
            }else if(Integer.parseInt(custom.getType()) == 10061){
                openCreditMarketActivity(context);
                type = "mall";
            }else {
                openHome(context);
            }

        }else{
            openHome(context);
        }
        //上报信息流
        reportNotice(type,context);
    }

    /**
     * 打开通知列表页
     * @param context
     * @param type
     */
    private static void openNoticeActivity(Context context, int type){
        // Starts HomeActivity first when AppManager has none, so the notice list opens above a
        // home screen rather than alone.
        if (AppManager.getInstance().getActivity(HomeActivity.class) == null) {
            Intent intentLauncher = new Intent(context, HomeActivity.class);
            intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentLauncher);
        }
        Intent intent = new Intent(context, HomeWorkNoticeActivity.class);
        // Only 3, 2002 or 3000 arrive from handleNotification, giving fromActivity 3, 4 and 2;
        // another value would start the page with no fromActivity extra.
        if(type==2001||type==2002) {
            intent.putExtra("fromActivity", 4);
        } else if(type == 3000){
            intent.putExtra("fromActivity", 2);
        } else if(type == 3){
            intent.putExtra("fromActivity",3);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the credit market page, launching HomeActivity first if AppManager has no instance of
     * it.
     */
    private static void openCreditMarketActivity(Context context) {
        if (AppManager.getInstance().getActivity(HomeActivity.class) == null) {
            Intent intentLauncher = new Intent(context, HomeActivity.class);
            intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentLauncher);
        }
        Intent intent = new Intent(context, CreditMarketActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开首页
     * @param context
     */
    private static void openHome(Context context){
        // Role type 1 sets the teacher fresh flag; every other role value sets the parent fresh
        // flag, so exactly one flag is set before HomeActivity starts.
        if(AppPreferences.getInstance().getLoginRoleType() == 1 ){
            AppPreferences.getInstance().setfreshTeacher(true);
        }else{
            AppPreferences.getInstance().setfreshParent(true);
        }

        // Unlike the other helpers, home is started unconditionally, even if an instance already
        // exists.
        Intent intentLauncher = new Intent(context, HomeActivity.class);
        intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentLauncher);
    }

    private static void openPlatformActivity(Context context, CustomPushMessage custom) {
        if (AppManager.getInstance().getActivity(HomeActivity.class) == null) {
            Intent intentLauncher = new Intent(context, HomeActivity.class);
            intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentLauncher);
        }

        // The push content fills both title and activityName, and the push URL fills both
        // activityContent and activityDetailUrl; the image is a fixed address.
        Intent intent = new Intent(context, WebViewForOpenPlatformActivity.class);
        intent.putExtra("share_id", custom.getId());
        intent.putExtra("title", custom.getContent());
        intent.putExtra("image", "http://files.example/logo.png");
        intent.putExtra("activityName", custom.getContent());
        intent.putExtra("activityContent", custom.getUrl());
        intent.putExtra("activityDetailUrl", custom.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 上报信息流
     * @param type
     * @param context
     */
    private static void reportNotice(String type, Context context) {
        // Reads the stored login token at call time and sends the click asynchronously; the
        // outcome is only logged, so a failed report never affects navigation.
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.AllPlatformService)).getMessageClickService().clickPush(token, type, new RetrofitCallback<String>() {
            @Override
            public void onResponse(ResponseT<String> t) {
                // A non-null response whose return code is the string "0000000" counts as success;
                // anything else, including a null response, is logged as abnormal.
                if (t != null && "0000000".equals(t.getRtnCode())) {
                    LogUtils.info("NotifitionReceiver", "成功");
                } else {
                    LogUtils.info("NotifitionReceiver", "异常");
                }
            }

            @Override
            public void onError(RetrofitError e) {
                LogUtils.info("NotifitionReceiver", "失败");
            }
        });
    }

    /**
     * 上传华为的token
     * @param token
     */
    public static void saveHuaWeiToken(String token){
        // Builds a request whose data map holds the push token and the current account ID, and
        // sends it with the login token as session key to the backend service; the callback only
        // logs.
        HttpRequestT<Map> request = HttpRequestT.getInstance();
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("accountId", AppPreferences.getInstance().getAccountId());
        request.setData(params);
        String sessionKey = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIAppService().uploadPushToken(sessionKey,request, new Callback<ResponseT<Boolean>>(){
            @Override
            public void success(ResponseT<Boolean> t, Response response) {
                // An empty or different return code is logged together with the code value.
                if(!TextUtils.isEmpty(t.getRtnCode()) && t.getRtnCode().equals("0000000")){
                    LogUtils.info("saveHuaWeiToken", "成功" + t.getBizData());
                }else{
                    LogUtils.info("saveHuaWeiToken", "异常" + t.getRtnCode());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.info("saveHuaWeiToken", "失败" + error.toString());
            }
        });
    }

    /**
     * 删除华为的token
     */
    public static void deleteHuaWeiToken(Context context){
        // Mirrors saveHuaWeiToken but the data map carries only the account ID, sent to
        // deletePushToken with the login token as session key.
        HttpRequestT<Map> request = HttpRequestT.getInstance();
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("accountId", AppPreferences.getInstance().getAccountId());
        request.setData(params);
        String sessionKey = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIAppService().deletePushToken(sessionKey,request, new Callback<ResponseT<Boolean>>(){
            @Override
            public void success(ResponseT<Boolean> t, Response response) {
                if(!TextUtils.isEmpty(t.getRtnCode()) && t.getRtnCode().equals("0000000")){
                    LogUtils.info("deleteHuaWeiToken", "成功" + t.getBizData());
                }else{
                    LogUtils.info("deleteHuaWeiToken", "异常" + t.getRtnCode());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.info("deleteHuaWeiToken", "失败" + error.toString());
            }
        });
    }

}
