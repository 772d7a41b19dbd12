/*
 * Keeps a crop rectangle in image coordinates and its on-screen copy, which is recomputed through
 * the stored matrix after every change. setup must run first, since matrix, imageRect and cropRect
 * are null before it. getHit then classifies a touch against drawRect, and handleMotion turns the
 * finger's screen delta into image units and either moves or grows cropRect. Both paths clamp
 * against imageRect, recompute drawRect and invalidate the owning view, and draw paints the
 * result. cropRect is the caller's own object, so every edit shows up in it directly.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * A crop rectangle over an image. cropRect is in image coordinates, drawRect is the same rectangle
 * on screen through matrix. getHit tells which part of it a touch lands on, handleMotion moves or
 * resizes it, always inside the image.
 */
public class Highlight {
	/** getHit: the touch missed. */
	public static final int GROW_NONE = 1;
	/**
	 * The edge values are distinct powers of two, so getHit can OR two of them for a corner, for
	 * example LEFT and TOP.
	 */
	public static final int GROW_LEFT_EDGE = 2;
	public static final int GROW_RIGHT_EDGE = 4;
	public static final int GROW_TOP_EDGE = 8;
	public static final int GROW_BOTTOM_EDGE = 16;
	/** getHit: the touch is inside, away from the edges. */
	public static final int MOVE = 32;

	/** How near an edge, in pixels, a touch must be to grab it. */
	private static final float HYSTERESIS = 20F;
	/** Smallest crop side, in image pixels. */
	private static final float MIN_SIZE = 25F;

	private final View view;
	public boolean focused;
	private boolean hidden;
	/**
	 * Whole screen pixels, rounded from cropRect mapped through matrix.
	 */
	public Rect drawRect;
	public RectF cropRect;
	public Matrix matrix;
	private RectF imageRect;
	private boolean maintainAspectRatio;
	/**
	 * Fixed at setup from the initial crop: 200 by 100 gives 2, and it does not change when the
	 * crop is resized.
	 */
	private float aspectRatio;
	private HighlightMode mode = HighlightMode.None;

	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public Highlight(View view) {
		this.view = view;
	}

