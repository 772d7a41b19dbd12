/*
 * Replaces the Gallery's momentum scroll with a single step per fling by sending it a D-pad key
 * press, then tells an optional listener. Touch interception claims the gesture from the parent on
 * down and gives it back once a move turns more vertical than horizontal, so sideways swipes stay
 * in the banner while vertical ones scroll the enclosing list.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner gallery: a fling moves exactly one item, and the listener is told so the owner can
 * restart its automatic advance. Mostly horizontal drags are kept from the enclosing list.
 */
public class CustomGallery extends Gallery {

	/**
	 * Told after each fling by the user.
	 */
	public interface HandlerMsgListener {
		void onFlinged();
	}

	private HandlerMsgListener handlerMsgListener;

	private float downX, downY;

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandlerMsgListener(HandlerMsgListener listener) {
		this.handlerMsgListener = listener;
	}

	/** As on Android, selecting the item already selected tells the listener nothing. */
	@Override
	public void setSelection(int position) {
		// Re-selecting the current position skips the framework call.
		if (position != getSelectedItemPosition()) {
			super.setSelection(position);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A move to the right shows the previous item, a move to the left the next one.
		if (e1 != null && e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		if (handlerMsgListener != null) {
			handlerMsgListener.onFlinged();
		}
		// Returning true without calling super means the Gallery never starts its own fling, so
		// only the one-item step happens.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Set on every down, so the parent cannot steal the gesture until a move decides its
			// direction.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// mostly vertical: the enclosing list scrolls
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
