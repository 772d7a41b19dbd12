/*
 * Sends one chat message by passing the stored login token, the caller's request and the callback
 * to ImService.sendChat on the MessageService endpoint, the same service MessageApiGet queries for
 * incoming chats.
 */
package cn.torsalio.jiaxiao.api;

import android.content.Context;

import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

import java.util.Map;

import jx.protocol.backned.dto.protocol.chat.SendChatRequestBean;

public class MessageApiSend {


    public static void sendMessage(Context context,final HttpRequestT<SendChatRequestBean> requestT, final RetrofitCallback<Map<String,String>> callback) {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.MessageService)).getIMService().sendChat(loginToken,requestT,callback);
    }

}
