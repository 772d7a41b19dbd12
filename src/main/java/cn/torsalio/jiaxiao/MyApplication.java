/*
 * Application subclass that sets up process-wide services at start and hands out storage paths and
 * per-account setup. onCreate stores the instance in a static field. initServices then installs
 * the crash handler, configures the image loader, starts loading emoji data on ThreadManager's
 * pool and restores the saved server version. Every path getter builds on getAppRootDir. Account
 * work is initUserData, which opens the DAO singletons and creates the folders, and clearDaoData,
 * which releases those DAOs.
 */
package cn.torsalio.jiaxiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.torsalio.jiaxiao.api.model.ChatEmoji;
import cn.torsalio.jiaxiao.download.utils.AppConfig;
import cn.torsalio.jiaxiao.storage.db.dao.AccountDAO;
import cn.torsalio.jiaxiao.storage.db.dao.FriendDAO;
import cn.torsalio.jiaxiao.storage.db.dao.GroupDAO;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SystemMessageDAO;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.FaceConversionUtil;
import cn.torsalio.jiaxiao.utils.FileUtil;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class MyApplication extends MultiDexApplication{
    private static final String TAG = "MyApplication";

    private static MyApplication instance;

    public boolean appReady = false;
    public boolean servicesReady = false;
    /**
     * Filled asynchronously by getEmojiList and null until that background load has finished.
     */
    public static List<List<ChatEmoji>> emojis;
    /**
     * Default kept when AppPreferences stores -1 for the server version.
     */
    public static int serverVersion = 3;

    /**
     * 获取单例实例
     */
    public static final synchronized MyApplication getInstance() {
        if (null == instance) {
            Log.d(TAG,"instance is null");
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any service setup, because initImageLoader reads its cache path through
        // getInstance() and must get this object.
        instance = this;
        AppConfig.setContext(this);

        SpeechUtility.createUtility(instance, "appid=" + "YOUR_IFLYTEK_APP_ID");
        initServices();
    }

    public void initServices() {
        // From here on, uncaught exceptions on threads that have no handler of their own go to
        // AppException.
        Thread.setDefaultUncaughtExceptionHandler(new AppException(this));

        MobclickAgent.openActivityDurationTrack(false);
        initImageLoader(getApplicationContext());

        // The loaded list is stored in the static field. The callback runs on the thread that
        // called getEmojiList, which here is the one running onCreate.
        getEmojiList(new EmojiListener() {
            @Override
            public void onEmojiListLoaded(List<List<ChatEmoji>> emojiList) {
                emojis = emojiList;
            }
        });
        // -1 means no value has been saved, so the default of 3 stays.
        if(AppPreferences.getInstance().getServerVersion()!=-1){
            serverVersion = AppPreferences.getInstance().getServerVersion();
        }
    }

    @SuppressLint("HandlerLeak")
    public synchronized void getEmojiList(final EmojiListener listener){
        if(null  == emojis){
            final Handler handler = new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    if(msg.what==1){
                        listener.onEmojiListLoaded(emojis);
                    }
                }
            };
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    emojis = FaceConversionUtil.getInstace().getFileText(getApplicationContext());

                    handler.obtainMessage(1).sendToTarget();
                }
            });
        }else{
            listener.onEmojiListLoaded(emojis);
        }
    }

    /**
     * Images decode as RGB_565 with power-of-two sampling and sit in a weak-reference memory
     * cache. The disk cache uses MD5 file names under getImageLoaderCachePath().
     * ImageLoader.getInstance() is only configured after this runs.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(4)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(new File(MyApplication.getInstance().getImageLoaderCachePath())))
                .defaultDisplayImageOptions(options).build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取应用程序的root目录
     */
    public String getAppRootDir() {
        // Returns a path without a trailing slash, and the other getters append "/name/". When
        // external storage is not mounted, it falls back to the system root directory path.
        String tempDir = null;
        if (isExternalStorageMounted()) {
            tempDir = Environment.getExternalStorageDirectory().getPath() + "/JiaXiao";
        } else {
            tempDir = Environment.getRootDirectory().getPath() + "/JiaXiao";
        }
        return tempDir;
    }

    /**
     * 获取缓存目录
     */
    public String getAppTempDir() {
        return getAppRootDir() + "/temp/";
    }

    /**
     * 获取图片缓存目录
     */
    public String getImageLoaderCachePath() {
        return getAppRootDir() + "/imageCache/";
    }


    /**
     * 获取崩溃信息保存目录
     */
    public String getAppCrashLogDir() {
        return getAppRootDir() + "/crashlog/";
    }

    /**
     * 获取资源下载目录
     */
    public String getAppDownloadDir() {
        return getAppRootDir() + "/download/";
    }

    public String getAppImageSaveDir() {
        return getAppRootDir() + "/imageSave/";
    }

    /**
     * 获取当前账号的图片缓存目录
     */
    public String getAccountCacheImageDir() {
        // The account id is read at call time, so these folders follow whichever account
        // AppPreferences holds when they are requested.
        String accountId = String.valueOf(AppPreferences.getInstance().getAccountId());
        return getAppRootDir() + "/cache/" + accountId + "/image/";
    }

    public String getWelcomeDir(){
        return getAppRootDir()+"/cache/"+"welcome/";
    }

    /**
     * 获取当前账号的语音缓存目录
     */
    public String getAccountCacheAudioDir() {
        String accountId = String.valueOf(AppPreferences.getInstance().getAccountId());
        return getAppRootDir() + "/cache/" + accountId + "/audio/";
    }

    /**
     * After a login: the account's databases are opened and its folders made. Each of these names
     * does both, so any of them prepares the account.
     */
    public void initUserData() {
        initDaos();
        createAppDirs();
    }

    public void startProcess() {
        initUserData();
    }

    public void initLoginState() {
        initUserData();
    }

    public void refreshAccount() {
        initUserData();
    }

    public void initAccount() {
        initUserData();
    }

    /**
     * The root is created first and then each subfolder. The two account folders use the account
     * id current at this moment, so this must run after the id is stored. The method always
     * returns true, whatever ensureDirectory does.
     */
    public boolean createAppDirs() {
        FileUtil.ensureDirectory(getAppRootDir());
        FileUtil.ensureDirectory(getAppCrashLogDir());
        FileUtil.ensureDirectory(getAppTempDir());
        FileUtil.ensureDirectory(getAppDownloadDir());
        FileUtil.ensureDirectory(getAppImageSaveDir());
        FileUtil.ensureDirectory(getWelcomeDir());
        FileUtil.ensureDirectory(getAccountCacheImageDir());
        FileUtil.ensureDirectory(getAccountCacheAudioDir());
        return true;
    }

    /**
     * Each getInstance is called with the application context and its result discarded, so every
     * DAO singleton exists afterwards.
     */
    public void initDaos(){
        Context context = getApplicationContext();
        FriendDAO.getInstance(context);
        SessionDAO.getInstance(context);
        MessageRecordDAO.getInstance(context);
        GroupDAO.getInstance(context);
        AccountDAO.getInstance(context);
        SystemMessageDAO.getInstance(context);
    }

    /**
     * Each DAO is released through its own method, whose name differs from DAO to DAO.
     */
    public void clearDaoData(){
        Context context = getApplicationContext();
        FriendDAO.getInstance(context).release();
        SessionDAO.getInstance(context).closeInstance();
        MessageRecordDAO.getInstance(context).releaseInstance();
        GroupDAO.getInstance(context).releaseInstance();
        AccountDAO.getInstance(context).release();
        SystemMessageDAO.getInstance(context).closeInstance();
    }

    /**
     * 判断SDCard是否存在
     */
    public static final boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Callback for getEmojiList; it receives the same list that is stored in the static emojis
     * field.
     */
    public interface EmojiListener{
        void onEmojiListLoaded(List<List<ChatEmoji>> emojiList);
    }
}
