/*
 * Draws one step row of a progress line entirely in onDraw, around a dot 16 dp from the left edge.
 * The flag setters don't redraw; only setText calls invalidate, so set the flags before the text
 * or before the first draw.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One row of a vertical progress line: a dot for this step with its text beside it, the line up to
 * the step before (unless first) and the line down to the next step (unless last). A completed
 * step and a completed link to the next step are drawn in the highlight colour.
 */
public class AuditProgressView extends View {

	private static final int COMPLETE_COLOR = Color.parseColor("#FF8A00");
	private static final int PENDING_COLOR = Color.parseColor("#CCCCCC");

	private int stepCount;
	private boolean isCurrentComplete;
	private boolean isNextComplete;
	private boolean isFirstStep;
	private boolean isLastStep;
	private String text;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public AuditProgressView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public void setIsCurrentComplete(boolean isCurrentComplete) {
		this.isCurrentComplete = isCurrentComplete;
	}

	public void setIsNextComplete(boolean isNextComplete) {
		this.isNextComplete = isNextComplete;
	}

	public void setIsFirstStep(boolean isFirstStep) {
		this.isFirstStep = isFirstStep;
	}

	public void setIsLastStep(boolean isLastStep) {
		this.isLastStep = isLastStep;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (36 * density);
		// resolveSize uses an exact parent height as given, caps 36 dp at an AT_MOST limit, and
		// keeps it when unspecified; for example, 36 × 2 = 72 px at density 2.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = 16 * density;
		float centerY = getHeight() / 2f;
		float radius = 5 * density;
		paint.setStrokeWidth(2 * density);

		if (!isFirstStep) {
			// The upper segment takes this step's state, so a completed step draws its incoming
			// line highlighted.
			paint.setColor(isCurrentComplete ? COMPLETE_COLOR : PENDING_COLOR);
			canvas.drawLine(centerX, 0, centerX, centerY, paint);
		}
		if (!isLastStep) {
			paint.setColor(isNextComplete ? COMPLETE_COLOR : PENDING_COLOR);
			canvas.drawLine(centerX, centerY, centerX, getHeight(), paint);
		}
		paint.setColor(isCurrentComplete ? COMPLETE_COLOR : PENDING_COLOR);
		canvas.drawCircle(centerX, centerY, radius, paint);

		if (text != null) {
			paint.setColor(isCurrentComplete ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			// Subtracting the midpoint of ascent and descent centres the text on the dot; for
			// example, ascent -12 and descent 3 put the baseline 4.5 px below centerY.
			float textY = centerY - (paint.descent() + paint.ascent()) / 2;
			// The text starts at twice the dot's x, 32 dp, which is 11 dp past the right edge of
			// the 5 dp dot.
			canvas.drawText(text, centerX * 2, textY, paint);
		}
	}
}
