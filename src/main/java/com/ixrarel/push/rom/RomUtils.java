/*
 * Detects the vendor ROM by reading system properties through reflection on the hidden
 * android.os.SystemProperties class. Any reflection failure yields false.
 */
package com.ixrarel.push.rom;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtils {

    public static boolean isEMUI() {
        boolean result = true;
        try {
            Class<?> clsProperties = Class.forName("android.os.SystemProperties");
            Method mdGet = clsProperties.getDeclaredMethod("get", String.class);
            // The get method is static, so the class object passed as the receiver is ignored, and
            // an empty or null value counts as not EMUI.
            String emui = (String) mdGet.invoke(clsProperties, "ro.build.version.emui");
            if (TextUtils.isEmpty(emui)) {
                return false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public static boolean isMIUI() {
        boolean result = true;
        try {
            Class<?> clsProperties = Class.forName("android.os.SystemProperties");
            Method mdGet = clsProperties.getDeclaredMethod("get", String.class);
            String versionName = (String) mdGet.invoke(clsProperties, "ro.miui.ui.version.name");
            String versionCode = (String) mdGet.invoke(clsProperties, "ro.miui.ui.version.code");
            // Either property being non-empty is enough to report MIUI.
            if (TextUtils.isEmpty(versionName) && TextUtils.isEmpty(versionCode)) {
                result = false;
            }

        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
