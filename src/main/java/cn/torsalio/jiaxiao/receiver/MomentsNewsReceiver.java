/*
 * Carries moments news through one broadcast action: the static senders broadcast it, and a
 * registered receiver instance decodes it and hands it to its OnMomentsNewsRecvListener. A
 * received single item is stored and rebroadcast only when someone other than the logged-in
 * account made it, while a JSON list is passed to the listener as a whole. The listener must be
 * set before broadcasts arrive, since without one onReceive does nothing.
 */
package cn.torsalio.jiaxiao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈我的消息广播接收器
 */
public class MomentsNewsReceiver extends BroadcastReceiver {
    private OnMomentsNewsRecvListener listener;
    private ArrayList<MomentsPushNews> newsList = new ArrayList<MomentsPushNews>();

    /**
     * 发送朋友圈新消息广播
     *
     * @param context 上下文对象
     * @param news    news
     */
    public static void sendMomentsNews(Context context, MomentsPushNews news) {
        Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT");
        intent.putExtra("moments_news", news);
        context.sendBroadcast(intent);
    }

    /***
     * 发送朋友圈新消息广播
     *
     * @param context       上下文对象
     * @param newsJsonArray 广播朋友圈消息的json数组
     */
    public static void sendMomentsNewsList(Context context, String newsJsonArray) {
        // The list travels as a raw JSON string under "moments_news_list" and is parsed on
        // receipt.
        Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT");
        intent.putExtra("moments_news_list", newsJsonArray);
        context.sendBroadcast(intent);
    }

    public void setOnMomentsNewsRecvListener(OnMomentsNewsRecvListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT".equals(intent.getAction())) {
            if (listener != null) {
                String type = intent.getStringExtra("type");
                // The single item comes as JSON in "jsonData", with its type in a separate "type"
                // extra that is copied onto the parsed object.
                MomentsPushNews pushNews = JSON.parseObject(intent.getStringExtra("jsonData"), MomentsPushNews.class);
                if (pushNews != null) {
                    pushNews.setType(type);
                    long loginAccountId = AppPreferences.getInstance().getAccountId();
                    // A null operator user ID counts as 0, so the comparison with the logged-in
                    // account ID still works.
                    long operatorUserId = (pushNews.getOperater().getUserId() == null ? 0 : pushNews.getOperater().getUserId());
                    // News made by the logged-in account itself is not stored or rebroadcast, but
                    // the listener below is still told about it.
                    if (loginAccountId != operatorUserId) {
                        AccountPreferences.getInstance().addMomentsNews(pushNews);
                        MomentsNewsReceiver.sendMomentsNews(context, pushNews);
                    }
                    listener.onMomentsNewsReceived(pushNews);
                } else {
                    //广播朋友圈新消息json数组
                    ArrayList<MomentsPushNews> list = (ArrayList<MomentsPushNews>) JSON.parseArray(intent.getStringExtra("moments_news_list"), MomentsPushNews.class);
                    if (list != null && list.size() > 0) {
                        listener.onMomentsNewsListReceived(list);
                    }
                }
            }
        }
    }

    public interface OnMomentsNewsRecvListener {
        /**
         * 收到单个朋友圈消息
         *
         * @param moments 消息内容
         */
        void onMomentsNewsReceived(MomentsPushNews moments);

        /***
         * 收到朋友圈消息列表
         *
         * @param list 消息内容
         */
        void onMomentsNewsListReceived(List<MomentsPushNews> list);
    }
}
