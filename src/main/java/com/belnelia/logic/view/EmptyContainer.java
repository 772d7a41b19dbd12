/*
 * Every AdContainer method here is final and does nothing, and an instance carries no state, so
 * two instances differ only by identity.
 */
package com.belnelia.logic.view;

import android.view.View;

import com.belnelia.logic.AdContainer;

/**
 * 创建不同类型的广告时，需要和一个 view绑定。
 * 有些广告只有show api，没有对应的view(interstitial和video), 如果每个广告绑定同一个View，则会存在影响。
 * 因此使用独立的EmptyContainer 来实现创建不同类型的广告需要和一个 view绑定。
 *
 */
class EmptyContainer implements AdContainer {
    @Override
    public final void addAdView(View view) {

    }

    @Override
    public final void refreshView(View huView, View dErrorLabel) {

    }

    @Override
    public final void removeAdView(View view) {

    }
}
