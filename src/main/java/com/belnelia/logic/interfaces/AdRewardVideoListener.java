/*
 * Callbacks for a reward-video ad's load, load failure, start, click, completion and close events.
 */
package com.belnelia.logic.interfaces;

public interface AdRewardVideoListener {

    void onAdLoaded();

    void onAdFailToLoad(int errCode);

    void onAdClicked();

    void onAdDone();

    void onAdStart();

    void onAdClosed();
}