	/**
	 * @param m image-to-screen matrix
	 * @param imageRect the whole image, in image coordinates
	 * @param cropRect the initial crop, in image coordinates
	 * @param circle not used: the crop is always a rectangle
	 * @param maintainAspectRatio resizing keeps cropRect's width to height ratio
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle,
			boolean maintainAspectRatio) {
		// Copied, so later changes to the caller's matrix do not move the highlight.
		this.matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.maintainAspectRatio = maintainAspectRatio;
		// cropRect must have a non-zero height here, otherwise the ratio is not a finite number.
		this.aspectRatio = cropRect.width() / cropRect.height();
		this.drawRect = computeLayout();

		dimPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setARGB(255, 255, 136, 0);
		mode = HighlightMode.None;
	}

	public void setFocus(boolean focused) {
		this.focused = focused;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setMode(HighlightMode mode) {
		// Only a real change redraws, so repeated calls with the same mode cost nothing.
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * Recomputes drawRect after matrix or cropRect changed.
	 */
	public void invalidate() {
		drawRect = computeLayout();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
				Math.round(r.bottom));
	}

	/**
	 * The crop in image pixels.
	 */
	public Rect getCropRect() {
		// Casting truncates toward zero, so a left edge of 10.7 becomes 10.
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right,
				(int) cropRect.bottom);
	}

	/**
	 * GROW_NONE when (x, y) is off the rectangle; else the edges it is near (GROW_* bits) or MOVE
	 * when it is inside, away from the edges.
	 */
	public int getHit(float x, float y) {
		Rect r = drawRect;
		// These checks stretch each edge's hit zone 20 px past its ends. Example: drawRect left
		// 100, top 50; a touch at (110, 40) is within 20 of both, so it yields a top-left corner.
		boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
		boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);

		int retval = GROW_NONE;
		if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
			retval |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
			retval |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) {
			retval |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) {
			retval |= GROW_BOTTOM_EDGE;
		}
		// MOVE only when no edge matched and the point is strictly inside; a touch 20 px or more
		// outside the rectangle hits nothing.
		if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
			retval = MOVE;
		}
		return retval;
	}

	/**
	 * Moves (edge MOVE) or resizes (edge bits from getHit) by a finger motion of (dx, dy) screen
	 * pixels.
	 */
	public void handleMotion(int edge, float dx, float dy) {
		if (edge == GROW_NONE) {
			return;
		}
		// Screen pixels to image pixels.
		float xDelta = dx * (cropRect.width() / drawRect.width());
		float yDelta = dy * (cropRect.height() / drawRect.height());

		if (edge == MOVE) {
			moveBy(xDelta, yDelta);
		} else {
			// An axis with no grabbed edge gets a zero delta, so dragging a side edge changes only
			// the width.
			if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
				xDelta = 0;
			}
			if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
				yDelta = 0;
			}
			// Dragging the left or top edge outwards is a negative motion that grows the crop.
			growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * xDelta,
					((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * yDelta);
		}
	}

	private void moveBy(float dx, float dy) {
		// The crop moves first and is pushed back afterwards. Example: image 0 to 500, crop 450 to
		// 500 moved by +30 becomes 480 to 530, then the second offset of min(0, 500 - 530) returns
		// it to 450 to 500.
		cropRect.offset(dx, dy);
		// Pushed back inside the image.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
				Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		view.invalidate();
	}

	/**
	 * Grows (or shrinks, for negative values) the crop by dx on the left and right and dy on the
	 * top and bottom, keeping its centre, its ratio when asked, its minimum size and the image
	 * bounds.
	 */
	private void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				// With a fixed ratio the delta on one axis sets the other: ratio 2 and dx 10 give
				// dy 5.
				dy = dx / aspectRatio;
			} else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}

		RectF r = new RectF(cropRect);
		// Never wider or taller than the image.
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (maintainAspectRatio) {
				dy = dx / aspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (maintainAspectRatio) {
				dx = dy * aspectRatio;
			}
		}
		// A negative inset grows each side by dx and dy, so the total growth is twice each value.
		r.inset(-dx, -dy);

		// Never smaller than the minimum.
		if (r.width() < MIN_SIZE) {
			// The minimum is restored around the centre; with a fixed ratio the minimum height
			// follows it, ratio 2 giving 12.5.
			r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
		}
		float minHeight = maintainAspectRatio ? MIN_SIZE / aspectRatio : MIN_SIZE;
		if (r.height() < minHeight) {
			r.inset(0F, -(minHeight - r.height()) / 2F);
		}

		// Pushed back inside the image.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0F);
		} else if (r.right > imageRect.right) {
			r.offset(-(r.right - imageRect.right), 0F);
		}
		if (r.top < imageRect.top) {
			r.offset(0F, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0F, -(r.bottom - imageRect.bottom));
		}

		// Copies the values into the existing cropRect object instead of replacing it, so the
		// caller's reference stays current.
		cropRect.set(r);
		drawRect = computeLayout();
		view.invalidate();
	}

	/**
	 * Draws the outline; a focused highlight also dims the view around it.
	 */
	public void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		// Four bands above, below, left and right of drawRect dim the rest of the view without
		// covering the crop itself.
		if (focused) {
			int width = view.getWidth();
			int height = view.getHeight();
			canvas.drawRect(0, 0, width, drawRect.top, dimPaint);
			canvas.drawRect(0, drawRect.bottom, width, height, dimPaint);
			canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
			canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, dimPaint);
		}
		canvas.drawRect(drawRect, outlinePaint);
		// Only the top-left and bottom-right corners get marks: 12 px squares centred on the
		// corner points.
		if (mode == HighlightMode.Grow) {
			// Corner marks while resizing.
			float mark = 12F;
			canvas.drawRect(drawRect.left - mark / 2, drawRect.top - mark / 2,
					drawRect.left + mark / 2, drawRect.top + mark / 2, outlinePaint);
			canvas.drawRect(drawRect.right - mark / 2, drawRect.bottom - mark / 2,
					drawRect.right + mark / 2, drawRect.bottom + mark / 2, outlinePaint);
		}
	}
}
