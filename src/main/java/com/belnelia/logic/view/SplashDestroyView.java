/*
 * A TextView whose removal from the window destroys the splash ad, which ties the ad's lifetime to
 * this view staying attached.
 */
package com.belnelia.logic.view;

import android.content.Context;
import android.widget.TextView;

import com.belnelia.logic.Utils.Logger;
import com.belnelia.logic.core.Bridge;

class SplashDestroyView extends TextView {

    private final HmSplashAd splashAd;

    SplashDestroyView(final HmSplashAd splashAd, final Context context) {
        super(context);
        this.splashAd = splashAd;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The ENABLE check skips building the log message when logging is off.
        if (Logger.ENABLE) Logger.debug("onDetachedFromWindow: destory splash ad");
        Bridge.onAdDestory(splashAd.iContainer); // 销毁Splash广告
    }
}
