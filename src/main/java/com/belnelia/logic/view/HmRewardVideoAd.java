/*
 * Drives a reward video through Bridge. Each instance registers its own EmptyContainer under
 * "_video", and later listener, load and show calls all pass that same container. setAdListener
 * updates both the field and Bridge, so it should run before loadAd if the network-blocked failure
 * is to be reported.
 */
package com.belnelia.logic.view;

import android.app.Activity;

import com.belnelia.logic.ErrCode;
import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.AdRequest;
import com.belnelia.logic.interfaces.AdRewardVideoListener;

public class HmRewardVideoAd {
    Activity context;
    EmptyContainer emptyContainer = new EmptyContainer();
    AdRewardVideoListener listener;
    public HmRewardVideoAd(Activity context) {
        this.context = context;
        Bridge.init(context);
        Bridge.register("_video", emptyContainer, this.context);
        Bridge.setListener(emptyContainer, listener); // 同步设置全屏广告监听器
    }

    /**
     * 客户端请求广告资源
     */
    public void loadAd(AdRequest request) {
        // 进行 autoRefresh(boolean enable)轮播广告设置，这里不需要轮播广告。
        request.autoRefresh(false);
        // When the network is blocked, no request is sent; if no listener has been set, the
        // failure is dropped without any callback.
        if (PermissionUtil.blockNetwork(context)) {
            // 未开启wifi, 回调AdRewardVideoListener.onAdFailToLoad(int errCode)方法
            if (listener != null) {
                listener.onAdFailToLoad(ErrCode.NOT_WIFI.code);
            }
        } else {
            Bridge.loadAd(emptyContainer, request);
        }
    }

    public void setAdListener(AdRewardVideoListener listener) {
        this.listener = listener;
        Bridge.setListener(emptyContainer, listener); // 同步设置全屏广告监听器
    }

    public void show() {
        Bridge.showVideoAD(emptyContainer);
    }

}
