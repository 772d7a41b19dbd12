/*
 * Loads an image into its CropImageView, rotates it on a worker thread and swaps the result in on
 * the handler's thread, and cuts the selected rectangle out of the current bitmap; busy and
 * selectedHighlight come from CropState.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import cn.torsalio.jiaxiao.ThreadManager;

/**
 * Crops a bitmap shown in a CropImageView: one square highlight over the image, rotation in
 * quarter turns, and the cropped part on request. While a rotation runs, the view refuses
 * touches and the handler gets 2000 (show progress) and then 2001 (hide progress).
 */
public class CropImage extends CropState {
	private final CropImageView cropImageView;
	private final Handler handler;
	private Bitmap sourceBitmap;

	public CropImage(Context context, CropImageView cropImageView, Handler handler) {
		this.cropImageView = cropImageView;
		this.handler = handler;
		cropImageView.setCropImage(this);
	}

	/**
	 * Shows the bitmap with a fresh crop highlight.
	 */
	public void setSourceBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
		cropImageView.setCropBitmap(bitmap);
		// Relies on setCropBitmap having filled highlights; the first entry becomes the selection.
		selectedHighlight = cropImageView.highlights.get(0);
	}

	/**
	 * Turns the image clockwise by the given degrees, off the main thread, and shows it with a
	 * fresh crop highlight.
	 */
	public void rotateBitmap(final float degrees) {
		// A rotation asked for while another runs, or before any bitmap is set, is ignored.
		if (busy || sourceBitmap == null) {
			return;
		}
		busy = true;
		handler.sendEmptyMessage(2000);
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Matrix m = new Matrix();
				m.setRotate(degrees);
				final Bitmap rotated = Bitmap.createBitmap(sourceBitmap, 0, 0,
						sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
				// The new bitmap is installed on the handler's thread, and busy is cleared there
				// only after the swap.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setSourceBitmap(rotated);
						busy = false;
						handler.sendEmptyMessage(2001);
					}
				});
			}
		});
	}

	/**
	 * The part of the image inside the selected highlight.
	 */
	public Bitmap getCroppedImage() {
		Rect r = selectedHighlight.getCropRect();
		// The crop rect must lie inside the current bitmap, or createBitmap throws.
		return Bitmap.createBitmap(sourceBitmap, r.left, r.top, r.width(), r.height());
	}
}
