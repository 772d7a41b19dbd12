/*
 * Two static wrappers over the Universal-Image-Loader singleton, which must be initialised with a
 * configuration before either of them is called.
 */
package com.torsalio.cn.qthomeworksdk.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通过 Universal-Image-Loader 显示图片
 */
public class ImageLoaderHelper {

    /**
     * 载入时显示 defaultRes，地址为空或载入失败时显示 failRes
     */
    public static void displayImageWithFallback(String uri, ImageView imageView, int defaultRes, int failRes) {
        // A new options object is built on every call; both placeholders are resource ids, and
        // with memory and disk caching on, a repeated uri can be served from cache instead of
        // being fetched again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * 使用 ImageLoader 配置的默认选项
     */
    public static void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
