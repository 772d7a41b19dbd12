/*
 * Carries moments push news from sender to receiver as a broadcast. The static senders wrap either
 * one item or a whole list in an intent under one shared action. A receiver instance forwards
 * whatever it finds to its listener, which must be set beforehand or every broadcast is dropped.
 */
package com.ralretec.banbantong.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralretec.banbantong.api.model.MomentsPushNews;

import java.util.ArrayList;

public class MomentsNewsReceiver extends BroadcastReceiver {

	public static void sendMomentsNews(Context context, MomentsPushNews news) {
		Intent intent = new Intent("com.ralretec.banbantong.ui.ACTION_MOMENTS_NEWS_RECV");
		intent.putExtra("moments_news", news);
		context.sendBroadcast(intent);
	}

	public static void sendMomentsNewsList(Context context,
			ArrayList<MomentsPushNews> newsList) {
		Intent intent = new Intent("com.ralretec.banbantong.ui.ACTION_MOMENTS_NEWS_RECV");
		intent.putParcelableArrayListExtra("moments_news_list", newsList);
		context.sendBroadcast(intent);
	}

	private MomentsNewsRecvListener listener;

	public void onReceive(Context context, Intent intent) {
		if ("com.ralretec.banbantong.ui.ACTION_MOMENTS_NEWS_RECV".equals(intent.getAction())) {
			if (listener == null) {
				return;
			}
			// The single-item extra is checked first, so an intent carrying both extras delivers
			// only the single item, and an intent with neither is ignored.
			MomentsPushNews news = intent.getParcelableExtra("moments_news");
			if (news != null) {
				listener.onMomentsNewsRecv(news);
			} else {
				ArrayList<MomentsPushNews> momentsPushNewsList = intent
						.getParcelableArrayListExtra("moments_news_list");
				if (momentsPushNewsList != null) {
					listener.onMomentsNewsRecv(momentsPushNewsList);
				}
			}
		}
	}

	public void setOnMomentsNewsRecvListener(MomentsNewsRecvListener listener) {
		this.listener = listener;
	}
}
