package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat Moments platform (the ShareSDK library is not served by Maven Central).
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
