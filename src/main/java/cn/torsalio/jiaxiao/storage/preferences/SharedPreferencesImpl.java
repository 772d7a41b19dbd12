/*
 * Gives typed get and set calls over the SharedPreferences a subclass supplies; every getter
 * returns the given default when the key is missing.
 */
package cn.torsalio.jiaxiao.storage.preferences;

import android.content.SharedPreferences;

/**
 * Typed reads and writes over the preferences file a subclass returns from
 * {@link #getPreferences()}. Writes are applied in the background.
 */
public abstract class SharedPreferencesImpl {

    /**
     * Package-private, so only subclasses in this package can supply it; it is called anew on
     * every get and set.
     */
    abstract SharedPreferences getPreferences();

    public String getStringConfig(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void setStringConfig(String key, String value) {
        // Each setter makes its own editor, so setting several keys means several separate apply
        // calls.
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBooleanConfig(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void setBooleanConfig(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getIntConfig(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void setIntConfig(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public long getLongConfig(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void setLongConfig(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
