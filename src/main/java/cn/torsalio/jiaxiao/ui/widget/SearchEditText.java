/*
 * An EditText that shows a 20 dp system clear icon as its right compound drawable whenever it
 * holds text. A TextWatcher adds or removes the icon on every change. onTouchEvent treats a finger
 * lift over the icon's strip as a tap on it and empties the field. Emptying the field fires the
 * watcher again, which hides the icon.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Input field with a clear mark at its right end while it holds text; tapping the mark empties it.
 */
public class SearchEditText extends EditText {

	private Drawable clearDrawable;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// 20 dp in pixels, e.g. 40 px at density 2. setCompoundDrawables draws with the bounds
		// already set on a drawable, so they must be given here.
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		clearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showClearMark(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Sets the icon for text that came from the layout, because no change event has fired yet.
		showClearMark(getText().length() > 0);
	}

	private void showClearMark(boolean show) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one, at index 2.
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift counts, and only while the icon is shown. The hit area is the icon's width
		// left of the right padding: width 600, padding 20 and icon 40 px give x > 540.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
			setText("");
			// Consuming the lift keeps the base class from treating it as an ordinary tap.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
