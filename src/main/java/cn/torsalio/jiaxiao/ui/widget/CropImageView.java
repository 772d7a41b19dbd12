/*
 * Shows a bitmap that can be panned and zoomed, with crop highlights drawn over it, and lets a
 * touch pick, move or resize a highlight. setCropBitmap installs the image and one centred square
 * highlight. After that, each pan or zoom of the base view is copied into every highlight's
 * matrix, so the overlays stay aligned with the image. Touches are dropped while the CropState
 * passed to setCropImage is busy.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
	/**
	 * Highlights in draw order. The touch code tests them in this order and acts on the first hit;
	 * replaceHighlight leaves exactly one.
	 */
	public ArrayList<Highlight> highlights = new ArrayList<Highlight>();

	/**
	 * Highlight being dragged from ACTION_DOWN to ACTION_UP. The grabbed handle and last touch
	 * position below turn each move into a delta.
	 */
	Highlight activeHighlight = null;
	float lastTouchX;
	float lastTouchY;
	int activeHandle;
	private CropState cropState;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clears focus on every highlight, then focuses only the first one the touch hits, so at most
	 * one stays focused.
	 */
	private void updateFocus(MotionEvent event) {
		for (int i = 0; i < highlights.size(); i++) {
			Highlight hl = highlights.get(i);
			hl.setFocus(false);
			hl.invalidate();
		}

		for (int i = 0; i < highlights.size(); i++) {
			Highlight hl = highlights.get(i);
			int edge = hl.getHit(event.getX(), event.getY());
			// a hit value of 1 means the touch missed this highlight
			if (edge != Highlight.GROW_NONE) {
				if (!hl.focused) {
					hl.setFocus(true);
					hl.invalidate();
				}
				break;
			}
		}
		invalidate();
	}

	/**
	 * Pans the image so the highlight's drawn rectangle falls back inside the view bounds.
	 * Left/top overflow is corrected first; right/bottom is used only when that is zero. Example:
	 * getLeft() 0 and r.left -30 give distanceX 30. With r.left 10, r.right 520 and getRight()
	 * 480, it gives min(0, -40) = -40.
	 */
	private void clampToView(Highlight highlight) {
		Rect r = highlight.drawRect;
		int distanceX = Math.max(0, getLeft() - r.left);
		distanceX = (distanceX != 0 ? distanceX : Math.min(0,
				getRight() - r.right));

		int distanceY = Math.max(0, getTop() - r.top);
		distanceY = (distanceY != 0 ? distanceY : Math.min(0,
				getBottom() - r.bottom));

		if (distanceX != 0 || distanceY != 0) {
			panBy(distanceX, distanceY);
		}
	}

	/**
	 * Targets a scale at which the highlight fills 60% of the view on its tighter axis, never
	 * below 1, and ignores changes under 10%. Example: a 500x800 view, a 200x200 highlight and
	 * scale 1 give min(1.5, 2.4) = 1.5. The change 0.5/1.5 is about 0.33, so it zooms about the
	 * crop centre mapped into view coordinates.
	 */
	private void zoomToHighlight(Highlight hl) {
		Rect r = hl.drawRect;
		float width = r.width();
		float height = r.height();

		// map the zoom with the highlight
		float scale = Math.max(1.0F,
				Math.min(getWidth() / width * 0.6F, getHeight() / height * 0.6F) * getScale());
		if ((Math.abs(scale - getScale()) / scale) > 0.1) {
			float[] coord = { hl.cropRect.centerX(), hl.cropRect.centerY() };
			getImageMatrix().mapPoints(coord);
			zoomTo(scale, coord[0], coord[1]);
		}
		clampToView(hl);
	}

	@Override
	protected final void onTranslated(float deltaX, float deltaY) {
		super.onTranslated(deltaX, deltaY);
		for (int i = 0; i < highlights.size(); i++) {
			Highlight hl = highlights.get(i);
			hl.matrix.postTranslate(deltaX, deltaY);
			hl.invalidate();
		}
	}

	@Override
	protected final void onScaled(float deltaScale, float centerX, float centerY) {
		super.onScaled(deltaScale, centerX, centerY);
		for (Highlight hl : highlights) {
			// A zoom is not a plain shift, so the whole image matrix is copied rather than
			// applying a delta as onTranslated does.
			hl.matrix.set(getImageMatrix());
			hl.invalidate();
		}
	}

	public final void setCropBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
		setImageBitmapResetBase(bitmap, true);
		setImageMatrix(getImageViewMatrix());

		int width = displayedBitmap.getWidth();
		int height = displayedBitmap.getHeight();

		Rect imageRect = new Rect(0, 0, width, height);

		// A centred square four fifths of the shorter side. Example: 1000x600 gives cropWidth 480,
		// x 260, y 60.
		int cropWidth = Math.min(width, height) * 4 / 5;

		@SuppressWarnings("SuspiciousNameCombination")
		int x = (width - cropWidth) / 2;
		int y = (height - cropWidth) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropWidth);

		Highlight hl = new Highlight(this);
		hl.setup(getImageViewMatrix(), imageRect, cropRect, false, true);
		hl.setFocus(true);
		this.replaceHighlight(hl);
		zoomToHighlight(hl);
		hl.setMode(HighlightMode.None);
		center();
		invalidate();
	}

	public final void replaceHighlight(Highlight hl) {
		highlights.clear();
		highlights.add(hl);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < highlights.size(); i++) {
			Highlight hl = highlights.get(i);
			hl.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// With no bitmap there is nothing to align. Otherwise overlays are resynced to the image
		// matrix and the focused one is zoomed to again.
		if (displayedBitmap.getBitmap() == null)
			return;
		for (Highlight hl : highlights) {
			hl.matrix.set(getImageMatrix());
			hl.invalidate();
			if (hl.focused)
				zoomToHighlight(hl);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// cropState is read on every touch, so setCropImage must run before the view gets input.
		// Returning false while busy leaves the gesture unconsumed.
		if (this.cropState.busy) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.cropState.waitingToPick) {
				updateFocus(event);
			} else {
				for (int i = 0; i < highlights.size(); i++) {
					Highlight hl = highlights.get(i);
					// Only the first highlight hit takes the gesture: a hit on its body moves it,
					// and any other hit resizes it.
					int edge = hl.getHit(event.getX(), event.getY());
					// 1: missed, 32: inside the highlight (move)
					if (edge != Highlight.GROW_NONE) {
						activeHighlight = hl;
						activeHandle = edge;
						lastTouchX = event.getX();
						lastTouchY = event.getY();
						activeHighlight
								.setMode((edge == Highlight.MOVE) ? HighlightMode.Move
										: HighlightMode.Grow);
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.cropState.waitingToPick) {
				for (int i = 0; i < highlights.size(); i++) {
					Highlight hl = highlights.get(i);
					if (hl.focused) {
						this.cropState.selectedHighlight = hl;
						for (int j = 0; j < highlights.size(); j++) {
							if (j != i) {
								highlights.get(j).setHidden(true);
							}
						}
						this.zoomToHighlight(hl);
						this.cropState.waitingToPick = false;
						// Returns before the recentring below, so a pick ends without center().
						return true;
					}
				}
			} else if (activeHighlight != null) {
				zoomToHighlight(activeHighlight);
				activeHighlight.setMode(HighlightMode.None);
			}
			activeHighlight = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.cropState.waitingToPick) {
				updateFocus(event);
			} else if (activeHighlight != null) {
				float diffX = 0;
				float diffY = 0;
				// Deltas run from the previous event, not from ACTION_DOWN, because lastTouch is
				// advanced after each handleMotion call.
				diffX = event.getX() - lastTouchX;
				diffY = event.getY() - lastTouchY;

				activeHighlight.handleMotion(activeHandle, diffX, diffY);
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				clampToView(activeHighlight);
			}
			break;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center();
			break;
		case MotionEvent.ACTION_MOVE:
			center();
			break;
		}
		return true;
	}

	public void setCropImage(CropState state) {
		this.cropState = state;
	}

}
