/*
 * Shrinks and fades each page within one width of centre in proportion to its distance from
 * centre, and hides pages further out.
 */
package com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩小淡出：离开中间的页面缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // Scale is 1 at centre and never drops below MIN_SCALE: at position 0.1 it is 0.9, and at
        // 0.5 it is 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vMargin = height * (1 - scale) / 2;
        float hMargin = width * (1 - scale) / 2;
        if (position < 0) {
            view.setTranslationX(hMargin - vMargin / 2);
        } else {
            view.setTranslationX(-hMargin + vMargin / 2);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Maps scale 0.85 to 1 onto alpha 0.5 to 1; a scale of 0.9 gives 0.5 + 0.05 / 0.15 * 0.5,
        // about 0.667.
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
