/*
 * Lets Html render img tags by returning a placeholder drawable at once and filling it in later.
 * getDrawable starts one AsyncTask per image source. The task downloads and decodes the image and
 * shrinks it to fit a 4:3 box as wide as the screen. On the UI thread it then stores the image in
 * the placeholder and asks the TextView to lay out again.
 */
package cn.torsalio.jiaxiao.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Display;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * 
 *         首先来定义一个ImageGetter来使用TextView
 */
public class URLImageGetter implements Html.ImageGetter {

	Context context;
	TextView textView;

	public URLImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String paramString) {
		URLDrawable urldrawable = new URLDrawable(this.context);
		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urldrawable);
		asyncTask.execute(paramString);
		// return reference to URLDrawable where I will change with actual image
		// from the src tag
		return urldrawable;
	}

	public Rect getDefaultImageBounds(Context ctx) {

		// The context must be an Activity, or this cast throws. The box is the display width by
		// three quarters of it; for example, a width of 800 gives a height of 600.
		Display display = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = width * 3 / 4;

		return new Rect(0, 0, width, height);
	}

	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {

		URLDrawable drawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.drawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return loadDrawable(source);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			applyDrawable(result);

		}

		// the key bit: redraws the textView after
		// the image has been retrieved asynchronously
		// over the internet
		protected void applyDrawable(Drawable d) {
			// A failed download yields null, which leaves the placeholder unchanged and skips the
			// relayout.
			if (d != null) {
				this.drawable.drawable = d;
				URLImageGetter.this.textView.requestLayout();
			}
		}

		// params[0] is the url.
		protected Drawable loadDrawable(String... params) {

			String source = params[0];
			return downloadDrawable(source);
		}

		public Drawable downloadDrawable(String source) {
			Drawable bitmap = null;
			try {
				InputStream is = new URL(source).openStream();

				bitmap = Drawable.createFromStream(is, "");

			} catch (Exception e) {
				// Any error while opening or decoding the URL returns null here, since bitmap has
				// not yet been assigned.
				return bitmap;
			}
			if (bitmap == null) {
				return null;
			}

			// adjust bounds to fit in textview
			Rect bounds = getDefaultImageBounds(context);
			int newwidth = bounds.width();
			int newheight = bounds.height();
			double wscale = ((double) bitmap.getIntrinsicWidth())
					/ ((double) newwidth);
			double hscale = ((double) bitmap.getIntrinsicHeight())
					/ ((double) newheight);
			double scale;
			// The larger ratio wins so that both sides fit. A 1600x900 image in an 800x600 box
			// gives ratios 2.0 and 1.5, so the scale is 2.0 and the bounds become 800x450. A
			// 400x300 image clamps to 1.0 and keeps its size.
			if (wscale > hscale) {
				scale = wscale;
			} else {
				scale = hscale;
			}

			// only adjust when needed: images are shrunk, never enlarged
			if (scale < 1.0) {
				scale = 1.0;
			}
			newwidth = (int) (bitmap.getIntrinsicWidth() / scale);
			newheight = (int) (bitmap.getIntrinsicHeight() / scale);
			bitmap.setBounds(0, 0, newwidth, newheight);
			return bitmap;
		}
	}
}
