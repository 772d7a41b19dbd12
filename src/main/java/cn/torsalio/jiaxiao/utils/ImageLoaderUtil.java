/*
 * Builds DisplayImageOptions for the Universal Image Loader. Every public method is one of two
 * shapes: a placeholder drawable only, or a placeholder plus a rounded-corner displayer. Both
 * start from baseBuilder. Each call builds a new options object, so callers can keep or drop it
 * freely.
 */
package cn.torsalio.jiaxiao.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for the image loader: images are cached in memory and on disk; the given
 * drawable stands in while loading, for an empty address and on failure. With a corner radius (in
 * pixels) the image is drawn with rounded corners; a large radius such as 500 draws it round.
 */
public class ImageLoaderUtil {

    /**
     * No placeholders: nothing is shown while loading, for an empty address or on failure.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        return baseBuilder().build();
    }

    public static DisplayImageOptions getDefaultOptions() {
        return getDisplayImageOptions();
    }

    /**
     * One drawable serves all three states so the view never goes blank.
     */
    public static DisplayImageOptions getDisplayImageOptions(int defaultImageRes) {
        return baseBuilder()
                .showImageOnLoading(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .build();
    }

    /**
     * RoundedBitmapDisplayer clips the corners when the bitmap is drawn; it does not change the
     * cached bitmap.
     */
    public static DisplayImageOptions getDisplayImageOptions(int defaultImageRes, int cornerRadius) {
        return baseBuilder()
                .showImageOnLoading(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

    /**
     * This and every alias below hand their arguments unchanged to one of the two
     * getDisplayImageOptions overloads.
     */
    public static DisplayImageOptions getDisplayOptions(int defaultImageRes) {
        return getDisplayImageOptions(defaultImageRes);
    }

    public static DisplayImageOptions getDisplayOptions(int defaultImageRes, int cornerRadius) {
        return getDisplayImageOptions(defaultImageRes, cornerRadius);
    }

    public static DisplayImageOptions getOptions(int defaultImageRes) {
        return getDisplayImageOptions(defaultImageRes);
    }

    public static DisplayImageOptions getOptions(int defaultImageRes, int cornerRadius) {
        return getDisplayImageOptions(defaultImageRes, cornerRadius);
    }

    public static DisplayImageOptions getImageOptions(int defaultImageRes) {
        return getDisplayImageOptions(defaultImageRes);
    }

    public static DisplayImageOptions getImageOptions(int defaultImageRes, int cornerRadius) {
        return getDisplayImageOptions(defaultImageRes, cornerRadius);
    }

    public static DisplayImageOptions createOptions(int defaultImageRes) {
        return getDisplayImageOptions(defaultImageRes);
    }

    public static DisplayImageOptions createOptions(int defaultImageRes, int cornerRadius) {
        return getDisplayImageOptions(defaultImageRes, cornerRadius);
    }

    public static DisplayImageOptions createDisplayOptions(int defaultImageRes) {
        return getDisplayImageOptions(defaultImageRes);
    }

    public static DisplayImageOptions createDisplayOptions(int defaultImageRes, int cornerRadius) {
        return getDisplayImageOptions(defaultImageRes, cornerRadius);
    }

    public static DisplayImageOptions getRoundedOptions(int defaultImageRes, int cornerRadius) {
        return getDisplayImageOptions(defaultImageRes, cornerRadius);
    }

    public static DisplayImageOptions createRoundedOptions(int defaultImageRes, int cornerRadius) {
        return getDisplayImageOptions(defaultImageRes, cornerRadius);
    }

    /**
     * RGB_565 stores two bytes per pixel instead of ARGB_8888's four, with no alpha channel.
     * Transparent areas therefore come out opaque. considerExifParams turns JPEGs upright from
     * their EXIF orientation.
     */
    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
