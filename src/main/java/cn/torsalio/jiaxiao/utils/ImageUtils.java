/*
 * Handles image files on disk. The decode paths (getBitmapFromFile, decodeBitmap) first read only
 * the bounds, then decode with a power-of-two sample size from sampleSize. decodeBitmap also turns
 * the result upright through readDegree and rotate. compressImage, createThumbnail and adjustImage
 * build on decodeBitmap or getBitmapFromFile, scale further when needed, and write through
 * writeJpeg. convertImage wraps compressImage behind a listener.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import cn.torsalio.jiaxiao.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files on the device: decoding at a bounded size, the smaller JPEG copy sent on upload,
 * thumbnails, turning photos upright from their EXIF orientation, and saving bitmaps.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** Longest side, in pixels, of a compressed upload copy. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * JPEG quality (0–100) of the upload copy.
     */
    private static final int COMPRESS_QUALITY = 80;

    /**
     * Called on the same thread that called convertImage, exactly once per call.
     */
    public interface OnConvertListener {
        void onConvertSuccess(String filePath);

        void onConvertFailed();
    }

    /** Reads the whole image, or null when the file cannot be decoded. */
    public static Bitmap getBitmapFromFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    /** Reads the image scaled down (by powers of two) to about the given size, or null. */
    public static Bitmap getBitmapFromFile(String filePath, int width, int height) {
        if (filePath == null) {
            return null;
        }
        // The first decode reads only outWidth and outHeight and allocates no pixels. The second
        // decode uses the sample size computed from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Reads the image so that it fits in maxWidth x maxHeight, upright. Options, when given, are
     * used for the decode (their sample size is set here). A quality below 100 re-encodes the
     * result as JPEG at that quality.
     */
    public static Bitmap decodeBitmap(String filePath, BitmapFactory.Options options, int maxWidth,
                                      int maxHeight, int quality) {
        if (filePath == null) {
            return null;
        }
        // A caller's options object is changed in place: its bounds flag and sample size are
        // overwritten.
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            return null;
        }
        // Rotation happens after sampling, so the size limits apply to the stored orientation, not
        // the upright one.
        bitmap = rotate(bitmap, readDegree(filePath));
        // A quality of 0 or 100 skips this step. Otherwise the bitmap is passed through a JPEG
        // encode and decode, so it carries JPEG loss but keeps the same size. If that decode
        // fails, the rotated bitmap is kept.
        if (quality > 0 && quality < 100) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] data = out.toByteArray();
            Bitmap encoded = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (encoded != null) {
                bitmap = encoded;
            }
        }
        return bitmap;
    }

    /**
     * Writes a smaller upright JPEG copy of the image into the app's temp folder and returns its
     * path; the original path comes back when the copy cannot be made.
     */
    public static String compressImage(String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            // A quality of 100 skips the re-encode. Sampling alone can leave the bitmap above 1280
            // on a side, hence the scaleToFit that follows.
            Bitmap bitmap = decodeBitmap(filePath, null, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE, 100);
            if (bitmap == null) {
                return filePath;
            }
            bitmap = scaleToFit(bitmap, COMPRESS_MAX_SIDE);
            String dir = MyApplication.getInstance().getAppTempDir();
            new File(dir).mkdirs();
            // Example: "/sd/IMG_1.png" becomes dir + "compress_<millis>_IMG_1.jpg". The name is
            // appended straight to dir, and the millisecond stamp keeps repeated copies apart.
            String destPath = dir + "compress_" + System.currentTimeMillis() + "_"
                    + new File(filePath).getName().replaceAll("\\.[^.]*$", "") + ".jpg";
            if (writeJpeg(bitmap, destPath, COMPRESS_QUALITY)) {
                return destPath;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "compressImage: " + e);
        }
        return filePath;
    }

    /** Turns the photo upright in place when its EXIF data says it was taken rotated. */
    public static void adjustImage(String filePath) {
        // A file that cannot be read reports 0 and is left untouched.
        int degree = readDegree(filePath);
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = getBitmapFromFile(filePath);
        if (bitmap != null) {
            // The file is decoded at full size and rewritten as JPEG at quality 100 under the same
            // path, whatever its original format.
            writeJpeg(rotate(bitmap, degree), filePath, 100);
        }
    }

    public static void normalizeImage(String filePath) {
        adjustImage(filePath);
    }

    /** Writes a thumbnail of at most width x height to destPath as JPEG. */
    public static void createThumbnail(String srcPath, String destPath, int width, int height, int quality) {
        Bitmap bitmap = decodeBitmap(srcPath, null, width, height, 100);
        if (bitmap == null) {
            return;
        }
        // Example: a 4000x3000 source asked for 200x200 is sampled by 8 to 500x375. The scale is
        // then min(0.4, 0.533) = 0.4, giving 200x150. Sizes never drop below 1 pixel.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File parent = new File(destPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        writeJpeg(bitmap, destPath, quality);
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) {
        saveBitmap(bitmap, filePath, 100);
    }

    /** Saves the bitmap as JPEG, creating the folder; PNG when the path ends in ".png". */
    public static void saveBitmap(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || filePath == null) {
            return;
        }
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The format follows the file extension. For PNG the quality value has no effect because
        // PNG is lossless.
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.e(TAG, "saveBitmap: " + e);
        } finally {
            closeQuietly(out);
        }
    }

    /** Makes an upright, smaller JPEG copy of the image and hands its path to the listener. */
    public static void convertImage(Context context, String srcFilePath, OnConvertListener listener) {
        String path = compressImage(srcFilePath);
        // compressImage falls back to the source path, so success can also report the original
        // file when it exists. A null listener throws.
        if (path != null && new File(path).exists()) {
            listener.onConvertSuccess(path);
        } else {
            listener.onConvertFailed();
        }
    }

    /**
     * Doubles while both halved sides still reach the request, so the decoded image is never
     * smaller than asked. A non-positive request, or bounds of -1 from an unreadable file, gives
     * 1.
     */
    private static int sampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (outWidth / (sample * 2) >= reqWidth && outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxSide) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSide) {
            return bitmap;
        }
        // Example: 1600x1200 with maxSide 1280 scales by 0.8 to 1280x960.
        float scale = (float) maxSide / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static int readDegree(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // Only pure rotations count. Flipped or transposed orientations, a missing tag and any
            // read error all give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Always creates a new bitmap, with filtering on. A 90 or 270 degree turn swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static boolean writeJpeg(Bitmap bitmap, String path, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Returns whether the encoder succeeded. An open failure is logged and reported as
            // false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "writeJpeg: " + e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
