/*
 * Moves one item per fling by simulating directional key presses, asks its listener for more data
 * on a rightward fling, and takes mostly horizontal drags from its children.
 */
package com.ralretec.banbantong.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomBlackboardGallery extends Gallery {
	
	private float downX, downY;
	private LoadBlackboardDataListener loadListener;

	public CustomBlackboardGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		//判断滑动方向是否为向右滑动
		if(e2.getX() > e1.getX()) {
			// A rightward fling steps to the previous item. super.onFling is never called, so each
			// fling moves exactly one item instead of coasting.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			if(loadListener != null) {
				loadListener.onLoadRequested();
			}
		} else {
			
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The down event also goes to Gallery's onTouchEvent, so it has the gesture start if
			// interception follows.
			super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			float xDistance = Math.abs(ev.getX() - downX);
			float yDistance = Math.abs(ev.getY() - downY);
			// Intercepts once horizontal travel exceeds twice the vertical: dx 50 and dy 20 give
			// 40 < 50.
			if(yDistance * 2 < xDistance) {
				isIntercept = true;//左右滑动
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
			
		}
		return isIntercept;
	}
	
	public void setLoadBlackboardDataListener(LoadBlackboardDataListener listener) {
		this.loadListener = listener;
	}
}
