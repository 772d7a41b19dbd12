package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Small values kept between screens (account type, the teacher's last subject and book choice,
 * the open payment order) in one SharedPreferences file.
 */
public class SpUtils {

    private static final String SP_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /** Stores the value as text, read back with {@link #getString}; null removes the key. */
    public static void put(Context context, String key, Object value) {
        putString(context, key, value == null ? null : String.valueOf(value));
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        // A copy: the set passed in may be changed later by the caller.
        sp(context).edit().putStringSet(key, values == null ? null : new HashSet<String>(values)).apply();
    }

    public static void setStringSet(Context context, String key, Set<String> values) {
        putStringSet(context, key, values);
    }

    /** An empty set when nothing is stored: the product list reads it without a null check. */
    public static Set<String> getStringSet(Context context, String key) {
        Set<String> values = sp(context).getStringSet(key, null);
        return values == null ? new HashSet<String>() : new HashSet<String>(values);
    }
}
