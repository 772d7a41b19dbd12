package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served by Maven Central).
 * Hands the image on to the app's Universal Image Loader.
 */
public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        // If the loader was never initialised, nothing is shown, whereas xUtils loads the image
        // itself.
        if (loader.isInited()) {
            loader.displayImage(uri, container);
        }
    }
}
