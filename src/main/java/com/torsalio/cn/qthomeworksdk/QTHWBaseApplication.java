/*
 * Starts the X5 web engine and sets up the image loader and SDK helper when the process starts. It
 * also holds the process-wide cached UserInfoBean, which authentication writes and other code
 * reads through static accessors. onCreate must run before anything uses ImageLoader or
 * appContext, because both are set up there.
 */
package com.torsalio.cn.qthomeworksdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.smtt.sdk.QbSdk;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import cn.torsalio.jiaxiao.utils.FileManager;

import com.torsalio.cn.qthomeworksdk.util.Logger;
import com.torsalio.cn.qthomeworksdk.util.SdkHelper;

import java.io.File;

public class QTHWBaseApplication extends Application {
    /**
     * Static, so it is shared across activities in one process; it holds nothing until
     * setUserInfoBean is called.
     */
    private static UserInfoBean userInfo;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets the X5 core download over mobile data as well as over Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            /**
             * 预初始化结束
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5内核初始化完成的回调
                Logger.log("app", " onViewInitFinished is " + isX5);
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
        // appContext must be set before initSdk, which passes it to SdkHelper.
        appContext = this;
        initImageLoader();
        initSdk();
        try {
            this.userInfo = getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initSdk() {
        SdkHelper.getInstance().init(appContext);
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {

        // RGB_565 stores 2 bytes per pixel instead of 4, which halves decoded bitmap memory;
        // IN_SAMPLE_INT downsamples by a whole-number factor.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .build();

        //创建配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())//弱引用缓存
                .threadPoolSize(4)//设置线程数
                .diskCacheSize(50 * 1024 * 1024)//最大缓存50M
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(10)//缓存图片总数.
                .diskCache(new UnlimitedDiskCache(new File(FileManager.getImageLoaderCachePath(this))))
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this))
                .build();

        // Must run before ImageLoader.getInstance() is used anywhere else; disk-cached images go
        // under FileManager's image cache path with MD5-generated file names.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 设置本地用户缓存信息
     */
    public static void setUserInfoBean(UserInfoBean userInfoBean) {
        // Replaces the cached user for the whole process; HomeworkLauncher calls it after each 200
        // login and after upgradeMemberLevel.
        QTHWBaseApplication.userInfo = userInfoBean;
    }

    /**
     * Returns the shared object itself, so a change made through it is seen by every reader.
     */
    public synchronized static UserInfoBean getUserInfo() {
        return userInfo;
    }
}
