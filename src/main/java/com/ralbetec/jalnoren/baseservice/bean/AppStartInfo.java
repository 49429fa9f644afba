/*
 * Records launch times in its own SharedPreferences file. update keeps the stored first-launch
 * time, or sets it to now if none is stored, saves now as the latest start, and mirrors both
 * values in volatile fields. Both getters return 0 until update has run in this process.
 */
package com.ralbetec.jalnoren.baseservice.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * App启动时间信息：首次启动时间与最近一次启动时间
 */
public class AppStartInfo {
    private static final AppStartInfo INSTANCE = new AppStartInfo();
    private static final String SP_NAME = "bb_app_start_info";
    private static final String KEY_FIRST = "first_start_time";
    private static final String KEY_START = "app_start_time";

    private volatile long firstStartTime;
    private volatile long appStartTime;

    public static AppStartInfo getAppStartInfo() {
        return INSTANCE;
    }

    public void update() {
        SharedPreferences sp = App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long first = sp.getLong(KEY_FIRST, 0);
        // A missing key reads as 0, so the very first update records now as both the first and the
        // latest start.
        if (first == 0)
            first = now;
        sp.edit().putLong(KEY_FIRST, first).putLong(KEY_START, now).apply();
        firstStartTime = first;
        appStartTime = now;
    }

    public long getFirstStartTime() {
        return firstStartTime;
    }

    public long getAppStartTime() {
        return appStartTime;
    }
}
