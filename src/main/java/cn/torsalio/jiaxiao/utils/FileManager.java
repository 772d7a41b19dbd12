/*
 * Builds the app's cache directory paths. External storage is used when it is mounted; otherwise
 * the app's internal cache directory is used. getImageLoaderCachePath adds an imageLoader
 * subfolder to the root from getCachePath and creates it on disk.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件管理，
 *
 */
public class FileManager {
    /**
     * Returns a path such as <external root>/jxCache/imageLoader when the card is mounted. Each
     * call creates the folder if it is missing.
     */
    public static final String getImageLoaderCachePath(Context context) {
        String cachePath = getCachePath(context) + File.separator
                + "imageLoader";
        File filePath = new File(cachePath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        return cachePath;
    }
    /**
     * 返回缓存根目录
     */
    public static final String getCachePath(Context context) {
        String cachePath = null;
        if (isExternalStorageMounted()) {
            cachePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "jxCache";
        } else {
            cachePath = context.getCacheDir() + File.separator + "jxCache";
        }
        return cachePath;
    }
    /**
     * 检测外部SD卡是否可用
     *
     * @return true 可用，false 不可用
     */
    public static final boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        // Only the exact mounted state counts; any other state, including read-only, falls back to
        // internal cache.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
