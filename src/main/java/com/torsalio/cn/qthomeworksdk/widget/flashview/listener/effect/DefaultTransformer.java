/*
 * Resets alpha, translation, scale and rotation on every call, whatever the position, so pages
 * changed by an earlier transformer go back to plain sliding.
 */
package com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 普通平移：页面保持原样，只随 ViewPager 滑动
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0f);
    }
}
