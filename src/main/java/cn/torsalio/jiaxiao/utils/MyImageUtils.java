package cn.torsalio.jiaxiao.utils;

import android.graphics.Bitmap;

import cn.torsalio.jiaxiao.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures made small enough to upload.
 */
public class MyImageUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Writes an upright JPEG copy of the picture, at most 1280 pixels on its long side and, as far
     * as the quality can be lowered, no larger than maxSizeKb kilobytes, into the app's temp
     * folder. Returns the copy's path, or the original path when no copy could be made.
     */
    public static String compressImage(String filePath, int maxSizeKb) {
        if (filePath == null) {
            return null;
        }
        Bitmap bitmap = ImageUtils.decodeBitmap(filePath, null, MAX_SIDE, MAX_SIDE, 100);
        if (bitmap == null) {
            return filePath;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        String dir = MyApplication.getInstance().getAppTempDir();
        new File(dir).mkdirs();
        String destPath = dir + "upload_" + System.currentTimeMillis() + "_" + Math.abs(filePath.hashCode()) + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destPath);
            out.writeTo(fos);
            return destPath;
        } catch (IOException e) {
            LogUtils.e("MyImageUtils", "compressImage: " + e);
            return filePath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
