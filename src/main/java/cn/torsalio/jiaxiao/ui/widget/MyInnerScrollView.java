/*
 * Overrides touch handling of a vertical scroll view: it compares each move with the press
 * position to find the swipe direction and checks the first child's height against the scrolled
 * window.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 内容已滚动到底部时，继续上滑不再消费触摸事件
 */
public class MyInnerScrollView extends ScrollView {
    private int lastTouchY = 0;

    public MyInnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentY = (int) event.getY();
        View childView = getChildAt(0);
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Direction is measured from the ACTION_DOWN position, not from the previous move.
            if (lastTouchY - currentY > 0) { //上滑
                // The bottom is reached when the child's height is at most scrollY plus the view
                // height: a child of 1000 in a 400-high view at scrollY 600 qualifies.
                if (childView != null && childView.getMeasuredHeight() <= getScrollY() + getHeight()) {
                    return false;
                }
            }
            break;
        case MotionEvent.ACTION_DOWN:
            lastTouchY = currentY;
            break;
        }
        return super.onTouchEvent(event);
    }
}
