/*
 * A TextView that turns the strike-through on its own paint on and off, leaving the paint's other
 * flags as they were.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Price text that can be struck through, for an original price shown beside a discounted one.
 */
public class TextViewDel extends TextView {

	public TextViewDel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true strikes the text through, false shows it plain.
	 */
	public void setTv(boolean strikeThrough) {
		if (strikeThrough) {
			// OR adds the flag and AND with its complement removes it, so calling twice with the
			// same value changes nothing further.
			getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			getPaint().setFlags(getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// Changing paint flags does not redraw the view, so invalidate schedules a redraw.
		invalidate();
	}
}
