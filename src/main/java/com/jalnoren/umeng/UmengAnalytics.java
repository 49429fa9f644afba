/*
 * Logs analytics events through AiolosAnalysisManager under the "Umeng" tag, using one shared
 * instance.
 */
package com.jalnoren.umeng;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * Umeng统计：只把事件写入日志
 */
public class UmengAnalytics {
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId) {
        AiolosAnalysisManager.log("Umeng", eventId);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        // Concatenation turns key "level" and value "3" into the text "{level: 3}".
        AiolosAnalysisManager.log("Umeng", eventId, "{" + key + ": " + value + "}");
    }
}
