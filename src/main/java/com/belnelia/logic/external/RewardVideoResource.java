/*
 * Holds a reward-video ad response as plain serializable fields: the ad payload with its tracking
 * addresses and end card, plus a readiness flag and a local address. Nothing here checks or
 * fetches anything, and callers fill and read the public fields directly.
 */
package com.belnelia.logic.external;

import java.io.Serializable;

/**
 * 激励视频各类Url
 */
public class RewardVideoResource implements Serializable {
    public RewardVideoAd rewardVideoAd;
    /**
     * Starts false, and localUrl starts null; only callers change them after construction.
     */
    public boolean isReady;
    public String localUrl;

    public RewardVideoResource(RewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    public static class RewardVideoAd implements Serializable {
        public String url;
        public Card end_card;
        public String close; //关闭跟踪地址
        public String mute; //静音跟踪地址
        public String unmute; //不静音跟踪地址
        public String play_start;
        public String play_done;
        public String progress; //播放进度跟踪地址
        public int prefetch; // 预缓存点
        public String error; //视频播放错误跟踪地址
        public String fetch_done; //slot数据返回跟踪地址
    }

    public static class Card implements Serializable {
        public String impress; //展示监测Url
        public String click; //点击监测Url
        public String html; //标上用于结果页渲染的HTML
        public String landing; //点击落地页Url
    }
}
