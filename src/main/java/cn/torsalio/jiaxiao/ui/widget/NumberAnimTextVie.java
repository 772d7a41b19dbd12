/*
 * Parses the given text as an int and runs a one-second ValueAnimator from 0 to it, writing each
 * animated value into the view as text on every frame.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that counts up from 0 to the number it is given.
 */
public class NumberAnimTextVie extends TextView {

	private static final long DURATION = 1000L;

	public NumberAnimTextVie(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A text that is not a whole number is shown as it is.
	 */
	public void setNumberString(String number) {
		final int target;
		try {
			target = Integer.parseInt(number.trim());
		} catch (NumberFormatException e) {
			setText(number);
			return;
		}
		// A negative target counts down instead: "-5" shows 0, -1 … -5.
		ValueAnimator animator = ValueAnimator.ofInt(0, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		// Each call starts a new animator, and an earlier one that is still running keeps writing
		// its own values too.
		animator.start();
	}
}
