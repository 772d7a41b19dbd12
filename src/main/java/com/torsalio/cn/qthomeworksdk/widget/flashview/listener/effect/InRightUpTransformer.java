/*
 * Rotates pages within one width of centre about their top-middle point by -15 degrees per unit of
 * position, so 0.5 gives -7.5, a counter-clockwise tilt.
 */
package com.torsalio.cn.qthomeworksdk.widget.flashview.listener.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 右侧以顶边中点为轴旋转进入
 */
public class InRightUpTransformer implements ViewPager.PageTransformer {
    private static final float ROTATION = 15f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setRotation(0f);
            return;
        }
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0f);
        view.setRotation(-ROTATION * position);
    }
}
