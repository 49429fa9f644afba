/*
 * Forwards analytics calls to AiolosAnalysisManager. recordEvent goes through its singleton
 * instance, while both startTrack overloads call its static log with the fixed source "Aiolos"
 * ahead of the event id.
 */
package com.jalnoren.analytics;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

import java.util.Map;

/**
 * Aiolos统计入口，转到AiolosAnalysisManager写日志
 */
public class AiolosAnalytics {
    /**
     * Created eagerly, so get() never returns null and every caller shares this one object.
     */
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String v1, String v2) {
        AiolosAnalysisManager.getInstance().recordEvent(eventId, v1, v2);
    }

    public void startTrack(String eventId, Map<String, String> props) {
        AiolosAnalysisManager.log("Aiolos", eventId, props);
    }

    public void startTrack(String eventId, String label, Map<String, String> props) {
        AiolosAnalysisManager.log("Aiolos", eventId, label, props);
    }
}
