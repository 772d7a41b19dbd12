/*
 * Chooses a treatment by position: pages more than one width away are hidden, the centre page and
 * the page to its left are left untouched, and the page coming from the right is faded and shrunk.
 */
package com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 纵深：左滑出的页面正常移动，右侧进入的页面从后方放大淡入
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            view.setAlpha(1 - position);
            // 抵消默认的平移，使页面停在原处
            view.setTranslationX(view.getWidth() * -position);
            // Scale runs from 1 at position 0 down to MIN_SCALE at 1; at 0.5, alpha is 0.5 and
            // scale is 0.75 + 0.25 * 0.5 = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
