package com.ixrarel.push.client;

import android.content.Context;

public interface PushClient {

    /**
     * 初始化客户端
     * @param context
     */
    void init(Context context);

    /**
     * 停止客户端
     * @param context
     */
    void stop(Context context);

    /**
     * 设置别名
     * @param context
     * @param token
     * @param alias
     */
    void setAlias(Context context, String token, String alias);

    /**
     * 获取token
     * @param context
     * @return
     */
    String getToken(Context context);

    /**
     * Numeric id of the push service; implementations return 2 for Getui and 4 for Huawei.
     */
    int getClientType();
}
