/*
 * Draws a picker wheel itself and turns it by touch. Drags go through a GestureDetector straight
 * to turnBy. Flings start a Scroller, and flingStep feeds its positions to turnBy on each
 * animation frame. turnBy keeps scrollOffset within half a row by stepping currentItem through
 * setCurrentItem, which notifies the changed listeners. When a lift brings no fling, or a fling
 * ends, snap zeroes the offset. onDraw lays out the rows from currentItem and scrollOffset.
 */
package cn.torsalio.jiaxiao.ui.widget.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the adapter's items. The current item sits in the middle between two lines,
 * its neighbours fade out above and below. Dragging or flinging turns the wheel; when it stops the
 * nearest item snaps into the middle. A cyclic wheel runs on from the last item to the first.
 */
public class WheelView extends View {

	/** height of one row in pixels; 0 takes 40 dp */
	public int bRoiteScreenDensity;

	/** text size in pixels; 0 takes 18 sp */
	public int bTextSize;

	private WheelAdapter adapter;
	/**
	 * The number of rows the wheel is sized for. onDraw draws one extra row above and below, so
	 * rows sliding in are not cut off.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;

	/** pixels the wheel is turned away from currentItem; positive shows earlier items */
	private float scrollOffset;

	private List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller y already applied, so that flingStep turns the wheel only by the difference.
	 */
	private int lastScrollerY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		// Lines are 1 dp wide.
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, so the wheel holds still under the finger.
				scroller.forceFinished(true);
				// Returning true from onDown is what makes the detector report the later scroll
				// and fling events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the last position minus the current one, so it is negated: dragging
				// down 10 px gives +10 and shows earlier items.
				turnBy(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				// Flings from 0 with bounds of ±Integer.MAX_VALUE / 2, so the range never stops
				// the fling and only friction does.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(flingStep);
				return true;
			}
		});
	}

	private Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// Passes only the movement since the last frame, since turnBy adds to the offset.
				turnBy(y - lastScrollerY);
				lastScrollerY = y;
				postOnAnimation(this);
			} else {
				// The Scroller has finished, or turnBy stopped it at an end, so the current item
				// is centred.
				snap();
			}
		}
	};

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter resets the offset but leaves currentItem unchanged.
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		this.visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range wraps round on a cyclic wheel and is ignored on another one.
	 */
	public void setCurrentItem(int index) {
		int count = itemCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range, negatives included: -1 with 10 items gives ((-1 % 10) + 10) % 10 =
			// 9.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, with the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changedListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		if (bRoiteScreenDensity > 0) {
			return bRoiteScreenDensity;
		}
		// The default row height: 40 dp, e.g. 120 px at density 3.
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Turns the wheel by the given pixels, moving the current item once half a row is passed. A
	 * wheel that is not cyclic stops at its first and last items.
	 */
	private void turnBy(float pixels) {
		int count = itemCount();
		if (count == 0) {
			return;
		}
		int rowHeight = itemHeight();
		scrollOffset += pixels;
		// While the wheel is turned more than half a row toward earlier items, it moves to the
		// previous item and takes one row off the offset. With 80 px rows, an offset of 50 moves
		// one item back and leaves -30.
		while (scrollOffset > rowHeight / 2f) {
			// A non-cyclic wheel at its first item keeps at most half a row of offset and stops
			// any fling; flingStep or the lift then snaps it back.
			if (!cyclic && currentItem == 0) {
				scrollOffset = Math.min(scrollOffset, rowHeight / 2f);
				scroller.forceFinished(true);
				break;
			}
			scrollOffset -= rowHeight;
			// setCurrentItem wraps -1 round to the last item on a cyclic wheel.
			setCurrentItem(currentItem - 1);
		}
		while (scrollOffset < -rowHeight / 2f) {
			// This is the same stop at the last item, for turning toward later items.
			if (!cyclic && currentItem == count - 1) {
				scrollOffset = Math.max(scrollOffset, -rowHeight / 2f);
				scroller.forceFinished(true);
				break;
			}
			scrollOffset += rowHeight;
			setCurrentItem(currentItem + 1);
		}
		invalidate();
	}

	private void snap() {
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// The detector runs first, so a fling started by this same lift leaves the Scroller
		// running and flingStep snaps later. A lift without a fling snaps now.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			snap();
		}
		return handled || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows, e.g. 5 × 80 px = 400, though resolveSize lets the parent's
		// limit win.
		int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, the wheel takes three rows' width.
			width = itemHeight() * 3;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemCount();
		int rowHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;

		// The two lines frame the middle row, one row high.
		canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}

		float textSize = bTextSize > 0 ? bTextSize : 18 * getResources().getDisplayMetrics().scaledDensity;
		// One extra row on each side: 5 visible rows give half 3, so rows -3 to 3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				// A cyclic wheel shows the items wrapped around, so the last item appears above
				// the first.
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i's centre, shifted by the current offset.
			float rowCenter = centerY + i * rowHeight + scrollOffset;
			// The fraction of the way to the fade edge, which lies half + 0.5 rows out. With half
			// 3 and 80 px rows, a row 140 px from the centre gets 140 / 280 = 0.5, so alpha 127.
			float distance = Math.min(Math.abs(rowCenter - centerY) / (rowHeight * (half + 0.5f)), 1f);
			textPaint.setTextSize(i == 0 ? textSize : textSize * 0.85f);
			// setColor also resets the alpha, so setAlpha has to come after it.
			textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#888888"));
			textPaint.setAlpha((int) (255 * (1f - distance)));
			// ascent is negative and descent positive, so this centres the glyphs vertically on
			// rowCenter.
			float baseline = rowCenter - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, centerX, baseline, textPaint);
		}
	}
}
