/*
 * Static helpers that write single values to the app's default shared preferences. Each one
 * commits with apply, which updates memory at once and writes to disk in the background.
 */
package com.pelvinia.xyhuser.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvinia.xyhuser.App;

public class PreferenceUtils {
    /**
     * Uses the application context from App, so callers need no Context of their own.
     */
    public static SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public static void putString(String key, String value) {
        getDefaultSharedPreferences().edit().putString(key, value).apply();
    }


    public static void putInt(String key, int value) {
        getDefaultSharedPreferences().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getDefaultSharedPreferences().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        getDefaultSharedPreferences().edit().putFloat(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getDefaultSharedPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Removing a key that is not present leaves the preferences unchanged.
     */
    public static void remove(String key) {
        getDefaultSharedPreferences().edit().remove(key).apply();
    }
}
