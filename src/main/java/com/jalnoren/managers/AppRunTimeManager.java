/*
 * Measures run time with elapsedRealtime and adds each finished session to a total stored in
 * SpUtil under a key for the current date. A startTime of -1 means no session is open. start
 * closes any open session first, so its time is saved before the new one begins.
 */
package com.jalnoren.managers;

import android.os.SystemClock;

import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the app's run time for the engine, in ms: the current session and today's total.
 */
public class AppRunTimeManager {

    private static final AppRunTimeManager instance = new AppRunTimeManager();

    private String sign;
    private long startTime = -1;
    private long lastRunTime;

    public static AppRunTimeManager get() {
        return instance;
    }

    public void startToRecordAppRunTime(String sign) {
        stopToRecordAppRunTime();
        this.sign = sign;
        startTime = SystemClock.elapsedRealtime();
        BBLogUtil.d("AppRunTime", "start " + sign);
    }

    public void stopToRecordAppRunTime() {
        if (startTime < 0) {
            return;
        }
        // Because elapsedRealtime keeps counting through sleep, a session spans the whole time
        // from start to stop.
        lastRunTime = SystemClock.elapsedRealtime() - startTime;
        startTime = -1;
        String key = todayKey();
        // The whole session is added under the date at which stop runs, so a session crossing
        // midnight counts entirely on the later day.
        SpUtil.putLong(key, SpUtil.getLong(key, 0L) + lastRunTime);
        BBLogUtil.d("AppRunTime", "stop " + sign + " after " + lastRunTime + " ms");
    }

    public long getSingleRunTime() {
        // While a session is open this is its live length; otherwise it is the length of the last
        // finished session, or 0 if none has finished.
        return startTime < 0 ? lastRunTime : SystemClock.elapsedRealtime() - startTime;
    }

    public long getSingleDayRunTime() {
        long running = startTime < 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
        return SpUtil.getLong(todayKey(), 0L) + running;
    }

    private static String todayKey() {
        // The date comes from the device's default time zone, unlike AppAdManager's UTC day
        // numbers.
        return "APP_RUN_TIME_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
