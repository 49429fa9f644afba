/*
 * Reads and writes typed values in the app's private preferences file "jalnoren_sp", fetching the
 * preferences on every call. Writes use apply, which updates memory at once and writes to disk in
 * the background, so a read right after a put sees the new value.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * App的SharedPreferences文件
 */
public class SpUtil {
    private static final String SP_NAME = "jalnoren_sp";

    private static SharedPreferences sp() {
        // Going through the application context gives every caller the same preferences file.
        return App.get().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        // Reading a key that was stored with another type throws ClassCastException instead of
        // returning def.
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * One editor and a single apply remove all the keys together; with no keys, the apply changes
     * nothing.
     */
    public static void removeKeys(String... keys) {
        SharedPreferences.Editor editor = sp().edit();
        for (String key : keys)
            editor.remove(key);
        editor.apply();
    }
}
