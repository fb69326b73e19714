/*
 * Wraps Android SharedPreferences for string values, by default in the "GPUSER" file opened from
 * the app context in private, multi-process mode.
 */
package com.veltevio.sdk.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Holds whichever preferences were fetched last; the methods below use their own local
     * reference rather than this field.
     */
    private static SharedPreferences prefs;

    public static String defaultPrefsName = "GPUSER";

    private static SharedPreferences getDefaultPrefs() {
        return getPrefs(defaultPrefsName);
    }

    public static SharedPreferences getPrefs(String prefsName) {
        synchronized (PrefsHelper.class) {
            // Fetched anew on every call, so a later change to defaultPrefsName applies to the
            // next access.
            prefs = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            return prefs;
        }
    }

    public static boolean putString(String key, String value) {
        SharedPreferences prefs = getDefaultPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static String getString(String key) {
        return getStringWithDefault(key, "");
    }

    public static String getStringFromPrefs(String prefsName, String key) {
        SharedPreferences prefs = getPrefs(prefsName);
        // A missing key yields the empty string.
        return prefs.getString(key, "");
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs.getString(key, defaultValue);
    }
}
