/*
 * An EditText drawn as ruled writing paper. onDraw paints horizontal lines one line height apart,
 * starting at top padding plus text size plus 13 pixels, then draws the text over them. The line
 * count tracks the text but never drops below four.
 */
package com.ralretec.banbantong.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.ralretec.banbantong.R;

public class LetterPaperEdit extends EditText {
	private Paint linePaint;
	private int lineColor;

	public LetterPaperEdit(Context context) {
		super(context);
		linePaint = new Paint();
		lineColor = getResources().getColor(R.color.line_color);
	}

	/**
	 * Each constructor creates linePaint and lineColor, so the view may be created in code or
	 * from XML.
	 */
	public LetterPaperEdit(Context context, AttributeSet attrs) {
		super(context, attrs);

		linePaint = new Paint();
		lineColor = getResources().getColor(R.color.line_color);
	}

	public LetterPaperEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint = new Paint();
		lineColor = getResources().getColor(R.color.line_color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The two loops together draw max(count, 4) lines: 2 text lines give 4 ruled lines, and 7
		// give 3 + 4 = 7. With top padding 10 and text size 30, the first line sits at y = 53, the
		// next at 53 plus the line height.
		int count = getLineCount();
		int lineHeight = getLineHeight();
		int blank = 13;
		linePaint.setColor(lineColor);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		int topPadding = getPaddingTop();
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		float words = getTextSize();
		int padding = topPadding + (int) words;
		int defaultLineCount = 4;
		// Gravity is forced to top-left on every draw so the text rows stay aligned with the ruled
		// lines.
		setGravity(Gravity.LEFT | Gravity.TOP);
		for (int i = defaultLineCount; i < count; i++) {
			// The right end is getRight minus the right padding twice.
			canvas.drawLine(leftPadding, padding + blank, getRight()
					- rightPadding - rightPadding, padding + blank, linePaint);
			padding += lineHeight;
		}
		for (int i = 0; i < defaultLineCount; i++) {
			canvas.drawLine(leftPadding, padding + blank, getRight()
					- rightPadding - rightPadding, padding + blank, linePaint);
			padding += lineHeight;
		}
		canvas.translate(0, 0);
		// The text is painted after the lines so it sits on top of them.
		super.onDraw(canvas);
	}

}
