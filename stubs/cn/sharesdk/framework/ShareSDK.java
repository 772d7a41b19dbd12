package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's entry point (the ShareSDK library is not served by Maven Central).
 * It keeps one platform object per name; the platforms share nothing (see {@link Platform#share}).
 */
public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** Nothing to register with: sharing is not available here. */
    public static void initSDK(Context ctx) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (cn.sharesdk.wechat.moments.WechatMoments.NAME.equals(name)) {
                platform = new cn.sharesdk.wechat.moments.WechatMoments();
            } else if (cn.sharesdk.wechat.friends.Wechat.NAME.equals(name)) {
                platform = new cn.sharesdk.wechat.friends.Wechat();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
