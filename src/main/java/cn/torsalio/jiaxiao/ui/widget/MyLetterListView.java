/*
 * Splits the view's height into 27 equal rows, draws one label centred in each and maps a touch's
 * y position to a row. Down and move events tint the background and report a row only when it
 * differs from the last one reported. Any other action clears the tint and forgets the row, so
 * touching the same letter again reports it once more.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Index bar of the letters A to Z and "#" (the contact lists sort names without a letter last).
 * Touching or sliding over it reports the letter under the finger each time it changes.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int touchedIndex = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size is 12 scaled pixels, so it follows the user's font scale setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// The shift of -(descent + ascent) / 2 centres the glyph on the row's middle; with
			// ascent -11 and descent 3 the baseline goes 4 px below it.
			float y = rowHeight * i + rowHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 540 and y 100 give 100 / 540 * 27 = 5, which is "F". The cast truncates
		// toward zero, so y slightly above the top, such as -5, still gives 0 and "A".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#40000000"));
			// Rows past either end of the bar are ignored, while the tint stays on.
			if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
				touchedIndex = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			touchedIndex = -1;
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
