package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat (friends) platform (the ShareSDK library is not served by Maven Central).
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
