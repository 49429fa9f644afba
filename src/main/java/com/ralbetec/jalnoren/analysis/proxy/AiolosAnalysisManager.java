/*
 * Nothing is sent anywhere: both instance methods call the static log, which writes one info line
 * per event under the given tag. For example, recordEvent("start", "a", "b") logs "event start [a,
 * b]".
 */
package com.ralbetec.jalnoren.analysis.proxy;

import android.util.Log;

import java.util.Arrays;

/**
 * Aiolos统计：只把事件及其取值写入日志，不上报
 */
public class AiolosAnalysisManager {
    private static final AiolosAnalysisManager INSTANCE = new AiolosAnalysisManager();

    public static AiolosAnalysisManager getInstance() {
        return INSTANCE;
    }

    public void calculateEvent(String eventId, String label) {
        log("Aiolos", eventId, label);
    }

    public void recordEvent(String eventId, String... values) {
        log("Aiolos", eventId, values);
    }

    public static void log(String tag, String eventId, Object... values) {
        Log.i(tag, "event " + eventId + " " + Arrays.toString(values));
    }
}
