/*
 * Draws the bitmap with the product of two matrices. baseMatrix is rebuilt from the view size on
 * layout and for each new bitmap; suppMatrix is changed only by zoomTo and panBy. Every change
 * recomputes the shared display matrix and pushes it to the ImageView. zoomTo clamps the factor,
 * scales around a point, reports onScaled, then center() may pan and report onTranslated, so a
 * subclass sees both calls in that order.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows one bitmap through two matrices: the base matrix fits the bitmap into the
 * view (centred, at most twice its size), the supplementary matrix holds the zoom and pan on top
 * of it. Subclasses hear of each pan and zoom through onTranslated and onScaled.
 */
public abstract class ImageViewTouchBase extends ImageView {
	/** Fits the bitmap into the view. */
	protected Matrix baseMatrix = new Matrix();
	/** Zoom and pan on top of baseMatrix. */
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];

	/** The bitmap shown; its bitmap is null while nothing is shown. */
	protected final RotateBitmap displayedBitmap = new RotateBitmap(null);

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the ImageView would ignore the matrices set below.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The base matrix depends on the view size, which is known only from here on.
		if (displayedBitmap.getBitmap() != null) {
			// Layout rebuilds only the base matrix and keeps suppMatrix, so any zoom or pan
			// survives a resize.
			setBaseMatrix(displayedBitmap, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Removes the bitmap and any zoom or pan.
	 */
	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	/**
	 * Shows the bitmap fitted into the view; with resetSupp true any zoom or pan is dropped.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		super.setImageBitmap(bitmap);
		displayedBitmap.setBitmap(bitmap);
		displayedBitmap.setRotation(0);
		if (bitmap != null) {
			setBaseMatrix(displayedBitmap, baseMatrix);
		} else {
			baseMatrix.reset();
		}
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Fits the bitmap into the view, centred, scaled by at most 2. Left as it is while the view
	 * has no size yet.
	 */
	private void setBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// Before the first layout the size is 0, so the base matrix is left as it is and onLayout
		// fills it in later.
		if (viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		// Example: view 1080 by 1920, bitmap 540 by 540: both ratios are capped at 2, so the
		// bitmap is drawn 1080 by 1080 and translated by (0, 420).
		float scale = Math.min(Math.min(viewWidth / w, 2F), Math.min(viewHeight / h, 2F));

		matrix.reset();
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
	}

	/**
	 * The matrix the bitmap is drawn with: base then zoom and pan. The returned object is reused.
	 */
	protected Matrix getImageViewMatrix() {
		// The same Matrix object is returned each time, so a caller that keeps it sees its later
		// changes.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * The zoom factor on top of the fitted size; 1 when not zoomed.
	 */
	protected float getScale() {
		// Reads only the X scale; zoomTo always scales both axes by the same factor, and a reset
		// matrix gives 1.
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Largest zoom: four times the size at which the bitmap fills the view.
	 */
	private float getMaxZoom() {
		// With no bitmap or no size yet, zooming is limited to 1. Example: a bitmap 2000 by 1000
		// in a 1000 by 1000 view gives max(2, 1) times 4, that is 8.
		if (displayedBitmap.getBitmap() == null || getWidth() <= 0 || getHeight() <= 0) {
			return 1F;
		}
		float fw = (float) displayedBitmap.getWidth() / (float) getWidth();
		float fh = (float) displayedBitmap.getHeight() / (float) getHeight();
		return Math.max(1F, Math.max(fw, fh) * 4F);
	}

	/**
	 * Zooms to the given factor around the given view point, then centres the image.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, getMaxZoom());
		// The change is relative to the current zoom: at 2, a target of 3 post-scales by 1.5.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		onScaled(deltaScale, centerX, centerY);
		center();
	}

	/**
	 * Moves the image by the given distance in view pixels.
	 */
	protected void panBy(float dx, float dy) {
		// No bounds are checked here; center() is what keeps the image edges in view.
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
		onTranslated(dx, dy);
	}

	/**
	 * Centres the image on each axis where it is smaller than the view; where it is larger, moves
	 * it so that no gap shows at either edge.
	 */
	protected void center() {
		if (displayedBitmap.getBitmap() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, displayedBitmap.getBitmap().getWidth(),
				displayedBitmap.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);

		// Example: an image spanning 100 to 700 in a view 1080 wide is smaller than the view, so
		// it moves by 140 to span 240 to 840.
		float deltaX = centerDelta(rect.left, rect.right, getWidth());
		float deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		if (deltaX != 0 || deltaY != 0) {
			panBy(deltaX, deltaY);
		}
	}

	private static float centerDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size < viewSize) {
			return (viewSize - size) / 2F - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * Called after the image moved by the given distance.
	 */
	protected void onTranslated(float deltaX, float deltaY) {
	}

	/**
	 * Called after the image was zoomed by the given factor around the given point.
	 */
	protected void onScaled(float deltaScale, float centerX, float centerY) {
	}
}
