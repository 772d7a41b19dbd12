package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Placeholder an image getter hands to a TextView at once; the downloaded image is put into
 * {@link #drawable} later and drawn in its place. The placeholder takes the screen width and
 * three quarters of it as height, the box the downloaded image is fitted into.
 */
public class URLDrawable extends BitmapDrawable {

    public Drawable drawable;

    @SuppressWarnings("deprecation")
    public URLDrawable(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        setBounds(0, 0, width, width * 3 / 4);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
