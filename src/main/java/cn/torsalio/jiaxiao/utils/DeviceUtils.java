/*
 * Static lookups of app, OS, network, screen, memory and storage facts. Each reads the package
 * manager, a system service, Build or the display metrics at the moment of the call, and nothing
 * is cached. Lookups that can fail return fallbacks instead of throwing: an empty version name,
 * version code 0, network "NONE" and 0 free bytes. The version and package methods share
 * getPackageInfo, and the screen methods share metrics.
 */
package cn.torsalio.jiaxiao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Facts about the device and the installed app, sent with each request as client info or used
 * to size screens.
 */
public class DeviceUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package info and a null versionName both give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only. The checked exception must be caught,
            // and it maps to null, which the callers turn into fallbacks.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The Android release, e.g. "4.4.2". */
    public static String getOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The language of the system, e.g. "zh" or "en". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the JVM's default locale when the configuration has none.
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }

    /** The current network: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Other network types, such as Ethernet, report the system's own type name.
            return info.getTypeName();
        }
        // Mobile networks are graded by radio subtype. Any subtype not listed below gives
        // "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // The NR constant is a plain int compiled into the app, so older devices simply never
            // report that subtype.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /** The device's own IP address, for payment orders. */
    public static String getPhoneIP(Context context) {
        return NetworkUtils.getLocalIpAddress(context);
    }

    /**
     * The metrics follow the current configuration, so width and height swap after a rotation.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Pixels per dp, rounded to a whole number (1, 2, 3 ...). */
    public static int getDensity(Context context) {
        // Rounded, and never below 1: density 1.5 gives 2 and 0.75 gives 1.
        return Math.max(1, Math.round(metrics(context).density));
    }

    public static float getScreenDensity(Activity activity) {
        return metrics(activity).density;
    }

    /** Total memory of the device in megabytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes, and dividing by 1024 × 1024 gives whole megabytes, rounded down: 3
        // 221 225 472 bytes gives 3072.
        return info.totalMem / (1024 * 1024);
    }

    /** Free bytes on the external storage, 0 when none is mounted. */
    public static long getSDAvailableSize(Context context) {
        // Unmounted, removed or read-only-absent storage gives 0 instead of querying a missing
        // path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free blocks times block size, both long, so large volumes do not overflow: 1 000 000
        // blocks of 4096 bytes is 4 096 000 000 bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
